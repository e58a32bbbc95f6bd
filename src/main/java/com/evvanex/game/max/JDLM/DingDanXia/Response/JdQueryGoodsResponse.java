/*
 * Response of the goods query, built from JSON by ToolsUntil.parseBody. It extends the JD SDK
 * AbstractResponse so it can also carry the raw body through setBody.
 */
package com.evvanex.game.max.JDLM.DingDanXia.Response;

import com.jd.open.api.sdk.response.AbstractResponse;

import jd.union.open.goods.jingfen.query.response.JFGoodsResp;

/**
 * 订单侠 /jd/query_goods 响应：code 200 为成功，data 为商品列表。
 */
public class JdQueryGoodsResponse extends AbstractResponse {

    private int code;
    private String msg;
    /**
     * Array of JD jingfen goods entries; check code before reading it.
     */
    private JFGoodsResp[] data;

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

    public JFGoodsResp[] getData() {
        return data;
    }

    public void setData(JFGoodsResp[] data) {
        this.data = data;
    }
}
