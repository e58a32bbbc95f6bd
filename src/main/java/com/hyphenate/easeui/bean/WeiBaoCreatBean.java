/*
 * Account-creation reply: an int code, a message, and a data object that carries only
 * errorMessage.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /create (open an account).
 */
public class WeiBaoCreatBean {
    private int code;
    /**
     * Top-level message, kept apart from data.errorMessage; either may be null.
     */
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
     * Holds no account details, only an error text.
     */
    public static class DataBean {
        private String errorMessage;

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
