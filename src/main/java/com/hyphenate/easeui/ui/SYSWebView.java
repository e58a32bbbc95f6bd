/*
 * Loads the "result" Intent extra as a URL in a WebView that has JavaScript and DOM storage
 * enabled and file and content access disabled. The activity closes itself whenever it is
 * restarted.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hyphenate.easeui.R;

public class SYSWebView extends EaseBaseActivity {
    private WebView webView;
    private String result;
    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        setContentView(R.layout.sys_webview);
        Intent intent = getIntent();
        result = intent.getStringExtra("result");
        webView = (WebView) findViewById(R.id.webView);

        final WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        settings.setBlockNetworkImage(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkLoads(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // These four calls keep the page from reading local files or content providers, including
        // through file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(result);

    }


    /**
     * onRestart runs when the activity comes back after being stopped, so leaving this page and
     * returning closes it instead of showing it again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
