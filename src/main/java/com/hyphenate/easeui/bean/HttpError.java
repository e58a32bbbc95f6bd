package com.hyphenate.easeui.bean;

/**
 * Plain reply of the shop server: code 200 is success.
 */
public class HttpError {
    private int code;
    private String msg;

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
}
