/*
 * Shared constants: the gateway base address the client puts before request paths, and the key
 * request constructors copy.
 */
package com.evvanex.game.max.JDLM.DingDanXia;

public class DDXConstant {

    public static final String serverUrl = "http://api.tbk.dingdanxia.com";
    public static final String token = "YOUR_DDX_TOKEN";
    public static final String apiKey = "YOUR_DDX_API_KEY";
}
