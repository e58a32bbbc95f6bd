package com.evvanex.game.max.dxhelper;

import android.app.Activity;

import com.hyphenate.easeui.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: Init registers the app with WeChat; Login and AuthWX ask WeChat for an
 * authorization code, which comes back through the app's WeChat entry activity.
 */
public class WXAPI {
    private static IWXAPI api;

    public static void Init(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
    }

    public static void Login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    public static void AuthWX(Activity activity) {
        Init(activity);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "auth";
        api.sendReq(req);
    }
}
