package com.hyphenate.easeui.paySpecies.hnaPay.bean;

/**
 * Reply of /transfer/create; the client adds "type" (the pay way) before parsing.
 */
public class HnaTransferCreate {
    private String code;
    private String msg;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
