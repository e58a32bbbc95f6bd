/*
 * Holds the parsed reply to a phone-number change: an int code, a message and a DataBean of three
 * strings, all read and written through unchecked getters and setters.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of the cloud wallet's /update (change the phone number); status "SUCCESS" or "ERROR".
 */
public class WeiBaoUpdateAccountBean {
    private int code;
    private String msg;
    /**
     * Null if the reply has no data object.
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
     * Outcome of the change. status, modifyStatus and errorMessage are separate strings that this
     * class neither sets nor checks, so any the reply leaves out stay null.
     */
    public static class DataBean {
        private String modifyStatus;
        private String status;
        private String errorMessage;

        public String getModifyStatus() {
            return modifyStatus;
        }

        public void setModifyStatus(String modifyStatus) {
            this.modifyStatus = modifyStatus;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
