/*
 * Response of the order-detail query that maps only code and msg; parseBody also keeps the raw
 * JSON through setBody, and any other key of the reply stays only in that body.
 */
package com.evvanex.game.max.JDLM.DingDanXia.Response;

import com.jd.open.api.sdk.response.AbstractResponse;

/**
 * 订单侠 /tbk/order_details 响应：code 200 为成功。
 */
public class TbkOrderDetailsGetResponse extends AbstractResponse {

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
