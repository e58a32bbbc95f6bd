/*
 * Response of the link conversion call. code and msg report the outcome, and data wraps the
 * converted content string.
 */
package com.evvanex.game.max.JDLM.DingDanXia.Response;

import com.jd.open.api.sdk.response.AbstractResponse;

/**
 * 订单侠 /tbk/spread_get 响应：code 200 为成功，data.content 为转成的短链接。
 */
public class TbkSpreadGetResponse extends AbstractResponse {

    private int code;
    private String msg;
    /**
     * Left null when the reply has no data object, so check code before calling
     * getData().getContent().
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Maps only content; any other key under data is not kept.
     */
    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
