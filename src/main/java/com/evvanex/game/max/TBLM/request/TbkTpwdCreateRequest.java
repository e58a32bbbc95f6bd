/*
 * Holds the text and url for the password call and hands them to the SDK through getTextParams.
 */
package com.evvanex.game.max.TBLM.request;

import com.evvanex.game.max.TBLM.response.TbkTpwdCreateResponse;
import com.taobao.api.TaobaoRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘口令生成（taobao.tbk.tpwd.create）：把链接 url 和提示文字 text 生成淘口令。
 * 只发送设置过的参数。
 */
public class TbkTpwdCreateRequest implements TaobaoRequest<TbkTpwdCreateResponse> {

    private String text;
    private String url;

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getApiMethodName() {
        return "taobao.tbk.tpwd.create";
    }

    @Override
    public Map<String, String> getTextParams() {
        // Keys go in as text, then url. A field never set is absent from the map rather than sent
        // empty, while an empty string the caller set is still sent.
        Map<String, String> params = new LinkedHashMap<>();
        if (text != null) {
            params.put("text", String.valueOf(text));
        }
        if (url != null) {
            params.put("url", String.valueOf(url));
        }
        return params;
    }

    @Override
    public Class<TbkTpwdCreateResponse> getResponseClass() {
        return TbkTpwdCreateResponse.class;
    }
}
