/*
 * Copies the three entries of an Alipay payment result map into fields and does not interpret the
 * status code; callers compare getResultStatus with the codes themselves.
 */
package com.dorlarex.alipay.utils.util;

import java.util.Map;

/**
 * The map Alipay's PayTask.payV2 returns: "resultStatus" ("9000" paid, "8000" pending, "6001"
 * cancelled, "6002" network error, "4000" failed), "result" and "memo".
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map, or a missing key, leaves the matching field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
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

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
