package com.hyphenate.easeui.WbCloudFaceLive.bean;

/**
 * Reply of /face/sync: code "0" once the server has the verification result.
 */
public class FaceSyncBean {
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
