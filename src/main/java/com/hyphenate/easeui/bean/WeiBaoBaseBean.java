package com.hyphenate.easeui.bean;

/**
 * Envelope of a cloud-wallet ("WeiBao") reply: code 0 is success, 11 means no wallet account yet.
 */
public class WeiBaoBaseBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
