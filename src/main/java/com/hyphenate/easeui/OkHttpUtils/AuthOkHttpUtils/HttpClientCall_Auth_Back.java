/*
 * Wraps authenticated HTTP calls. Each constructor picks the production or test base URL, builds a
 * query URL and stores an OkHttp Callback. The caller must then issue the request through one of
 * the get, post or postfile methods, which pass BASICURL and that stored callback to
 * MyOkAuthHttpClient. The callback reads the response body and first lets isEntryReCheck catch
 * codes 1157 and 1200 and open the real-name or face-verification screen. Otherwise it parses the
 * JSON into an HttpBackType and reports onback_true or onback_error to the listener, with success
 * posted to the main looper. Depending on the constructor, it also toasts the server message,
 * sends the user to login on codes 1005 or 4, and retries timed-out GETs.
 */
package com.hyphenate.easeui.OkHttpUtils.AuthOkHttpUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.LoadingDailog;
import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.bean.DxBaseBean;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxVerificationCodeActivity;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientCall_Auth_Back {
    private static String tag = "HttpClientCall_Auth_Back";
    /**
     * Holds the environment base right after sureHttpBaseUrl, then the complete request URL once a
     * connect method has run; every send method reads it.
     */
    private String BASICURL = "";
    /**
     * Base used only by the four-argument connect, which puts the method path after it instead of
     * after BASICURL.
     */
    private String AUTHBASICURL = "";
    /**
     * Callback created by the constructor and stored by a connect method; every send method passes
     * it to MyOkAuthHttpClient, which is how the response reaches the parsing code below.
     */
    private Callback listenerTe;
    private Timer timer;
    private LoadingDailog loadingDailog;
    private AlertDialog alertDialog;
    /**
     * Cap on timeout retries in the two retrying constructors: with 10, a GET is resent at most 10
     * times before the error is reported.
     */
    private int maxLoadTimes = 10;
    /**
     * Same object as the constructor's listener argument, kept in a field so the anonymous
     * callbacks and posted Runnables can reach it.
     */
    private CallBackListener callBackListenerTe;

    /**
     * Sends to AUTHBASICURL plus the method path and can show a loading dialog first. Unlike the
     * other constructors, it falls back to errno and errmsg when code or msg is missing.
     */
    public HttpClientCall_Auth_Back(final Activity activity, String basicurl
            , String method
            , List httpClientSPList
            , final Boolean isloading
            , final CallBackListener callBackListener) {
        sureHttpBaseUrl();
        if (isloading) DxModel.getInstance().showLoadingDialog(activity, "", false);
        callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        // Only builds the URL and stores this callback; nothing goes over the network until the
        // caller invokes get, post or postfile on this instance.
        HttpClientCall_connect(basicurl, method, httpClientSPList, new Callback() {
            @Override // 网络错误会回调这个方法
            public void onFailure(Call call, IOException e) {
                // If the activity is null, finishing or destroyed, the result is dropped
                // completely: the dialog is not closed and the listener hears nothing.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading) DxModel.getInstance().closeLoadingDialog();
                    EMLog.d(tag, "网络错误");
                    // -1222 with the network-error text is the code these callbacks give the
                    // listener for a transport failure.
                    httpBackType.errorcode = -1222;
                    httpBackType.msg = "网络错误！";
                    callBackListenerTe.onback_error(httpBackType);
                    callBackListenerTe.isClick();
                }
            }

            @Override // 只有请求完成才会回调这个方法
            public void onResponse(Call call, Response response) throws IOException {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading) DxModel.getInstance().closeLoadingDialog();
                    // The body can be read only once, so it is kept in this string; trim keeps
                    // leading or trailing whitespace out of the code checks and JSON parsing.
                    String string = response.body().string().trim();
                    EMLog.d(tag, "返回数据：" + string);
                    // isEntryReCheck may already have started the verification or face screen by
                    // the time it returns; its result decides whether normal parsing is skipped.
                    String reCheckCode = isEntryReCheck(string);
                    // Both recheck branches call onback_error directly on the thread running this
                    // callback and do not call isClick.
                    if ("1157".equals(reCheckCode)) {
                        httpBackType.errorcode = 1157;
                        httpBackType.msg = getErrMsgFroCode("1157");
                        callBackListener.onback_error(httpBackType);
                    } else if ("1200".equals(reCheckCode)) {
                        httpBackType.errorcode = 1200;
                        httpBackType.msg = getErrMsgFroCode("1200");
                        callBackListener.onback_error(httpBackType);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // optInt gives 0 when the key is absent, which triggers the fallback.
                            // For example, the body {"errno":7,"errmsg":"bad"} yields errorcode 7
                            // and msg "bad". An explicit code of 0 also falls through to errno.
                            int optInt = jsonObject.optInt("code");
                            if (optInt == 0) {
                                optInt = jsonObject.optInt("errno");
                            }
                            String optString = jsonObject.optString("msg");
                            if ("".equals(optString)) {
                                optString = jsonObject.optString("errmsg");
                            }
                            httpBackType.errorcode = optInt;
                            httpBackType.msg = optString;
                            // "data" is read both ways: only the matching getter returns non-null,
                            // so an object fills data and an array fills array_data, and both stay
                            // null when the key is absent.
                            httpBackType.data = jsonObject.optJSONObject("data");
                            httpBackType.array_data = jsonObject.optJSONArray("data");
                            // Any nonzero code counts as an error. The toast is posted to the main
                            // looper because Toast needs a Looper thread, while onback_error
                            // itself runs directly on the callback thread.
                            if (!(httpBackType.errorcode == 0)) {
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, httpBackType.msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Codes 1005 and 4 additionally route the user to the login screen
                                // through DxModel before the listener is told of the error.
                                if (httpBackType.errorcode == 1005 || httpBackType.errorcode == 4) {
                                    DxModel.getInstance().retunLoginactivity(activity);
                                }
                                callBackListenerTe.onback_error(httpBackType);
                                callBackListenerTe.isClick();
                            } else {
                                // Success is posted to the main thread, so onback_true handlers
                                // may update views directly.
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackListenerTe.onback_true(httpBackType);
                                        callBackListenerTe.isClick();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A body that passes the reCheck step but is not a JSON object ends
                            // here. The loading dialog is already closed and the listener gets
                            // onback_error.
                            e.printStackTrace();
                            httpBackType.errorcode = -1222;
                            httpBackType.msg = "网络错误！";
                            callBackListenerTe.onback_error(httpBackType);
                            callBackListenerTe.isClick();
                        }
                    }
                }
            }
        });
    }

    /**
     * Variant that retries timed-out GETs and stores the raw body in allmsg. It does not show a
     * loading dialog itself but closes one when isloading is true.
     */
    public HttpClientCall_Auth_Back(final Activity activity, String basicurl //Okhttp网络请求 请求方法
            , List httpClientSPList//Okhttp网络请求 请求参数
            , final Boolean isloading//Okhttp网络请求 是否关闭加载
            , final CallBackListener callBackListener) {//实现回调监听
        sureHttpBaseUrl();
        callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        // A one-element array lets the anonymous callback change the count. The count survives
        // retries because the same callback instance is passed again as this.
        final int[] serversLoadTimes = {0};
        HttpClientCall_connect(basicurl, httpClientSPList, new Callback() {
            @Override // 网络错误会回调这个方法
            public void onFailure(Call call, IOException e) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // GET 请求超时后重试
                    if ((e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) && serversLoadTimes[0] < maxLoadTimes) {
                        // Only GET is retried; other methods with a timeout go straight to the
                        // error report below.
                        if ("GET".equals(call.request().method())) {
                            try {
                                // Linear backoff: attempts 1 to 10 wait 0, 500, 1000 … 4500 ms,
                                // 22.5 s of sleep in all, on the thread running onFailure. The
                                // counter is raised only after the sleep, so an interrupt leaves
                                // it unchanged and falls through to the error report.
                                Thread.sleep(serversLoadTimes[0] * 500);
                                serversLoadTimes[0]++;
                                // Re-sent through the two-argument get with the URL alone and this
                                // same callback. The return skips the error report until the
                                // retries run out.
                                MyOkAuthHttpClient.getInstance().get(call.request().url().toString(), this);
                                return;
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    if (isloading) DxModel.getInstance().closeLoadingDialog();
                    EMLog.d(tag, "网络错误");
                    // allmsg is cleared so a failed call carries no body text to the listener.
                    httpBackType.allmsg = "";
                    httpBackType.errorcode = -1222;
                    httpBackType.msg = "网络错误";
                    callBackListenerTe.onback_error(httpBackType);
                    callBackListenerTe.isClick();
                }
            }

            @Override // 只有请求完成才会回调这个方法
            public void onResponse(Call call, Response response) throws IOException {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading) DxModel.getInstance().closeLoadingDialog();
                    String string = response.body().string().trim();
                    EMLog.d(tag, "返回数据：" + string);
                    String reCheckCode = isEntryReCheck(string);
                    if ("1157".equals(reCheckCode)) {
                        httpBackType.errorcode = 1157;
                        httpBackType.msg = getErrMsgFroCode("1157");
                        callBackListener.onback_error(httpBackType);
                    } else if ("1200".equals(reCheckCode)) {
                        httpBackType.errorcode = 1200;
                        httpBackType.msg = getErrMsgFroCode("1200");
                        callBackListener.onback_error(httpBackType);
                    } else {
                        try {
                            // Set before parsing, so the raw trimmed body is stored even when the
                            // JSON parse below fails.
                            httpBackType.allmsg = string;
                            JSONObject jsonObject = new JSONObject(string);
                            httpBackType.errorcode = jsonObject.optInt("code");
                            httpBackType.msg = jsonObject.optString("msg");
                            httpBackType.data = jsonObject.optJSONObject("data");
                            httpBackType.array_data = jsonObject.optJSONArray("data");
                            if (!(httpBackType.errorcode == 0)) {
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, httpBackType.msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                if (httpBackType.errorcode == 1005 || httpBackType.errorcode == 4) {
                                    DxModel.getInstance().retunLoginactivity(activity);
                                }
                                callBackListenerTe.onback_error(httpBackType);
                                callBackListenerTe.isClick();
                            } else {
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackListenerTe.onback_true(httpBackType);
                                        callBackListenerTe.isClick();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            httpBackType.errorcode = -1222;
                            httpBackType.msg = "网络错误";
                            callBackListenerTe.onback_error(httpBackType);
                            callBackListenerTe.isClick();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends to the environment base plus basicurl and can show a loading dialog. Server errors are
     * toasted only when isToast is true.
     */
    public HttpClientCall_Auth_Back(final Activity activity, String basicurl
            , List httpClientSPList
            , final Boolean isloading
            , final boolean isToast
            , final CallBackListener callBackListener) {
        sureHttpBaseUrl();
        if (isloading) DxModel.getInstance().showLoadingDialog(activity, "loading...", false);
        callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        HttpClientCall_connect(basicurl, httpClientSPList, new Callback() {
            @Override // 网络错误会回调这个方法
            public void onFailure(Call call, IOException e) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading) DxModel.getInstance().closeLoadingDialog();
                    EMLog.d(tag, "网络错误");
                    httpBackType.errorcode = -1222;
                    httpBackType.msg = "网络错误";
                    callBackListenerTe.onback_error(httpBackType);
                    callBackListenerTe.isClick();
                }
            }

            @Override // 只有请求完成才会回调这个方法
            public void onResponse(Call call, Response response) throws IOException {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading) DxModel.getInstance().closeLoadingDialog();
                    String string = response.body().string().trim();
                    EMLog.d(tag, "返回数据：" + string);
                    String reCheckCode = isEntryReCheck(string);
                    if ("1157".equals(reCheckCode)) {
                        httpBackType.errorcode = 1157;
                        httpBackType.msg = getErrMsgFroCode("1157");
                        callBackListener.onback_error(httpBackType);
                    } else if ("1200".equals(reCheckCode)) {
                        httpBackType.errorcode = 1200;
                        httpBackType.msg = getErrMsgFroCode("1200");
                        callBackListener.onback_error(httpBackType);
                    }else {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            httpBackType.errorcode = jsonObject.optInt("code");
                            httpBackType.msg = jsonObject.optString("msg");
                            httpBackType.data = jsonObject.optJSONObject("data");
                            httpBackType.array_data = jsonObject.optJSONArray("data");
                            if (!(httpBackType.errorcode == 0)) {
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isToast gates only the toast; the login redirect and
                                        // onback_error still run for every nonzero code.
                                        if (isToast) {
                                            Toast.makeText(activity, httpBackType.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                if (httpBackType.errorcode == 1005 || httpBackType.errorcode == 4) {
                                    DxModel.getInstance().retunLoginactivity(activity);
                                }
                                callBackListenerTe.onback_error(httpBackType);
                                callBackListenerTe.isClick();
                            } else {
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackListenerTe.onback_true(httpBackType);
                                        callBackListenerTe.isClick();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Activity-free variant: no lifecycle guard, dialog, toast or login redirect. Results reach
     * the listener even after the calling screen has closed.
     */
    public HttpClientCall_Auth_Back(String basicurl, List httpClientSPList, final CallBackListener callBackListener) {
        sureHttpBaseUrl();
        callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        HttpClientCall_connect(basicurl, httpClientSPList, new Callback() {
            @Override // 网络错误会回调这个方法
            public void onFailure(Call call, IOException e) {
                EMLog.d(tag, "网络错误");
                httpBackType.errorcode = -1222;
                httpBackType.msg = "网络错误";
                callBackListenerTe.onback_error(httpBackType);
                callBackListenerTe.isClick();
            }

            @Override // 只有请求完成才会回调这个方法
            public void onResponse(Call call, Response response) throws IOException {
                // Runs without any activity check, so the listener is called no matter what screen
                // is showing.
                String string = response.body().string().trim();
                EMLog.d(tag, "返回数据：" + string);
                String reCheckCode = isEntryReCheck(string);
                if ("1157".equals(reCheckCode)) {
                    httpBackType.errorcode = 1157;
                    httpBackType.msg = getErrMsgFroCode("1157");
                    callBackListener.onback_error(httpBackType);
                } else if ("1200".equals(reCheckCode)) {
                    httpBackType.errorcode = 1200;
                    httpBackType.msg = getErrMsgFroCode("1200");
                    callBackListener.onback_error(httpBackType);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        httpBackType.errorcode = jsonObject.optInt("code");
                        httpBackType.msg = jsonObject.optString("msg");
                        httpBackType.data = jsonObject.optJSONObject("data");
                        httpBackType.array_data = jsonObject.optJSONArray("data");
                        if (!(httpBackType.errorcode == 0)) {
                            // Unlike success, which is posted to the main thread, an error is
                            // delivered directly on the thread that ran this callback.
                            callBackListenerTe.onback_error(httpBackType);
                            callBackListenerTe.isClick();
                        } else {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBackListenerTe.onback_true(httpBackType);
                                    callBackListenerTe.isClick();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Plain variant for a complete URL: connect_ordinary adds no environment base, and the
     * listener gets the HTTP status and raw body instead of parsed fields. The flag argument only
     * distinguishes this overload from the others.
     */
    public HttpClientCall_Auth_Back(String basicurl, List httpClientSPList, final CallBackListener_Ordinary callBackListener, boolean flag) {
        sureHttpBaseUrl();
        final CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType = new CallBackListener_Ordinary.HttpBackType_Ordinary();
        // Nothing is sent until a send method is called, just as in the other constructors.
        HttpClientCall_connect_ordinary(basicurl, httpClientSPList, new Callback() {
            @Override // 网络错误会回调这个方法
            public void onFailure(Call call, IOException e) {
                EMLog.d(tag, "网络错误");
                httpBackType.errorcode = -1222;
                httpBackType.msg = "网络错误";
                // This listener type has no isClick, so only onback_error is called here.
                callBackListener.onback_error(httpBackType);
            }

            @Override // 只有请求完成才会回调这个方法
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string().trim();
                EMLog.d(tag, "返回数据：" + string);
                String reCheckCode = isEntryReCheck(string);
                if ("1157".equals(reCheckCode)) {
                    httpBackType.errorcode = 1157;
                    httpBackType.msg = getErrMsgFroCode("1157");
                    callBackListener.onback_error(httpBackType);
                }
                else if ("1200".equals(reCheckCode)) {
                    httpBackType.errorcode = 1200;
                    httpBackType.msg = getErrMsgFroCode("1200");
                    callBackListener.onback_error(httpBackType);
                }
                else {
                    // No JSON parsing or code check happens here. errorcode is the HTTP status,
                    // such as 200 or 404, msg is the whole trimmed body, and onback_true fires on
                    // the callback thread for any status that passes the recheck.
                    httpBackType.errorcode=response.code();
                    httpBackType.msg= string;
                    callBackListener.onback_true(httpBackType);
                }
            }
        });
    }

    /**
     * Activity-free variant with the same GET timeout retry as the second constructor. It closes
     * the loading dialog on completion when isloading is true.
     */
    public HttpClientCall_Auth_Back(String basicurl, List httpClientSPList, final Boolean isloading, final CallBackListener callBackListener) {
        sureHttpBaseUrl();
        callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        final int[] serversLoadTimes = {0};
        HttpClientCall_connect(basicurl, httpClientSPList, new Callback() {
            @Override // 网络错误会回调这个方法
            public void onFailure(Call call, IOException e) {
                // GET 请求超时后重试
                if ((e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) && serversLoadTimes[0] < maxLoadTimes) {
                    if ("GET".equals(call.request().method())) {
                        try {
                            Thread.sleep(serversLoadTimes[0] * 500);
                            serversLoadTimes[0]++;
                            MyOkAuthHttpClient.getInstance().get(call.request().url().toString(), this);
                            return;
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Reached after retries run out, after an interrupted sleep, or for any
                // non-timeout failure or non-GET request.
                if (isloading) DxModel.getInstance().closeLoadingDialog();
                EMLog.d(tag, "网络错误");
                httpBackType.allmsg = "";
                httpBackType.errorcode = -1222;
                httpBackType.msg = "网络错误";
                callBackListenerTe.onback_error(httpBackType);
                callBackListenerTe.isClick();
            }

            @Override // 只有请求完成才会回调这个方法
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed before the body is read, so it disappears even if parsing
                // later fails.
                if (isloading) DxModel.getInstance().closeLoadingDialog();
                String string = response.body().string().trim();
                EMLog.d(tag, "返回数据：" + string);
                String reCheckCode = isEntryReCheck(string);
                if ("1157".equals(reCheckCode)) {
                    httpBackType.errorcode = 1157;
                    httpBackType.msg = getErrMsgFroCode("1157");
                    callBackListener.onback_error(httpBackType);
                } else if ("1200".equals(reCheckCode)) {
                    httpBackType.errorcode = 1200;
                    httpBackType.msg = getErrMsgFroCode("1200");
                    callBackListener.onback_error(httpBackType);
                } else {
                    try {
                        // allmsg keeps the raw trimmed body, so listeners can read fields that
                        // HttpBackType does not extract.
                        httpBackType.allmsg = string;
                        JSONObject jsonObject = new JSONObject(string);
                        httpBackType.errorcode = jsonObject.optInt("code");
                        httpBackType.msg = jsonObject.optString("msg");
                        httpBackType.data = jsonObject.optJSONObject("data");
                        httpBackType.array_data = jsonObject.optJSONArray("data");
                        if (!(httpBackType.errorcode == 0)) {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            if (httpBackType.errorcode == 1005 || httpBackType.errorcode == 4) {
                            }
                            // onback_error runs on the callback thread, while onback_true below is
                            // posted to the main looper.
                            callBackListenerTe.onback_error(httpBackType);
                            callBackListenerTe.isClick();
                        } else {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBackListenerTe.onback_true(httpBackType);
                                    callBackListenerTe.isClick();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds BASICURL from the environment base plus basicurl and a query. Each list element's
     * toString is appended as is after a single '?', with no separator added, so items "a=1&" and
     * "b=2" give "?a=1&b=2". An empty list leaves a trailing '?', and a null list throws
     * NullPointerException at size().
     */
    public void HttpClientCall_connect(final String basicurl, List httpClientSPList, final Callback callback) {
//        拼接url
        String httpClientsString_temp = "?";
        for (int i = 0; i < httpClientSPList.size(); i++) {
            httpClientsString_temp = httpClientsString_temp + httpClientSPList.get(i).toString();
        }
        // This appends to the current BASICURL, so it relies on sureHttpBaseUrl having just reset
        // it to the environment base.
        BASICURL = BASICURL + basicurl + httpClientsString_temp;
        EMLog.d(tag, BASICURL);
        // Stores the callback for the send methods; until one of them runs, this instance has only
        // prepared a URL.
        listenerTe = callback;
    }

    /**
     * Builds BASICURL by assignment from AUTHBASICURL, xmlPadEnd and the same '?'-prefixed query,
     * so the current BASICURL value does not matter here.
     */
    public void HttpClientCall_connect(String basicurl, String xmlPadEnd, List httpClientSPList, final Callback callback) {
//        拼接url
        String httpClientsString_temp = "?";
        for (int i = 0; i < httpClientSPList.size(); i++) {
            httpClientsString_temp = httpClientsString_temp + httpClientSPList.get(i).toString();
        }
        BASICURL = AUTHBASICURL + xmlPadEnd + httpClientsString_temp;
        EMLog.d(tag, BASICURL);
        listenerTe = callback;
    }

    /**
     * Uses url as the whole address without any environment base. A null list adds no '?' at all,
     * while an empty list adds a lone '?'.
     */
    public void HttpClientCall_connect_ordinary(String url, List httpClientSPList, final Callback callback) {
//        拼接url
        String httpClientsString_temp = "";
        if (httpClientSPList != null) {
            httpClientsString_temp = "?";
            for (int i = 0; i < httpClientSPList.size(); i++) {
                httpClientsString_temp = httpClientsString_temp + httpClientSPList.get(i).toString();
            }
        }
        BASICURL = url + httpClientsString_temp;
        EMLog.d(tag, BASICURL);
        listenerTe = callback;
    }

    /**
     * Each send method uses the URL and callback stored by the constructor; calling one twice
     * sends the same request again to the same callback.
     */
    public void get() {
        MyOkAuthHttpClient.getInstance().get(BASICURL, listenerTe);
    }

    /**
     * Headers apply to this attempt only; a timeout retry in the retrying constructors calls the
     * plain two-argument get with the URL alone.
     */
    public void get(Map<String, String> headermap) {
        MyOkAuthHttpClient.getInstance().get(BASICURL, headermap, listenerTe);

    }

    /**
     * The form fields go in the body, while any list parameters stay in BASICURL's query string.
     */
    public void post(FormBody.Builder httpClientFBuilder) {
        FormBody body = httpClientFBuilder.build();
        MyOkAuthHttpClient.getInstance().post(BASICURL, body, listenerTe);
    }

    /**
     * Sends the given string as the request body to the same prepared URL and callback.
     */
    public void post(String jsonString) {
        MyOkAuthHttpClient.getInstance().post(BASICURL, jsonString, listenerTe);

    }

    /**
     * Uploads a single file to the prepared URL; the response goes through the same parsing as
     * every other request.
     */
    public void postfile(File file) {
        MyOkAuthHttpClient.getInstance().postfile(BASICURL, file, listenerTe);
    }

    /**
     * Multi-file upload; how the files are encoded is left to MyOkAuthHttpClient.
     */
    public void postfile(List<File> files) {
        MyOkAuthHttpClient.getInstance().postfile(BASICURL, files, listenerTe);
    }

    /**
     * Same upload as above with extra headers passed through.
     */
    public void postfile(Map<String, String> headermap, List<File> files) {
        MyOkAuthHttpClient.getInstance().postfile(BASICURL, headermap, files, listenerTe);
    }

    private Handler mainHandler;

    /**
     * Handler on the main looper, created lazily once per instance; it carries the toasts and
     * success callbacks off the network callback thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 是否要进入人脸识别
     *
     * @param json
     * @return
     */
    private String isEntryReCheck(String json) {
        // Parses the body with fastjson into DxBaseBean and returns its code, with side effects
        // for 1157 and 1200. Any parse exception or null bean returns "", so non-JSON bodies fall
        // through to the caller's own parsing.
        DxBaseBean bean;
        try {
            bean = JSON.parseObject(json, DxBaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (bean == null) {
            return "";
        }
        // For 1157, starts DxVerificationCodeActivity from the activity EaseBaseActivity reports
        // as current. Any exception there is printed and swallowed, and 1157 is still returned.
        if ("1157".equals(bean.getCode())) {
            //1157:需要去进行实名认证
            try {
                Activity baseActivity = EaseBaseActivity.getCurrentActivity();
                baseActivity.startActivity(new Intent(baseActivity, DxVerificationCodeActivity.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "1157";
        } else if ("1200".equals(bean.getCode())) {
            //1200:需要去做人脸识别
            FaceVerify.getInstance(EaseBaseActivity.getCurrentActivity()).setFaceActivityTine("");
            Message msg = new Message();
            msg.what = FaceVerify.handler_start_activity;
            msg.arg1 = FaceVerify.handler_start_activity;
            FaceVerify.faceHandle.sendMessage(msg);
            return "1200";
        }
        // Any other code is returned unchanged. Callers only compare it with "1157" and "1200"
        // through equals on the literal, so a null code falls to the normal path.
        return bean.getCode();
    }

    /**
     * Maps the two recheck codes to the prompts shown in HttpBackType.msg; any other code maps to
     * an empty message.
     */
    private String getErrMsgFroCode(String code) {
        switch (code) {
            case "1157"://需要去进行实名认证
                return "请进行实名认证";
            case "1200"://需要去做人脸识别
                return "请进行人脸识别";

        }
        return "";
    }

    /**
     * Selects production or test URLs from HttpClient_Constants.isProduction. It must run before a
     * connect method, because the two-argument connect appends to BASICURL.
     */
    private void sureHttpBaseUrl() {
        if (HttpClient_Constants.isProduction) {
            BASICURL = HttpClient_Constants.BASICURL_Prod;
            AUTHBASICURL = HttpClient_Constants.AUTHBASICURL_Prod;
        } else {
            BASICURL = HttpClient_Constants.BASICURL_Test;
            AUTHBASICURL = HttpClient_Constants.AUTHBASICURL_Test;
        }
    }

}
