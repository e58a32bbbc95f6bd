package com.hyphenate.easeui.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hyphenate.easeui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信h5支付
 */
public class WxPayWebViewActivity extends EaseBaseActivity {
    private WebView webView;
    private String url;
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxpay_webview_activity);
        webView = (WebView) findViewById(R.id.webView);
        url = getIntent().getStringExtra("url");
        orderid = getIntent().getStringExtra("orderid");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);                       //设置支持javascript脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);    //允许js自动打开窗口
        settings.setBuiltInZoomControls(true);                     //设置支持缩放
        settings.setUseWideViewPort(true);                         //此设置是来调整够大网页的宽度，一般来说，buildInZoomControls会和它一起使用
        settings.setSupportZoom(true);                             //设置是否支持变焦
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkLoads(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new WebChromeClient());
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the link; stay on the page.
                        return true;
                    }
                    // RESULT_OK only means the external app was started, not that payment
                    // finished.
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
                // Every other URL is loaded by the WebView itself.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so the page is not shown.
                handler.cancel();
            }
        };
        webView.setWebViewClient(webViewClient);


        // Headers passed to loadUrl apply to this first request only; pages reached later inside
        // the WebView do not get them.
        Map<String, String> map = new HashMap<>();
        map.put("Referer", "https://dev.example");
        webView.loadUrl(url, map);
    }


}
