/*
 * Holds just the reply's string code and message. Without a data part, only code tells the
 * outcome, and it is compared as text.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

/**
 * Reply of /user/tixian: code "0" ok, "1200" face check needed.
 */
public class TiXianBean {
    private String code;
    private String msg;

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
}
