/*
 * Fixes the gateway address and the key pair once, so callers build the client with no arguments.
 */
package com.evvanex.game.max.TBLM;

import com.taobao.api.DefaultTaobaoClient;

/**
 * 本应用的淘宝开放平台客户端：固定网关与应用 appKey / appSecret。
 * 请求在调用线程上同步执行，须在工作线程中调用。
 */
public class CustomTaobaoClient extends DefaultTaobaoClient {

    /**
     * All three are public, so other code can read the same gateway and keys.
     */
    public static final String serverUrl = "https://eco.taobao.com/router/rest";
    public static final String appKey = "YOUR_TB_APP_KEY";
    public static final String appSecret = "YOUR_TB_APP_SECRET";

    public CustomTaobaoClient() {
        super(serverUrl, appKey, appSecret);
    }
}
