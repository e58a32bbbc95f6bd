/*
 * Token reply: code and msg, then data holding status, token and requestId, which are fewer
 * session fields than the recharge or send data carry.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /token: a wallet-SDK session (status "SUCCESS").
 */
public class WeiBaoTokenBean {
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
        private String status;
        /**
         * Token and requestId come without the merchantId or walletId that the recharge and send
         * replies include.
         */
        private String token;
        private String requestId;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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
    }
}
