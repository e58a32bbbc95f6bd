/*
 * Envelope with an int code, msg and data; the application itself sits in data.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of /promoter/info: the user's promoter application (status 0 under review, 1 passed,
 * 2 refused).
 */
public class PromoterApplyInfo {
    private int code;
    private String msg;
    /**
     * Null when the reply omits data, so check it before reading status.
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

    public static class DataBean {
        private int id;
        /**
         * Primitive int, so a missing status reads as 0, the same as under review; check that data
         * is present rather than relying on status alone.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
