package com.evvanex.game.max.dxhelper;

import android.app.Activity;
import android.content.Intent;

import com.evvanex.game.max.wxapi.WXEntryActivity;

/**
 * WeChat sign-in: Login and AuthWX ask WeChat for an authorization code, which comes back to
 * LoginActivity.onLoginWXResp (login) or DxOwnerAuth.onAuthWXResp (binding).
 */
public class WXAPI {
    private static Activity activity;

    public static void Init(Activity activity) {
        WXAPI.activity = activity;
    }

    public static void Login() {
        activity.startActivity(new Intent(activity, WXEntryActivity.class).putExtra("state", "login"));
    }

    public static void AuthWX(Activity activity) {
        Init(activity);
        activity.startActivity(new Intent(activity, WXEntryActivity.class).putExtra("state", "auth"));
    }
}
