/*
 * Red-packet send reply: code and msg on top, then data with the session fields merchantId,
 * walletId, token and requestId, plus status, orderStatus and serialNumber.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /hbSend: the red-packet payment order for the wallet SDK.
 */
public class WeiBaoHbSendBean {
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
     * Same fields as the recharge reply's data, plus serialNumber; all are Strings and null until
     * set.
     */
    public static class DataBean {
        private String status;
        private String merchantId;
        private String walletId;
        /**
         * Token String passed along as is; the bean neither checks it nor expires it.
         */
        private String token;
        private String orderStatus;
        private String serialNumber;
        /**
         * Kept as text next to the token; every field here is independent, and none is derived
         * from another.
         */
        private String requestId;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getWalletId() {
            return walletId;
        }

        public void setWalletId(String walletId) {
            this.walletId = walletId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }
    }
}
