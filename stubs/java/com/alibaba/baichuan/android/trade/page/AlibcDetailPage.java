/* Stand-in for the Baichuan trade SDK's AlibcDetailPage: the detail page of one Taobao item, by item id. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage {

    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() { return itemId; }
}
