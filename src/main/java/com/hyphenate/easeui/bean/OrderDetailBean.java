/*
 * Envelope with msg and the order list, no code field. Each entry keeps the platform order as a
 * raw JSON string, which needs a second parse into OrderDetailOrderBean; which of that type's
 * fields are filled depends on the entry's shop value.
 */
package com.hyphenate.easeui.bean;

import java.util.List;

/**
 * Reply of the shop server's /getOrderInfo: rebate orders, one page.
 */
public class OrderDetailBean {
    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * shop 0 Taobao, 1 JD; order is the platform's order as a JSON string (OrderDetailOrderBean);
     * nDate "yyyyMMddHHmm"; state 1 to 4.
     */
    public static class DataBean {
        private int id;
        private int shop;
        /**
         * Text, not a nested object: it is decoded on its own, and only the fields that match this
         * entry's shop can be expected to be set.
         */
        private String order;
        private String orderid;
        /**
         * Twelve characters, year through minute, so the first eight give the date part alone.
         */
        private String nDate;
        /**
         * A primitive int, so a missing state reads as 0, outside the expected range of 1 to 4.
         */
        private int state;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShop() {
            return shop;
        }

        public void setShop(int shop) {
            this.shop = shop;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getNDate() {
            return nDate;
        }

        public void setNDate(String nDate) {
            this.nDate = nDate;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
