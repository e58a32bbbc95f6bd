/*
 * Shows the detail of a helper chat message that arrives in the launching Intent under "message".
 * onCreate finds the "data" entry in the message's ext map, parses it as JSON and branches on its
 * "type" field. "h5" loads the "url" field as a web address through the no-argument loadH5. "txt"
 * shows the ext "desc" value as the title and the "detail" field in the scrolling text area.
 * "html" hands the "url" field to loadH5(String) as inline markup. Each branch shows either the
 * WebView or the ScrollView and hides the other.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 助手消息详情：按消息扩展中 data 的 type 显示H5链接、文本或HTML内容
 */
public class DxHelperDetailActivity extends EaseBaseActivity {
    private ScrollView sv_txt;
    private TextView tv_title;
    private EaseTitleBar title_bar;
    private WebView webView;
    private TextView tv_content;
    private EMMessage message;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_sysntc_detail);
        sv_txt = findViewById(R.id.sv_txt);
        tv_title = findViewById(R.id.tv_title);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("示例助手");
        webView = findViewById(R.id.webView);
        tv_content = findViewById(R.id.tv_content);

        // The launcher must put the message under the "message" extra; every later step reads from
        // it.
        message = getIntent().getParcelableExtra("message");
        // Every ext entry is visited, but only the one keyed "data" changes the screen; other keys
        // are skipped.
        for (Map.Entry<String, Object> entry : message.ext().entrySet()) {
            String key = entry.getKey();
            try {
                if (key.equals("data")) {
                    // The value's string form is parsed as a JSON object. getString throws
                    // JSONException when "type" or the branch's field is absent, which drops into
                    // the catch and leaves the inflated layout unchanged.
                    JSONObject object = new JSONObject(entry.getValue().toString());
                    if (object.getString("type").equals("h5")) {
                        // Stored in the field because loadH5() reads url from there rather than
                        // taking a parameter.
                        url = object.getString("url");
                        webView.setVisibility(View.VISIBLE);
                        sv_txt.setVisibility(View.GONE);
                        loadH5();
                    } else if (object.getString("type").equals("txt")) {
                        webView.setVisibility(View.GONE);
                        sv_txt.setVisibility(View.VISIBLE);
                        // The title comes from the message ext "desc" value, not from the parsed
                        // JSON.
                        tv_title.setText(message.ext().get("desc").toString());
                        tv_content.setText(object.getString("detail"));
                    } else if (object.getString("type").equals("html")) {
                        // In the "html" case the "url" field holds HTML markup, which
                        // loadH5(String) renders directly instead of fetching.
                        url = object.getString("url");
                        webView.setVisibility(View.VISIBLE);
                        sv_txt.setVisibility(View.GONE);
                        loadH5(url);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Configures the WebView for a remote page (JavaScript, DOM storage, wide viewport,
     * single-column layout) and loads the url field, so url must already be set.
     */
    private void loadH5() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebChromeClient(new WebChromeClient());
        // Returning true after loading the link in the same view keeps every followed link inside
        // this WebView.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Renders the given string as an HTML document with a null base URL, so relative links and
     * resources in it have no base to resolve against.
     */
    private void loadH5(String htmlPath) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webView.loadDataWithBaseURL(null,htmlPath, "text/html", "utf-8", null);
    }
}
