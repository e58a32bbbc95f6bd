/*
 * Holds the parsed Alipay order reply: a string code and message, then a DataBean of nine strings
 * whose snake_case names mirror the reply's keys. Every value is passed through unchanged, with no
 * signing, encoding or checking here.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

/**
 * Reply of /user/payorder for Alipay: the order parameters the server signed.
 */
public class ZfbPayBean {
    private String code;
    private String msg;
    /**
     * Null if the reply has no data object; check it before building an order from the fields.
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
        private String sign_type;
        private String app_id;
        /**
         * In Alipay's order format this is itself a JSON string. Keep it byte for byte, because
         * sign covers it and any change makes the signature fail.
         */
        private String biz_content;
        private String charset;
        private String method;
        /**
         * A string, not a date type, kept exactly as sent because it is among the signed values.
         */
        private String timestamp;
        private String version;
        private String notify_url;
        /**
         * Signature over the other fields as sent; it only verifies if they are passed on
         * unchanged.
         */
        private String sign;

        public String getSign_type() {
            return sign_type;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getBiz_content() {
            return biz_content;
        }

        public void setBiz_content(String biz_content) {
            this.biz_content = biz_content;
        }

        public String getCharset() {
            return charset;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
