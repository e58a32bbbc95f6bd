/*
 * Shows the bind-card and top-up service agreement as a web page, with a title bar whose back
 * button closes the screen. onCreate inflates the layout, finds the views, wires the back button
 * and then calls loadH5, which configures the WebView settings and loads the fixed agreement
 * address.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * 绑卡及充值服务协议
 */
public class DxBindBankCardAgreementActivity extends EaseBaseActivity {

    /**
     * Fixed start page. The url parameter of shouldOverrideUrlLoading shadows this field, so
     * in-page navigation never changes it.
     */
    private String url = "https://home.pay-agreement.example/Index/payxieyi";
    private EaseTitleBar title_bar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        title_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("云橙绑卡及充值服务协议");
        webView = findViewById(R.id.webView);
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // loadH5 must run after webView is looked up above, because it reads the view's settings
        // straight away.
        loadH5();
    }

    private void loadH5()
    {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持JavaScript与页面交互
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JavaScript打开新窗口
        webSettings.setBuiltInZoomControls(true);  //支持缩放
        webSettings.setUseWideViewPort(true);  //支持viewport标签
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);  //支持本地缓存
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染优先级
        webSettings.setBlockNetworkLoads(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //支持内容重新布局
        webView.setWebChromeClient(new WebChromeClient());
        // A link clicked in the page is loaded into this same WebView. Returning true tells the
        // WebView the load was handled here, so the system does not hand the link to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

}
