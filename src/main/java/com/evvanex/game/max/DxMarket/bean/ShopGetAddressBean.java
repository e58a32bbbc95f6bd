/*
 * Holds the address-list reply: a status code, a message and a list of DataBean entries. It has
 * plain getters and setters and no logic.
 */
package com.evvanex.game.max.DxMarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表（/shop/getAddrs）：dft 为 1 的是默认地址。
 */
public class ShopGetAddressBean {

    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable, so a single address can be passed on as one value, for example in a Bundle.
     * The outer response is not Serializable.
     */
    public static class DataBean implements Serializable {

        /**
         * Kept as a String. The select-address list parses it to an int and uses -1 when that
         * fails.
         */
        private String id;
        private String name;
        private String mobile;
        private String detail;
        /**
         * Both address adapters treat exactly 1 as the default and every other value as not
         * default.
         */
        private int dft;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getDft() {
            return dft;
        }

        public void setDft(int dft) {
            this.dft = dft;
        }
    }
}
