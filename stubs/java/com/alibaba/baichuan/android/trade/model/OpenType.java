/* Stand-in for the Baichuan trade SDK's OpenType: open a page in the Taobao app (Native) or let the SDK choose (Auto). */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
