/*
 * Holds the parsed withdraw-order reply: an int code, a message and a DataBean of string
 * identifiers, a token and statuses. Its DataBean has the same fields as the transfer-create
 * reply's except serialNumber, but the two classes share no type, so code that handles both must
 * read each one separately.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /withholding (withdraw): the order to hand to the wallet SDK.
 */
public class WeiBaoWithholdingBean {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data object, so check it before reading the order fields.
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
     * All six values are raw strings passed through unchanged. status and orderStatus are distinct
     * fields, and nothing here ties one to the other.
     */
    public static class DataBean {
        private String status;
        private String merchantId;
        private String walletId;
        private String token;
        private String requestId;
        private String orderStatus;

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

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }
    }
}
