/*
 * Opens a bank-signing web page for a ticket and reports whether signing succeeded. onCreate stops
 * early if the ticket extra is empty. Otherwise getUrl builds the page address and, as a side
 * effect, url_resolving, which carries the stored user id and token as query text. The first
 * request the WebViewClient intercepts is replaced by a hand-built POST that carries the ticket in
 * a form body and signature headers computed from url_resolving's query; a one-slot array shared
 * with the client limits this to a single request. Reaching the success or failure callback
 * address ends the activity, and RESULT_OK is set only on success.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.OkHttpUtils.HttpToolsUtils.HttpToolsUtil;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.HttpRequestTools;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Request;
import okio.Buffer;

import org.apache.http.util.EncodingUtils;

public class HnaPayWebViewActivity extends EaseBaseActivity {
    private  Context mContext;
    private String mTicket;
    private WebView webView;
    /**
     * Set only by the success callback; the title bar's back button reads it, so leaving after a
     * success still reports RESULT_OK.
     */
    private boolean isSuccess = false;

    private String mIdentityCode;
    private String mHolderName;
    private String mMobileNo;

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        setContentView(R.layout.hnapay_webview_activity);
        mContext = this;

        Intent intent = getIntent();
        mTicket = intent.getStringExtra("ticket");

        // Returning here leaves the layout on screen with no page loaded and no title-bar click
        // handler.
        if (TextUtils.isEmpty(mTicket)) {
            return;
        }

        // A final array lets the anonymous WebViewClient clear the value. Slot 0 stays non-empty
        // until the first interception, and this getUrl call must come first because it also fills
        // url_resolving.
        final String[] url_request = {"", ""};
        url_request[0] = getUrl();

        webView = (WebView) findViewById(R.id.webView);
        DxTitleBar dx_titleBar = (DxTitleBar) findViewById(R.id.dx_title);
        dx_titleBar.setLeftImageResource(R.drawable.ease_mm_title_back);
        dx_titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSuccess){
                    HnaPayWebViewActivity.this.setResult(RESULT_OK);
                }
               HnaPayWebViewActivity.this.finish();
            }
        });
        dx_titleBar.setTitle("业务开通");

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

        // 声明WebChromeClient参数对象
        WebChromeClient webChromeClient = new WebChromeClient();

        webView.setWebChromeClient(webChromeClient);

        // 声明WebViewClient参数对象
        WebViewClient webViewClient = new WebViewClient() {

            // Returning true for either callback prefix stops the WebView from loading that
            // address, and both end the activity. Any other URL returns false and loads normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果 intercept 为 true，那么 Webview 将会终止加载这个 URL；
                // 如果 intercept 为 false，那么 Webview 将继续加载这个 URL
                if (url.startsWith("http://app.example/hnapay/sign/success")) {
                    isSuccess = true;
                    webView.stopLoading();
                    HnaPayWebViewActivity.this.setResult(RESULT_OK);
                    HnaPayWebViewActivity.this.finish();
                    return true;
                } else if (url.startsWith("http://app.example/hnapay/sign/fail")) {
                    isSuccess = false;
                    webView.stopLoading();
                    HnaPayWebViewActivity.this.finish();
                    return true;
                }
                return false;
            }

            // Cancelling rejects any page whose certificate fails validation, so that page shows
            // nothing.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

            }

            // 只拦截第一个请求，改为带签名请求头的 POST 请求
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                // Only the first call finds slot 0 non-empty. It is cleared before the try, so a
                // failed attempt is not retried, and every later request goes to the default
                // handling.
                if (!TextUtils.isEmpty(url_request[0])) {
                    url_request[0] = null;
                    try {
                        URL url1 = new URL(url);
                        HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestMethod("POST");

                        // This Request is built only to parse url_resolving. Its query pairs, such
                        // as userid and token, fill the parameter map, and a repeated name keeps
                        // its last value.
                        Request request = new Request.Builder().url(url_resolving).get().build();
                        int querySize = request.url().querySize();
                        Map<String, String> param = new HashMap<>();
                        for (int i = 0; i < querySize; i++) {
                            String name = request.url().queryParameterName(i);
                            String value = request.url().queryParameterValue(i);
                            param.put(name, value);
                        }
                        // The map is passed to HttpRequestTools before signing, so anything it
                        // adds is covered by the signature.
                        HttpRequestTools.addHttpRequest_version(param);
                        //设置路径
                        String apiPath = request.url().encodedPath();
                        //生成随机数
                        String nonceStr = MD5.getMD5(UUID.randomUUID().toString());
                        //设置时间戳
                        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                        FormBody.Builder dataForm = getDataForm();
                        FormBody formBody = dataForm.build();
                        // Both headers come from the same timestamp, path, parameters, form body
                        // and nonce, so these must match between the two calls and the body
                        // written below.
                        String signString = HttpToolsUtil.sign_formBody(timeStamp, apiPath, param, formBody, nonceStr);
                        String getQuerySignString = HttpToolsUtil.getQueryiAndBodyEncry(param, timeStamp, formBody, nonceStr);
                        urlConnection.setRequestProperty("dx-model", "android" + " " + Build.MODEL);
                        urlConnection.setRequestProperty("dx-sign", signString);
                        urlConnection.setRequestProperty("dx-ciphertext", getQuerySignString);

                        DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                        Buffer formBytes = new Buffer();
                        formBody.writeTo(formBytes);
                        dos.write(formBytes.readByteArray());
                        dos.flush();

                        url_request[0] = null;
                        // The MIME type is fixed as text/html. getInputStream completes the
                        // exchange, and its stream is handed to the WebView to render.
                        WebResourceResponse resourceResponse = new WebResourceResponse("text/html", //mime
                                urlConnection.getContentEncoding(),        //编码
                                urlConnection.getInputStream()   //输入流
                        );

                        return resourceResponse;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        url_request[0] = null;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

        };

        webView.setWebViewClient(webViewClient);

        if (!TextUtils.isEmpty(url_request[0])) {
            try {
                webView.postUrl(url_request[0], EncodingUtils.getBytes("", "BASE64"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Written by getUrl during onCreate and read by the interceptor. It holds the base address and
     * path, with the user id and token as query text.
     */
    String url_resolving;
    /**
     * Builds the POST form with one field, the ticket, which onCreate has already checked is
     * non-empty.
     */
    private FormBody.Builder getDataForm(){
        FormBody.Builder queryParam = new FormBody.Builder();

        queryParam.add("ticket", mTicket);
        return queryParam;
    }

    /**
     * Missing preferences give empty user and token values. Example: base B, user u and token t
     * give url_resolving "B/user/signBank2?userid=u&token=t" and a return value of
     * "B/user/signBank2". The values are joined without URL encoding.
     */
    private String getUrl(){

        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");

        String BASE_BASIC_URL = "";
        if (HttpClient_Constants.isProduction) {
            BASE_BASIC_URL = HttpClient_Constants.HNAPAYBASICURL_Prod;
        } else {
            BASE_BASIC_URL = HttpClient_Constants.HNAPAYBASICURL_Test;
        }
        url_resolving = BASE_BASIC_URL + "/user/signBank2?userid=" + userid + "&token=" + token;

        return BASE_BASIC_URL + "/user/signBank2";
    }

    /**
     * 被JS调用的方法必须加入@JavascriptInterface注解
     */
    public final class InJavaScriptLocalObj {
        /**
         * Both methods only print the text they receive to standard output. The annotation is what
         * lets page JavaScript call them once an instance has been registered with the WebView.
         */
        @JavascriptInterface
        public void showSource(String html) {
            System.out.println("====>html=" + html);
        }

        @JavascriptInterface
        public void showDescription(String html) {
            System.out.println("====>html=" + html);
        }

    }

}
