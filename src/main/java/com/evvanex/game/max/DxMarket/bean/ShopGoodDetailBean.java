/*
 * Holds the reply for one item: a status code, a message, and data with an image base URL and an
 * InfoBean of the item's current fields. It has only getters and setters. InfoBean repeats the
 * item fields of ShopGoodsBean's list entries without the paging id and the image lists, and none
 * of these classes is Serializable.
 */
package com.evvanex.game.max.DxMarket.bean;

/**
 * 自营商城商品详情（/shop/goodDetail）：data.info 为商品当前信息（money 单价，分；num 库存）。
 */
public class ShopGoodDetailBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Sits beside info as it does in ShopGoodsBean, where it is the prefix that image paths
         * such as cover need.
         */
        private String imgBaseUrl;
        private InfoBean info;

        public String getImgBaseUrl() {
            return imgBaseUrl;
        }

        public void setImgBaseUrl(String imgBaseUrl) {
            this.imgBaseUrl = imgBaseUrl;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public static class InfoBean {

            /**
             * The item id, the same field that ShopGoodsBean's list entries carry next to their
             * paging id.
             */
            private String gid;
            private String title;
            private String name;
            private String cover;
            /**
             * A string of cents, for example "1250" meaning 12.50, so callers have to parse it
             * before doing arithmetic.
             */
            private String money;
            /**
             * Stock count. As an int field it stays 0 unless it is set.
             */
            private int num;

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
