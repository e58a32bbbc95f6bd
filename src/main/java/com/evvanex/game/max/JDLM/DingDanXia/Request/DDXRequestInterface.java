/*
 * Contract for each gateway request: the client appends its path to the base address, signs and
 * posts its parameters, and hands the body with the request to the parser.
 */
package com.evvanex.game.max.JDLM.DingDanXia.Request;

import com.jd.open.api.sdk.response.AbstractResponse;

import java.io.IOException;
import java.util.Map;

public interface DDXRequestInterface<T extends AbstractResponse> {
    /**
     * 获取请求参数
     */
    public Map<String, String> getAppJsonParams() throws IOException;

    /**
     * 获取请求地址
     */
    String getRequestUrl();

    /**
     * 获取响应类型
     */
    Class<T> getResponseClass();
}
