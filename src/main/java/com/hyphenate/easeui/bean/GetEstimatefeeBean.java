package com.hyphenate.easeui.bean;

/**
 * Reply of the shop server's /getEstimatefee: the estimated rebate (fen).
 */
public class GetEstimatefeeBean {
    private String msg;
    private int data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
