/*
 * Holds the parsed transfer-check reply: a string code and message, and a DataBean with two time
 * strings and an int status.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

/**
 * Reply of /transfer/check; status as in HnaTransferCheckStatus.
 */
public class HnaTransferCheckBean {
    private String code;
    private String msg;
    /**
     * Null if the reply has no data object.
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
         * Both times are kept as raw strings. Nothing here parses them, so their format and time
         * zone are whatever the reply sends.
         */
        private String time;
        private String update_time;
        /**
         * Stays 0 when the reply omits it, so read it only after checking data and code.
         */
        private int status;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
