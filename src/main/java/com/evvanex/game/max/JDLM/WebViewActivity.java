/*
 * Builds its WebView in code rather than from a layout, loads the passed address once, and ties
 * back navigation and teardown to that view.
 */
package com.evvanex.game.max.JDLM;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页：打开 extra "url" 指向的页面，页面内的链接继续在本页打开，返回键先回退网页历史。
 */
public class WebViewActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapping a link would hand the address to an outside browser
        // instead of this view.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        // A missing or empty url closes the screen before anything loads.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Releases the view's resources before the activity goes away.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
