/*
 * Stand-in for the JD open SDK's DefaultJdClient. The real client signs a call and sends it to the
 * JD router (serverUrl). This stand-in sends the same call (method, the business JSON, the access
 * token and app key) to the stand-in server, which plays the JD union service from its goods data:
 * POST http://127.0.0.1:18080/shop/goods/jd. The answer body is the API's result object
 * ({"code":200,"message":...,"data":...}) and is parsed into the request's response class.
 */
package com.jd.open.api.sdk;

import com.alibaba.fastjson.JSON;
import com.jd.open.api.sdk.internal.util.HttpUtil;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultJdClient implements JdClient {

    /** Where the stand-in JD union service answers. */
    static final String SERVICE = "http://127.0.0.1:18080/shop/goods/jd";

    private final String serverUrl;
    private final String accessToken;
    private final String appKey;
    private final String appSecret;
    private int connectTimeout = 15000;
    private int readTimeout = 30000;

    public DefaultJdClient(String serverUrl, String accessToken, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
        this.accessToken = accessToken;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public <T extends AbstractResponse> T execute(JdRequest<T> request) throws JdException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("method", request.getApiMethod());
        form.put("app_key", appKey);
        form.put("access_token", accessToken);
        form.put("v", "1.0");
        form.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String body;
        try {
            form.put("360buy_param_json", request.getAppJsonParams());
            body = HttpUtil.doPost(SERVICE, form, connectTimeout, readTimeout);
        } catch (Exception e) {
            throw new JdException("JD call " + request.getApiMethod() + " via " + serverUrl + " failed: " + e.getMessage(), e);
        }
        try {
            T rsp = JSON.parseObject(body, request.getResponseClass());
            if (rsp == null) throw new JdException("empty answer to " + request.getApiMethod());
            rsp.setBody(body);
            return rsp;
        } catch (RuntimeException e) {
            throw new JdException("bad answer to " + request.getApiMethod() + ": " + body, e);
        }
    }
}
