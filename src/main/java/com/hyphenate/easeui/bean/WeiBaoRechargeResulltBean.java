/*
 * Result-poll reply: an int code and a data object with status, orderStatus and orderErrorMessage
 * strings; unlike most wallet replies, it has no msg field.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /rechargeResult.
 */
public class WeiBaoRechargeResulltBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String status;
        private String orderStatus;
        /**
         * Named orderErrorMessage here, not errorMessage as in the grab and create replies, so the
         * matching getter must be used.
         */
        private String orderErrorMessage;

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

        public String getOrderErrorMessage() {
            return orderErrorMessage;
        }

        public void setOrderErrorMessage(String orderErrorMessage) {
            this.orderErrorMessage = orderErrorMessage;
        }
    }
}
