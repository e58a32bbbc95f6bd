/*
 * Stand-in for the Baichuan trade SDK's AlibcTrade.openByUrl. The real SDK opens a Taobao link in
 * the Taobao app, or in its H5 web view, and reports the trade done there. There is no Taobao app
 * and no Taobao shop here: the stand-in hands the link (with the affiliate pid and adzone id added as
 * query values, as the SDK tags the visit) to whatever on the device views http(s) links, through an
 * ACTION_VIEW intent. Nothing is ever bought, so onTradeSuccess is never called; when nothing can
 * show the link, onFailure(-1, ...) is called and -1 returned, else 0.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    public static int openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) callback.onFailure(-1, "链接为空");
            return -1;
        }
        Uri uri = Uri.parse(url);
        if (taokeParams != null && !TextUtils.isEmpty(taokeParams.pid)) {
            uri = uri.buildUpon().appendQueryParameter("pid", taokeParams.pid).build();
        }
        if (taokeParams != null && !TextUtils.isEmpty(taokeParams.adzoneid)) {
            uri = uri.buildUpon().appendQueryParameter("adzone", taokeParams.adzoneid).build();
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return 0;
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onFailure(-1, "没有可以打开该链接的应用");
            return -1;
        }
    }
}
