/*
 * Holds the parsed set-default-card reply: a string code and message, and a DataBean with one int
 * status.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

/**
 * Reply of /user/dftBank: status 1 set, 0 failed, -1 already the default.
 */
public class SetDefaultBankCardBean {
    private String code;
    private String msg;
    /**
     * Null if the reply has no data object, and then status cannot be read.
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
         * Stays 0 when absent, which reads the same as a reported failure.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
