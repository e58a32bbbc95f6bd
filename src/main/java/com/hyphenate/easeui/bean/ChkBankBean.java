/*
 * Envelope of code and msg plus a nested data object, all fields text, so apitype must be compared
 * as a string, "1" and not 1.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of /user/chkBank: apitype "1" continues with the SMS step, "2" with the bank's web page.
 */
public class ChkBankBean {
    private String code;
    private String msg;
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

    /**
     * apitype and ticket stay null when the reply omits them, so compare with the literal first,
     * as in "1".equals(getApitype()), which gives false rather than throwing.
     */
    public static class DataBean {
        private String apitype;
        private String ticket;

        public String getApitype() {
            return apitype;
        }

        public void setApitype(String apitype) {
            this.apitype = apitype;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
    }
}
