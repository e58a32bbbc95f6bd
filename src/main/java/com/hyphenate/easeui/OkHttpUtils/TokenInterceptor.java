package com.hyphenate.easeui.OkHttpUtils;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks every request with the device model header ("dx-model") that the signed requests of
 * this app carry.
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("dx-model", "android " + Build.MODEL)
                .build();
        return chain.proceed(request);
    }
}
