package com.hyphenate.easeui.bean;

/**
 * Reply of /user/payorder for a bank card: code "0" ok, "1200" face check needed.
 */
public class PayOrderBean {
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
