/*
 * Only the nested item type is declared; the outer class has no fields of its own and only serves
 * to hold DataBean.
 */
package com.hyphenate.easeui.bean;

/**
 * Poster ads (/user/getAdvertEx).
 */
public class GetAdvertExBean {
    /**
     * One poster, its picture URL and its name.
     */
    public static class DataBean {
        private String pictureurl;
        private String name;

        public String getPictureurl() {
            return pictureurl;
        }

        public void setPictureurl(String pictureurl) {
            this.pictureurl = pictureurl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
