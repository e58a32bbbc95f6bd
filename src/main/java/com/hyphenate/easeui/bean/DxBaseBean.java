package com.hyphenate.easeui.bean;

/**
 * The envelope every server reply shares: {"code":..,"msg":..,"data":..}. code is kept as text
 * so "1157" and 1157 read the same.
 */
public class DxBaseBean {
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
