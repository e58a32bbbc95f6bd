/* Stand-in for the Baichuan trade SDK's JSONUtils: a string map as one JSON object text. */
package com.alibaba.baichuan.trade.common.utils;

import org.json.JSONObject;

import java.util.Map;

public class JSONUtils {

    public static String toJson(Map<String, String> map) {
        if (map == null) return null;
        return new JSONObject(map).toString();
    }
}
