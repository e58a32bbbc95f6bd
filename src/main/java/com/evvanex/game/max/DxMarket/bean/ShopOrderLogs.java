/*
 * Holds the parsed reply of the shop order list: a code and message at the top, then one DataBean
 * carrying the order rows, the goods those rows refer to and an image base address. Orders and
 * goods are separate lists. An order row has no title or picture of its own, so a screen pairs
 * each order with a good by comparing their gid strings. Only the two row types are Serializable;
 * the outer classes are not.
 */
package com.evvanex.game.max.DxMarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自营商城订单列表（/shop/orderLogs）：data.list 为订单，data.goods 为这些订单涉及的商品（按 gid 对应）。
 * 订单 status：1 待发货，2 已发货，3 已完成；money 为订单总额（分）；time 为下单时间（秒级时间戳）；pkg_co / pkg_no 为快递公司与单号。
 */
public class ShopOrderLogs {

    private int code;
    private String msg;
    /**
     * Both lists sit under this object, so when the reply has no data object, neither list can be
     * reached; check code before walking it.
     */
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

    /**
     * Container for the list page. Nothing in these beans pairs orders with goods; the caller does
     * that by gid.
     */
    public static class DataBean {

        /**
         * Order rows in the order the server sent them; each row's gid points into goods.
         */
        private List<ListBean> list;
        /**
         * Lookup table for list. For example, an order with gid "g1" takes its title and cover
         * from the GoodsBean whose gid equals "g1".
         */
        private List<GoodsBean> goods;
        /**
         * Shared image base for the whole reply. No code in these beans joins it to cover, so a
         * screen that shows a picture does that itself.
         */
        private String imgBaseUrl;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public String getImgBaseUrl() {
            return imgBaseUrl;
        }

        public void setImgBaseUrl(String imgBaseUrl) {
            this.imgBaseUrl = imgBaseUrl;
        }

        /**
         * One order row. It is Serializable, so a single order can be put into an Intent extra or
         * Bundle as it stands.
         */
        public static class ListBean implements Serializable {

            /**
             * id is an int row key, while order_id is kept as text, so long order numbers are not
             * bound by int range.
             */
            private int id;
            private String gid;
            private String order_id;
            /**
             * Only the values listed in the class doc have a meaning here, so a switch on status
             * needs a default branch.
             */
            private int status;
            private int num;
            /**
             * Total in cents, held as text, so it must be parsed before any arithmetic; for
             * example "1990" parsed and divided by 100 gives 19.90.
             */
            private String money;
            /**
             * Seconds, held as text; multiply by 1000 after parsing before handing it to anything
             * that counts milliseconds, for example "60" becomes 60000.
             */
            private String time;
            private String receiver;
            private String mobile;
            private String addr;
            private String pkg_co;
            private String pkg_no;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getReceiver() {
                return receiver;
            }

            public void setReceiver(String receiver) {
                this.receiver = receiver;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getPkg_co() {
                return pkg_co;
            }

            public void setPkg_co(String pkg_co) {
                this.pkg_co = pkg_co;
            }

            public String getPkg_no() {
                return pkg_no;
            }

            public void setPkg_no(String pkg_no) {
                this.pkg_no = pkg_no;
            }
        }
        /**
         * Good shown beside an order, matched through gid; Serializable like ListBean.
         */
        public static class GoodsBean implements Serializable {

            private String gid;
            private String title;
            private String cover;
            /**
             * Price of the good, held as text; it is separate from the order total in
             * ListBean.money.
             */
            private String money;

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
        }
    }
}
