/*
 * Welfare notice payload, read in two levels: first the header strings, then each
 * CommodityArrayBean in the list, which repeats the title, image and url trio for one item.
 */
package com.hyphenate.easeui.bean;

import java.util.List;

/**
 * The "data" of a welfare system notice: a top picture and link, then a list of goods.
 */
public class SysNtcWelfareBean {
    /**
     * Kept as free text; nothing here limits which values appear.
     */
    private String type;
    private String image;
    private String title;
    private String url;
    /**
     * Null until set; an empty list and a null list differ, so a loop over it should guard for
     * null.
     */
    private List<CommodityArrayBean> commodityArray;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<CommodityArrayBean> getCommodityArray() {
        return commodityArray;
    }

    public void setCommodityArray(List<CommodityArrayBean> commodityArray) {
        this.commodityArray = commodityArray;
    }

    /**
     * Each item has its own url, independent of the notice-level url above.
     */
    public static class CommodityArrayBean {
        private String title;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
