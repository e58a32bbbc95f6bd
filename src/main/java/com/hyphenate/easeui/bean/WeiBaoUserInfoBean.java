/*
 * Holds the parsed wallet-info reply: an int code, a message and a DataBean of string fields for
 * the balance, the masked identity values and the two wallet identifiers. All access goes through
 * plain getters and setters, and nothing is converted or validated.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /info: balance in fen, masked name and ID number, wallet ids.
 */
public class WeiBaoUserInfoBean {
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
         * Kept as a String even though it is an amount in fen, so a caller must parse it before
         * doing arithmetic; for example "1050" is 10.50 yuan.
         */
        private String balance;
        /**
         * Masked form as the server sends it; this class has no field for the full number.
         */
        private String idCardNoDesc;
        private String nameDesc;
        private String merchantId;
        private String walletId;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getIdCardNoDesc() {
            return idCardNoDesc;
        }

        public void setIdCardNoDesc(String idCardNoDesc) {
            this.idCardNoDesc = idCardNoDesc;
        }

        public String getNameDesc() {
            return nameDesc;
        }

        public void setNameDesc(String nameDesc) {
            this.nameDesc = nameDesc;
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
    }
}
