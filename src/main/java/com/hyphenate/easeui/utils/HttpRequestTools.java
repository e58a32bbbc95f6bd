package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.EaseUI;

import java.util.Map;

/**
 * Shared pieces of the signed requests.
 */
public class HttpRequestTools {
    /**
     * Adds the client's platform and version to the query that is signed and sent.
     */
    public static void addHttpRequest_version(Map<String, String> querys) {
        querys.put("platform", "android");
        querys.put("version", DxModel.getInstance().getVERSION());
    }

    /**
     * Server code 444: start the app again from its launcher screen, on a fresh task.
     */
    public static void startSplashActivity() {
        Context context = EaseUI.getInstance().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
