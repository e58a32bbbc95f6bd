/*
 * Plain holder for the error object of a Taobao reply; response classes such as
 * TbkDgMaterialOptionalResponse keep it in their error_response field, and it stays null when the
 * reply had no error object.
 */
package com.evvanex.game.max.TBLM.response;

/**
 * 淘宝开放平台出错时返回的 error_response：code / msg 以及业务子错误 sub_code / sub_msg。
 */
public class ErrorResponseBean {

    /**
     * code is an int while sub_code is text; a switch on the business error reads sub_code, not
     * code.
     */
    private int code;
    private String msg;
    private String sub_code;
    private String sub_msg;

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

    public void setSub_code(String sub_code) {
        this.sub_code = sub_code;
    }

    public void setSub_msg(String sub_msg) {
        this.sub_msg = sub_msg;
    }
}
