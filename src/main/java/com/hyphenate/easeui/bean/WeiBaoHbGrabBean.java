/*
 * Grab reply with two status levels: code at the top, then status, orderStatus and errorMessage as
 * Strings inside data.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /hbGrab.
 */
public class WeiBaoHbGrabBean {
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

    /**
     * All three fields are Strings, so compare them with equals, not ==; a null data object or
     * null field must be checked first.
     */
    public static class DataBean {
        private String status;
        private String orderStatus;
        /**
         * Separate from the top-level msg; the bean keeps both.
         */
        private String errorMessage;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
