/*
 * Shows the privacy policy page named by the url field in a WebView under a title bar whose left
 * button closes the screen. onCreate binds the views and then calls loadH5, which configures the
 * WebView before it loads the page.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * 隐私政策页面
 */

public class DxPrivacyAgreementActivity extends BaseActivity {
    private EaseTitleBar title_bar;
    private WebView webView;
    private String url = "https://docs.example/Index/yinsi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_server_agreement);

        title_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("《示例隐私政策》");
        webView = (WebView) findViewById(R.id.webView);

        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DxPrivacyAgreementActivity.this.finish();
            }
        });

        loadH5();
    }

    private void loadH5() {
        WebSettings webSettings = webView.getSettings();
        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);

        // With a wide viewport and overview mode both on, the page is laid out at its own width
        // and then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);//大视图模式
        webSettings.setSupportZoom(true);//设置是否支持变焦
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setBlockNetworkImage(false);// 允许加载网络图片
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkLoads(false); // 允许加载网络资源

        webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebChromeClient(new WebChromeClient());
        // Every link the page follows is loaded in this same WebView. Returning true tells WebView
        // the load was handled here, so no other app is asked to open it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Here url is the clicked link passed in, which hides the field of the same name;
                // the final load below uses the field.
                view.loadUrl(url);
                return true;
            }
        });
        // 加载需要显示的网页
        webView.loadUrl(url);
    }
}
