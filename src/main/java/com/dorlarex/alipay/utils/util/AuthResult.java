/*
 * Wraps the raw result map of an Alipay authorization. The three top-level entries are copied as
 * they are. The "result" query string is then split on "&" and "=" to fill resultCode, authCode
 * and userId, and all other keys are ignored.
 */
package com.dorlarex.alipay.utils.util;

import java.util.Map;

/**
 * The map Alipay's AuthTask.authV2 returns. Its "result" is a query string such as
 * success=true&auth_code=..&result_code=200&user_id=..; removeBrackets strips the double quotes
 * some values come in.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null, so each getter returns null instead of failing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // With no result string, the status and memo are kept and the three parsed fields stay
        // null.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or with an empty key (eq 0) are skipped. Only the first "="
            // splits, so "auth_code=a=b" gives the key auth_code and the value "a=b".
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    /**
     * Strips at most one double quote from each end, so "\"200\"" becomes "200" and a lone "\""
     * becomes an empty string.
     */
    private static String removeBrackets(String value) {
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
    }
}
