/*
 * Two stateless static helpers for the order service. sign builds the request signature from a
 * parameter map. parseBody maps a JSON reply onto the response class that the request names.
 */
package com.evvanex.game.max.JDLM.DingDanXia;

import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.JDLM.DingDanXia.Request.DDXRequestInterface;
import com.jd.open.api.sdk.response.AbstractResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 订单侠请求工具：签名与响应解析。
 */
public class ToolsUntil {

    /**
     * 签名：参数按名字排序后拼成 name+value...，前后各加 DDXConstant.token，取 MD5（大写十六进制）。
     * 空值参数不参与签名，签名本身（signature）也不参与。
     */
    public static String sign(Map<String, String> params) {
        // Worked example: for params {b=2, a=1} and token T, the hashed text is Ta1b2T.
        StringBuilder sb = new StringBuilder(DDXConstant.token);
        // Copying into a TreeMap sorts the keys whatever map type the caller passed, so a HashMap
        // signs the same as a TreeMap.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("signature".equals(e.getKey()) || e.getValue() == null || e.getValue().isEmpty()) continue;
            sb.append(e.getKey()).append(e.getValue());
        }
        sb.append(DDXConstant.token);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02X keeps the leading zero for bytes below 16, so the 16-byte digest always gives
            // 32 characters.
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把订单侠返回的 JSON 解析成请求对应的响应类型。
     */
    public static <T extends AbstractResponse> T parseBody(String body, DDXRequestInterface<T> request) {
        T response = JSON.parseObject(body, request.getResponseClass());
        // parseObject can return null, so setBody runs only when a response object exists.
        if (response != null) {
            response.setBody(body);
        }
        return response;
    }
}
