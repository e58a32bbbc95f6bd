package com.hyphenate.easeui.OkHttpUtils;

import com.hyphenate.easeui.OkHttpUtils.AuthOkHttpUtils.MyOkAuthHttpClient;

/**
 * The main API's client. It sends exactly as MyOkAuthHttpClient does (same timeouts,
 * TokenInterceptor, get/post/postfile forms), so it hands out that client.
 */
public class MyOkHttpClient {
    public static MyOkAuthHttpClient getInstance() {
        return MyOkAuthHttpClient.getInstance();
    }
}
