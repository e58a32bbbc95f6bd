package com.dorlarex.alipay.utils.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the parameter strings handed to the Alipay SDK from values the server signed. The
 * signature itself is added by the callers ("&sign=...").
 */
public class OrderInfoUtil2_0 {

    /**
     * Parameters of an Alipay login authorization (auth info).
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String app_id, String target_id, boolean rsa2) {
        Map<String, String> keyValues = new TreeMap<String, String>();
        keyValues.put("app_id", app_id);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("method", "alipay.open.auth.sdk.code.get");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", target_id);
        keyValues.put("auth_type", "AUTHACCOUNT");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /**
     * Parameters of an app payment order, as the server gave them.
     */
    public static Map<String, String> buildOrderParamMap(String app_id, String biz_content, String charset, String method,
                                                         String timestamp, String version, String notify_url, boolean rsa2) {
        Map<String, String> keyValues = new TreeMap<String, String>();
        keyValues.put("app_id", app_id);
        keyValues.put("biz_content", biz_content);
        keyValues.put("charset", charset);
        keyValues.put("method", method);
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("timestamp", timestamp);
        keyValues.put("version", version);
        keyValues.put("notify_url", notify_url);
        return keyValues;
    }

    /**
     * key=value pairs joined by "&", keys in ascending order, values URL-encoded in UTF-8. Null
     * values are left out.
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
