/*
 * Stand-in for the Taobao TOP SDK's DefaultTaobaoClient. The real client signs a call and sends it
 * to the TOP gateway (serverUrl). This stand-in sends the same call (method, app key, the request's
 * text parameters) to the stand-in server, which plays the TOP gateway from its goods data:
 * POST http://127.0.0.1:18080/shop/goods/top. The answer is TOP's JSON
 * ({"<method>_response":{...}} or {"error_response":{code,msg,sub_code,sub_msg}}); it is read into
 * the request's response class with fastjson (a malformed body throws fastjson's JSONException), the
 * raw body is kept, and an error_response sets the error fields.
 */
package com.taobao.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultTaobaoClient implements TaobaoClient {

    /** Where the stand-in TOP gateway answers. */
    static final String SERVICE = "http://127.0.0.1:18080/shop/goods/top";

    private final String serverUrl;
    private final String appKey;
    private final String appSecret;

    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request) throws ApiException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("method", request.getApiMethodName());
        form.put("app_key", appKey);
        form.put("format", "json");
        form.put("v", "2.0");
        form.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        form.putAll(request.getTextParams());
        String body;
        try {
            body = post(form);
        } catch (IOException e) {
            throw new ApiException("TOP call " + request.getApiMethodName() + " via " + serverUrl + " failed: " + e.getMessage(), e);
        }
        T rsp = JSON.parseObject(body, request.getResponseClass());
        if (rsp == null) throw new ApiException("empty answer to " + request.getApiMethodName());
        rsp.setBody(body);
        JSONObject error = JSON.parseObject(body).getJSONObject("error_response");
        if (error != null) {
            rsp.setErrorCode(error.getString("code"));
            rsp.setMsg(error.getString("msg"));
            rsp.setSubCode(error.getString("sub_code"));
            rsp.setSubMsg(error.getString("sub_msg"));
        }
        return rsp;
    }

    private static String post(Map<String, String> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVICE).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            if (status >= 400) throw new IOException("HTTP " + status);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
                return new String(bo.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
