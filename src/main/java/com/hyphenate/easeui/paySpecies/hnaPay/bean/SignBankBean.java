/*
 * Holds the parsed card-signing reply: a string code and message, and a DataBean with a single
 * order id.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

/**
 * Reply of /user/signBank1: code "0" sent, "A0000001" card not supported.
 */
public class SignBankBean {
    private String code;
    private String msg;
    /**
     * Null if the reply has no data object; check it before reading the order id.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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
         * Kept as the raw string from the reply; this class neither checks nor formats it.
         */
        private String hnapayOrderId;

        public String getHnapayOrderId() {
            return hnapayOrderId;
        }

        public void setHnapayOrderId(String hnapayOrderId) {
            this.hnapayOrderId = hnapayOrderId;
        }
    }
}
