/*
 * Stand-in for the JD Kepler SDK's KeplerApiManager web-view service. The real SDK opens a JD page
 * in the JD app, or in its own web view when the app is missing. There is no JD app here, so the
 * stand-in hands the page to whatever on the device views http(s) links (an ACTION_VIEW intent),
 * reporting 1 (opening) and then 0 (opened) or -1 (nothing can show it) to the listener.
 */
package com.kepler.jd.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import org.json.JSONException;

public class KeplerApiManager {

    /** The JD mobile page with the signed-in user's orders. */
    static final String ORDER_LIST_URL = "https://home.m.jd.com/myJd/newhome.action";

    private static final KeplerApiManager WEB_VIEW_SERVICE = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public void openJDUrlPage(String url, KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout)
            throws KeplerBufferOverflowException, JSONException {
        open(url, context, action);
    }

    public void openOrderListPage(KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout)
            throws KeplerBufferOverflowException, JSONException {
        open(ORDER_LIST_URL, context, action);
    }

    private void open(String url, Context context, OpenAppAction action) {
        if (action != null) action.onStatus(1);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int status = 0;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            status = -1;
        }
        if (action != null) action.onStatus(status);
    }
}
