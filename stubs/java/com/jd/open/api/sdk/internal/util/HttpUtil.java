/*
 * Stand-in for the JD open SDK's HttpUtil: a plain HTTP form POST and the query-string builder.
 * The connection goes through java.net, so the JVM's proxy settings (http.proxyHost/Port) apply.
 */
package com.jd.open.api.sdk.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {

    /** Posts params as an x-www-form-urlencoded body and returns the answer's text (UTF-8). Timeouts of 0 mean none. */
    public static String doPost(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
        byte[] body = buildQuery(params, "UTF-8").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) throw new IOException("HTTP " + status + " from " + url);
            String text = readText(in);
            if (status >= 400) throw new IOException("HTTP " + status + " from " + url + ": " + text);
            return text;
        } finally {
            conn.disconnect();
        }
    }

    /** name=value pairs joined with '&', each part URL-encoded in charset; null or empty names and values are left out. */
    public static String buildQuery(Map<String, String> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, String> e : params.entrySet()) {
            String name = e.getKey(), value = e.getValue();
            if (name == null || name.isEmpty() || value == null || value.isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(name, charset)).append('=').append(URLEncoder.encode(value, charset));
        }
        return sb.toString();
    }

    static String readText(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) bo.write(buf, 0, n);
            return new String(bo.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
