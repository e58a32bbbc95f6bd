/*
 * Sends one gateway request: execute joins the base address with the request's path, and buildUrl
 * signs the request's parameters and puts them, with the signature, into the query string. The
 * parameters are then posted and the body is parsed against the request. The serverUrl field
 * carries the joined address from execute into buildUrl.
 */
package com.evvanex.game.max.JDLM.DingDanXia;

import com.evvanex.game.max.JDLM.DingDanXia.Request.DDXRequestInterface;
import com.jd.open.api.sdk.internal.util.HttpUtil;
import com.jd.open.api.sdk.response.AbstractResponse;

import java.util.Map;

/**
 * 自定义客户端
 */
public class CustomDDXClient {

    /**
     * 网关地址
     */
    private String serverUrl;
    /**
     * 链接超时 默认0（无设置）
     */
    private int connectTimeout;
    /**
     * 读取超时 默认0（无设置）
     */
    private int readTimeout;

    /**
     * 初始化自定义客户端
     */
    public CustomDDXClient() {
        this.serverUrl = "";
        this.connectTimeout = 0;
        this.readTimeout = 0;
    }

    /**
     * DDX接口请求
     *
     * @param request
     * @param <T>
     * @return
     * @throws Exception
     */
    public <T extends AbstractResponse> T execute(DDXRequestInterface<T> request) throws Exception {
        // This must run before buildUrl, which reads this field instead of taking the address as
        // an argument.
        serverUrl = DDXConstant.serverUrl + request.getRequestUrl();
        // buildUrl runs before the second getAppJsonParams call. The shown request classes build a
        // new map on each call, so the posted map has no signature entry.
        String body = HttpUtil.doPost(buildUrl(request), request.getAppJsonParams(), connectTimeout, readTimeout);
        T tbkBaseResult = ToolsUntil.parseBody(body, request);
        return tbkBaseResult;
    }

    /**
     * 请求参数 请求形式 签名处理
     *
     * @param request
     * @param <T>
     * @return
     * @throws Exception
     */
    private <T extends AbstractResponse> String buildUrl(DDXRequestInterface<T> request) throws Exception {
        Map<String, String> signMap = request.getAppJsonParams();
        //签名处理
        String sign = ToolsUntil.sign(signMap);
        signMap.put("signature", sign);
        return new StringBuilder(serverUrl).append("?").append(HttpUtil.buildQuery(signMap, "UTF-8")).toString();
    }
}
