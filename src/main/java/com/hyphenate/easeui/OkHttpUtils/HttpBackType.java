/*
 * Public-field holder for a parsed HTTP reply: error code, message, JSON object or array data, and
 * allmsg.
 */
package com.hyphenate.easeui.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpBackType {
    public Integer errorcode;
    public String msg;
    public JSONObject data;
    public JSONArray array_data;
    public String allmsg;
}
