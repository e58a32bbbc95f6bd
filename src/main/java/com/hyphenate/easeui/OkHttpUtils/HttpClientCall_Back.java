/*
 * Wraps a single HTTP call to the app's JSON API. Each constructor picks the production or test
 * base URL, builds the full request URL from a path and query parts, and stores an OkHttp Callback
 * that decodes the reply for a listener. The caller must then start the call with get, post or
 * postfile, which send the stored URL and callback through MyOkHttpClient. If a constructor
 * returned early, no callback is stored and those methods do nothing. Most paths share the
 * DxModel.isHttpRequest flag: it is set to 1 while a call is in flight and reset to 0 when the
 * call ends, and a second gated call made meanwhile is refused with -1223. Replies first go
 * through isEntryReCheck, which may open verification screens for codes 1157 and 1200; their code,
 * msg and data are then parsed and, except in the raw-text constructor, passed to the listener on
 * the main thread.
 */
package com.hyphenate.easeui.OkHttpUtils;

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
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.bean.DxBaseBean;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxVerificationCodeActivity;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.HttpRequestTools;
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

/**
 * Each instance serves one request. BASICURL is replaced by the complete URL during construction,
 * so calling get or post a second time on the same instance repeats the same URL with the same
 * callback.
 */
public class HttpClientCall_Back {
    private static String tag = "HttpClientCall_Back";
    /**
     * Holds the base URL chosen by sureHttpBaseUrl until a connect method runs, and from then on
     * holds the complete request URL that get, post and postfile send to.
     */
    private String BASICURL = "";
    /**
     * Base URL for the authorisation endpoints; only the constructor that takes authUrl builds its
     * request from it.
     */
    private String AUTHBASICURL = "";
    private LoadingDailog loadingDailog;
    private Timer timer = new Timer();
    /**
     * OkHttp callback stored by the connect methods. It stays null when a constructor is refused
     * by the gate, and that turns every request method into a no-op.
     */
    private Callback listenerTe;
    /**
     * Listener that the posted runnables report to, always followed by isClick, whether the call
     * succeeded or failed.
     */
    private CallBackListener callBackListenerTe;
    /**
     * Created on first use by getMainHandler and then reused for every post from this instance.
     */
    private Handler mainHandler;
    /**
     * Upper bound on timeout retries for GET requests in the two constructors that retry; the
     * retry counter is compared against it before each new attempt.
     */
    private int maxLoadTimes = 10;
    private AlertDialog alertDialog;

    /**
     * 鉴权对接入接口
     *
     * @param activity
     * @param apiUrl
     * @param authUrl
     * @param params
     * @param isloading
     * @param callBackListener
     */
    public HttpClientCall_Back(final Activity activity, final String apiUrl, String authUrl, List params, final Boolean isloading, final CallBackListener callBackListener) {
        // The base URLs must be set before HttpClientCall_connect runs, because it reads
        // AUTHBASICURL while building the URL.
        sureHttpBaseUrl();
        if (isloading)
            DxModel.getInstance().showLoadingDialog(activity, "", false);
        this.callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        // Whether this call is gated is decided by authUrl, matched exactly against the paths in
        // requestIsPass.
        final boolean isGated = requestIsPass(authUrl);
        if (isGated) {
            // A value of 0 means no gated call is in flight, so this call takes the flag.
            // Otherwise the call is refused synchronously on the caller's thread with -1223, and
            // no URL or callback is stored.
            if (DxModel.getInstance().isHttpRequest == 0)
                DxModel.getInstance().isHttpRequest = 1;
            else {
                if (isloading)
                    DxModel.getInstance().closeLoadingDialog();
                httpBackType.errorcode = -1223;
                httpBackType.msg = "请求频繁";
                callBackListener.onback_error(httpBackType);
                return;
            }
        }
        // Builds AUTHBASICURL + authUrl + "?" + params. The callback below runs only after the
        // caller starts the request with get or post.
        HttpClientCall_connect(apiUrl, authUrl, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The gate is released on every failure, even when the activity is gone and
                // nothing else happens, so later gated calls are not blocked forever.
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                // When the screen is finishing or destroyed, the failure is dropped: the loading
                // dialog is not closed and the listener is not called.
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading)
                        DxModel.getInstance().closeLoadingDialog();

                    EMLog.d(tag, "网络错误");
                    httpBackType.errorcode = -1222;
                    httpBackType.msg = "网络错误！";
                    // Posting to the main looper makes the listener and isClick run on the main
                    // thread, whatever thread delivered the failure.
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBackListenerTe.onback_error(httpBackType);
                            callBackListenerTe.isClick();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The gate is released before the activity check, so it is freed even when the
                // reply is discarded.
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                // If the activity is finishing or destroyed, the listener is never called; the
                // response and the loading dialog are closed.
                if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                    response.close();
                    if (isloading)
                        DxModel.getInstance().closeLoadingDialog();
                }
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading)
                        DxModel.getInstance().closeLoadingDialog();

                    // An OkHttp body can be consumed only once, so temp is the only copy of the
                    // reply that the following steps can use.
                    String temp = response.body().string().trim();
                    EMLog.d(tag, "返回数据：" + temp);
                    // Runs before the JSON parsing below and may start the verification screen or
                    // face verification as a side effect. For 1157 and 1200, onback_error and
                    // isClick are posted to the main thread.
                    String Str = isEntryReCheck(temp);
                    if ("1157".equals(Str)){
                        httpBackType.errorcode = Integer.parseInt("1157");
                        httpBackType.msg = getErrMsgFroCode("1157");
                        postBackError(httpBackType);
                    } else if ("1200".equals(Str)){
                        httpBackType.errorcode = Integer.parseInt("1200");
                        httpBackType.msg = getErrMsgFroCode("1200");
                        postBackError(httpBackType);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(temp);
                            // The status may arrive as code or errno; errno is read only when code
                            // is missing or 0. Example: {"code":0,"errno":7,"errmsg":"bad"} gives
                            // errorcode 7 and msg "bad", while {"code":3,"errno":7} gives 3. The
                            // message falls back to errmsg in the same way when msg is empty or
                            // missing.
                            int error = jsonObject.optInt("code");
                            if (error == 0) {
                                error = jsonObject.optInt("errno");
                            }
                            String msg = jsonObject.optString("msg");
                            if ("".equals(msg)) {
                                msg = jsonObject.optString("errmsg");
                            }
                            httpBackType.errorcode = error;
                            httpBackType.msg = msg;
                            // optJSONObject and optJSONArray each return null when data is not of
                            // their type, so at most one of data and array_data is non-null.
                            httpBackType.data = jsonObject.optJSONObject("data");
                            httpBackType.array_data = jsonObject.optJSONArray("data");

                            // Any non-zero code first shows msg as a toast, which has to be posted
                            // because Toast needs the main thread.
                            if (httpBackType.errorcode != 0) {
                                Handler handler = getMainHandler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, httpBackType.msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Codes 1005 and 4 send the user to the login screen from the
                                // callback thread, and the listener is not called for them.
                                if (httpBackType.errorcode == 1005 || httpBackType.errorcode == 4) {
                                    DxModel.getInstance().retunLoginactivity(activity);
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBackListenerTe.onback_error(httpBackType);
                                            callBackListenerTe.isClick();
                                        }
                                    });
                                }
                            } else {
                                // Code 0, or a reply with no code at all since optInt then gives
                                // 0, counts as success.
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackListenerTe.onback_true(httpBackType);
                                        callBackListenerTe.isClick();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A body that org.json cannot parse as an object is reported as -1222,
                            // the same code used for a transport failure, so the listener sees
                            // both cases alike.
                            httpBackType.errorcode = -1222;
                            httpBackType.msg = "网络错误";
                            postBackError(httpBackType);
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Plain API call to BASICURL + apiUrl that retries GET timeouts. It does not open the loading
     * dialog itself; isloading only decides whether the shared DxModel dialog is closed when the
     * call ends.
     */
    public HttpClientCall_Back(final Activity activity, final String apiUrl, List params, final Boolean isloading, final CallBackListener callBackListener) {
        sureHttpBaseUrl();
        this.callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        final boolean isGated = requestIsPass(apiUrl);
        if (isGated) {
            if (DxModel.getInstance().isHttpRequest == 0)
                DxModel.getInstance().isHttpRequest = 1;
            else {
                httpBackType.errorcode = -1223;
                httpBackType.msg = "请求频繁";
                callBackListener.onback_error(httpBackType);
                return;
            }
        }
        // A one-element array lets the anonymous callback change the count. The same callback
        // object is passed to each retry, so the count carries over between attempts.
        final int[] serversLoadTimes = {0};
        HttpClientCall_connect(apiUrl, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Only a GET failing with a SocketTimeoutException, or one as its cause, is retried, at
                    // most maxLoadTimes (10) times. Before each retry the OkHttp callback thread
                    // sleeps 0, 500, 1000 ... 4500 ms, 22500 ms in total over ten retries. The
                    // loading dialog stays open and the listener is not called until retries end.
                    // An interrupted sleep falls through to the error path.
                    if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                        if (serversLoadTimes[0] < maxLoadTimes) {
                            if ("GET".equals(call.request().method())) {
                                try {
                                    Thread.sleep(serversLoadTimes[0] * 500);
                                    serversLoadTimes[0]++;
                                    MyOkHttpClient.getInstance().get(call.request().url().toString(), this);
                                    return;
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                }
                            }
                        }
                    }

                    // Reached on non-timeout errors, on POSTs, after the tenth retry, or after an
                    // interrupted sleep.
                    if (isloading)
                        DxModel.getInstance().closeLoadingDialog();

                    EMLog.d(tag, "网络错误");
                    // allmsg carries the raw body on replies; on failure it is set to an empty
                    // string.
                    httpBackType.allmsg = "";
                    httpBackType.errorcode = -1222;
                    httpBackType.msg = "网络错误";
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBackListenerTe.onback_error(httpBackType);
                            callBackListenerTe.isClick();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                    response.close();
                    if (isloading)
                        DxModel.getInstance().closeLoadingDialog();
                }
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading)
                        DxModel.getInstance().closeLoadingDialog();

                    String temp = response.body().string().trim();
                    EMLog.d(tag, "返回数据：" + temp);
                    String Str = isEntryReCheck(temp);
                    if ("1157".equals(Str)){
                        httpBackType.errorcode = Integer.parseInt("1157");
                        httpBackType.msg = getErrMsgFroCode("1157");
                        postBackError(httpBackType);
                    } else if ("1200".equals(Str)){
                        httpBackType.errorcode = Integer.parseInt("1200");
                        httpBackType.msg = getErrMsgFroCode("1200");
                        postBackError(httpBackType);
                    } else {
                        try {
                            // allmsg is set before parsing, so listeners receive the raw text on
                            // success, on error codes, and on the -1222 parse-failure path.
                            httpBackType.allmsg = temp;

                            JSONObject jsonObject = new JSONObject(temp);
                            // optString also turns a numeric 444 into "444", so both forms match.
                            // The splash screen is started and the method returns without a toast
                            // or any listener call.
                            if ("444".equals(jsonObject.optString("code"))) {
                                try {
                                    HttpRequestTools.startSplashActivity();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            // Only code and msg are read here, without the errno or errmsg
                            // fallbacks of the auth constructor.
                            httpBackType.errorcode = jsonObject.optInt("code");
                            httpBackType.msg = jsonObject.optString("msg");
                            httpBackType.data = jsonObject.optJSONObject("data");
                            httpBackType.array_data = jsonObject.optJSONArray("data");

                            if (httpBackType.errorcode != 0) {
                                Handler handler = getMainHandler();
                                // Every non-zero code except 1200 shows msg as a toast.
                                if (httpBackType.errorcode != 1200) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, httpBackType.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                if (httpBackType.errorcode == 1005 || httpBackType.errorcode == 4) {
                                    DxModel.getInstance().retunLoginactivity(activity);
                                } else {
                                    getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBackListenerTe.onback_error(httpBackType);
                                            callBackListenerTe.isClick();
                                        }
                                    });
                                }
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
                            httpBackType.errorcode = -1222;
                            httpBackType.msg = "网络错误";
                            postBackError(httpBackType);
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as the previous constructor but without retries. It opens the shared loading
     * dialog with the text "loading..." and lets isToast suppress the error toast.
     */
    public HttpClientCall_Back(final Activity activity, final String apiUrl, List params, final Boolean isloading, final boolean isToast, final CallBackListener callBackListener) {
        sureHttpBaseUrl();
        if (isloading)
            DxModel.getInstance().showLoadingDialog(activity, "loading...", false);

        this.callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        final boolean isGated = requestIsPass(apiUrl);
        if (isGated) {
            if (DxModel.getInstance().isHttpRequest == 0)
                DxModel.getInstance().isHttpRequest = 1;
            else {
                // The dialog opened above is closed on refusal, because no callback will run to
                // close it.
                if (isloading)
                    DxModel.getInstance().closeLoadingDialog();
                httpBackType.errorcode = -1223;
                httpBackType.msg = "请求频繁";
                callBackListener.onback_error(httpBackType);

                return;
            }
        }
        HttpClientCall_connect(apiUrl, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading) {
                        DxModel.getInstance().closeLoadingDialog();
                    }

                    EMLog.d(tag, "网络错误");
                    httpBackType.errorcode = -1222;
                    httpBackType.msg = "网络错误";
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBackListenerTe.onback_error(httpBackType);
                            callBackListenerTe.isClick();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                    response.close();
                    if (isloading)
                        DxModel.getInstance().closeLoadingDialog();
                }
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (isloading) {
                        DxModel.getInstance().closeLoadingDialog();
                    }

                    String temp = response.body().string().trim();
                    EMLog.d(tag, "返回数据：" + temp);
                    String Str = isEntryReCheck(temp);
                    if ("1157".equals(Str)){
                        httpBackType.errorcode = Integer.parseInt("1157");
                        httpBackType.msg = getErrMsgFroCode("1157");
                        postBackError(httpBackType);
                    } else if ("1200".equals(Str)){
                        httpBackType.errorcode = Integer.parseInt("1200");
                        httpBackType.msg = getErrMsgFroCode("1200");
                        postBackError(httpBackType);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(temp);
                            httpBackType.errorcode = jsonObject.optInt("code");
                            httpBackType.msg = jsonObject.optString("msg");
                            httpBackType.data = jsonObject.optJSONObject("data");
                            httpBackType.array_data = jsonObject.optJSONArray("data");

                            if (httpBackType.errorcode != 0) {
                                Handler handler = getMainHandler();
                                // With isToast false, error codes still reach the listener or the
                                // login redirect; only the toast is skipped.
                                if (isToast) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isToast)
                                                Toast.makeText(activity, httpBackType.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                if (httpBackType.errorcode == 1005 || httpBackType.errorcode == 4) {
                                    DxModel.getInstance().retunLoginactivity(activity);
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBackListenerTe.onback_error(httpBackType);
                                            callBackListenerTe.isClick();
                                        }
                                    });
                                }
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
                            httpBackType.errorcode = -1222;
                            httpBackType.msg = "网络错误";
                            postBackError(httpBackType);
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Variant without an activity: no dialog, no toast, no login redirect and no liveness check.
     * Every completed call, including codes 1005 and 4, reaches the listener on the main thread.
     */
    public HttpClientCall_Back(String apiUrl, List params, final CallBackListener callBackListener) {
        sureHttpBaseUrl();
        this.callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        final boolean isGated = requestIsPass(apiUrl);
        if (isGated) {
            if (DxModel.getInstance().isHttpRequest == 0)
                DxModel.getInstance().isHttpRequest = 1;
            else {
                httpBackType.errorcode = -1223;
                httpBackType.msg = "请求频繁";
                callBackListener.onback_error(httpBackType);

                return;
            }
        }
        HttpClientCall_connect(apiUrl, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                EMLog.d(tag, "网络错误");
                httpBackType.errorcode = -1222;
                httpBackType.msg = "网络错误";
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBackListenerTe.onback_error(httpBackType);
                        callBackListenerTe.isClick();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                // Unlike the activity-based constructors, the body is read and reported even if
                // the screen that started the call has gone.
                String temp = response.body().string().trim();
                EMLog.d(tag, "返回数据：" + temp);
                String Str = isEntryReCheck(temp);
                if ("1157".equals(Str)){
                    httpBackType.errorcode = Integer.parseInt("1157");
                    httpBackType.msg = getErrMsgFroCode("1157");
                    postBackError(httpBackType);
                } else if ("1200".equals(Str)){
                    httpBackType.errorcode = Integer.parseInt("1200");
                    httpBackType.msg = getErrMsgFroCode("1200");
                    postBackError(httpBackType);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(temp);
                        httpBackType.errorcode = jsonObject.optInt("code");
                        httpBackType.msg = jsonObject.optString("msg");
                        httpBackType.data = jsonObject.optJSONObject("data");
                        httpBackType.array_data = jsonObject.optJSONArray("data");

                        if (httpBackType.errorcode != 0) {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBackListenerTe.onback_error(httpBackType);
                                    callBackListenerTe.isClick();
                                }
                            });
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
                        httpBackType.errorcode = -1222;
                        httpBackType.msg = "网络错误";
                        postBackError(httpBackType);
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 请求完整地址，返回内容原样回调
     *
     * @param apiUrl
     * @param params
     * @param callBackListener
     * @param isTest
     */
    public HttpClientCall_Back(String apiUrl, List params, final CallBackListener_Ordinary callBackListener, boolean isTest) {
        // apiUrl here is a complete address. sureHttpBaseUrl still runs, but
        // HttpClientCall_connect_ordinary then replaces BASICURL with apiUrl plus any query.
        sureHttpBaseUrl();
        final CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType = new CallBackListener_Ordinary.HttpBackType_Ordinary();
        // This constructor is always gated because it never consults requestIsPass, including for
        // the paths that list exempts.
        if (DxModel.getInstance().isHttpRequest == 0)
            DxModel.getInstance().isHttpRequest = 1;
        else {
            httpBackType.errorcode = -1223;
            httpBackType.msg = "请求频繁";
            callBackListener.onback_error(httpBackType);
            return;
        }
        HttpClientCall_connect_ordinary(apiUrl, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DxModel.getInstance().isHttpRequest = 0;
                EMLog.d(tag, "网络错误");
                httpBackType.errorcode = -1222;
                httpBackType.msg = "网络错误";
                // Called directly on the thread that delivers the callback, not posted to the main
                // thread; a listener must switch threads itself before touching views.
                callBackListener.onback_error(httpBackType);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DxModel.getInstance().isHttpRequest = 0;
                String temp = response.body().string().trim();
                EMLog.d(tag, "返回数据：" + temp);
                String Str = isEntryReCheck(temp);
                if ("1157".equals(Str)){
                    httpBackType.errorcode = Integer.parseInt("1157");
                    httpBackType.msg = getErrMsgFroCode("1157");
                    callBackListener.onback_error(httpBackType);
                } else if ("1200".equals(Str)){
                    httpBackType.errorcode = Integer.parseInt("1200");
                    httpBackType.msg = getErrMsgFroCode("1200");
                    callBackListener.onback_error(httpBackType);
                } else {
                    // errorcode holds the HTTP status (for example 200 or 500) and msg the trimmed
                    // raw body. onback_true is called for any status, including 4xx and 5xx.
                    httpBackType.errorcode = response.code();
                    httpBackType.msg = temp;
                    callBackListener.onback_true(httpBackType);
                }
            }
        });
    }

    /**
     * Variant without an activity that retries GET timeouts like the apiUrl constructor. It never
     * toasts or redirects to login.
     */
    public HttpClientCall_Back(String apiUrl, List params, final Boolean isloading, final CallBackListener callBackListener) {
        sureHttpBaseUrl();
        this.callBackListenerTe = callBackListener;
        final HttpBackType httpBackType = new HttpBackType();
        final boolean isGated = requestIsPass(apiUrl);
        if (isGated) {
            if (DxModel.getInstance().isHttpRequest == 0)
                DxModel.getInstance().isHttpRequest = 1;
            else {
                httpBackType.errorcode = -1223;
                httpBackType.msg = "请求频繁";
                callBackListener.onback_error(httpBackType);

                return;
            }
        }
        // Retry counter shared across re-entries of the callback below, as in the activity-based
        // retry constructor.
        final int[] serversLoadTimes = {0};
        HttpClientCall_connect(apiUrl, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                // The retry decision here does not depend on any screen being alive, so retries
                // continue after the user leaves the page that started the call.
                if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                    if (serversLoadTimes[0] < maxLoadTimes) {
                        if ("GET".equals(call.request().method())) {
                            try {
                                Thread.sleep(serversLoadTimes[0] * 500);
                                serversLoadTimes[0]++;
                                MyOkHttpClient.getInstance().get(call.request().url().toString(), this);
                                return;
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }
                        }
                    }
                }

                if (isloading)
                    DxModel.getInstance().closeLoadingDialog();

                EMLog.d(tag, "网络错误");
                httpBackType.allmsg = "";
                httpBackType.errorcode = -1222;
                httpBackType.msg = "网络错误";
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBackListenerTe.onback_error(httpBackType);
                        callBackListenerTe.isClick();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isGated)
                    DxModel.getInstance().isHttpRequest = 0;
                if (isloading)
                    DxModel.getInstance().closeLoadingDialog();

                String temp = response.body().string().trim();
                EMLog.d(tag, "返回数据：" + temp);
                String Str = isEntryReCheck(temp);
                if ("1157".equals(Str)){
                    httpBackType.errorcode = Integer.parseInt("1157");
                    httpBackType.msg = getErrMsgFroCode("1157");
                    postBackError(httpBackType);
                } else if ("1200".equals(Str)){
                    httpBackType.errorcode = Integer.parseInt("1200");
                    httpBackType.msg = getErrMsgFroCode("1200");
                    postBackError(httpBackType);
                } else {
                    try {
                        httpBackType.allmsg = temp;

                        JSONObject jsonObject = new JSONObject(temp);
                        httpBackType.errorcode = jsonObject.optInt("code");
                        httpBackType.msg = jsonObject.optString("msg");
                        httpBackType.data = jsonObject.optJSONObject("data");
                        httpBackType.array_data = jsonObject.optJSONArray("data");

                        if (httpBackType.errorcode != 0) {
                            // Codes 1005 and 4 are dropped: nothing is posted, so neither the
                            // listener nor isClick runs for them.
                            if (httpBackType.errorcode != 1005 && httpBackType.errorcode != 4) {
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackListenerTe.onback_error(httpBackType);
                                        callBackListenerTe.isClick();
                                    }
                                });
                            }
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
                        httpBackType.errorcode = -1222;
                        httpBackType.msg = "网络错误";
                        postBackError(httpBackType);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the query by appending each param's toString after "?" with no separator, so items
     * must carry their own "&". Example: params ["id=3", "&page=1"] with authUrl "/a" gives
     * AUTHBASICURL + "/a?id=3&page=1". An empty list leaves a trailing "?", and a null list throws
     * because size() is called on it.
     */
    public void HttpClientCall_connect(String apiUrl, String authUrl, List params, Callback listenerTe) {
        String temp = "";
        String Astr = "?";
        for (int i = 0; i < params.size(); i++) {
            Astr = Astr + params.get(i).toString();
        }
        temp += AUTHBASICURL;
        temp += authUrl;

        BASICURL = temp + Astr;
        EMLog.d(tag, BASICURL);
        this.listenerTe = listenerTe;
    }

    /**
     * Prefixes the current BASICURL, which must still be the base set by sureHttpBaseUrl. Example:
     * with base B, "/user/info" and ["uid=5"], the URL becomes B + "/user/info?uid=5". A second
     * run on the same instance would prepend the URL that was already built.
     */
    public void HttpClientCall_connect(String apiUrl, List params, Callback listenerTe) {
        String temp = "";
        String Astr = "?";
        for (int i = 0; i < params.size(); i++) {
            Astr = Astr + params.get(i).toString();
        }
        temp += BASICURL;
        temp += apiUrl;

        BASICURL = temp + Astr;
        EMLog.d(tag, BASICURL);
        this.listenerTe = listenerTe;
    }

    /**
     * apiUrl is used as given. Null params add no "?" at all, while an empty list adds a bare "?".
     */
    public void HttpClientCall_connect_ordinary(String apiUrl, List params, Callback listenerTe) {
        String temp = "";
        String Astr = "";
        if (null != params) {
            Astr = "?";
            for (int i = 0; i < params.size(); i++) {
                Astr = Astr + params.get(i).toString();
            }
        }
        temp += apiUrl;

        BASICURL = temp + Astr;
        EMLog.d(tag, BASICURL);
        this.listenerTe = listenerTe;
    }

    /**
     * GET请求
     */
    public void get() {
        // When the constructor was refused by the gate, no callback is stored and this returns
        // silently; the listener has already received -1223.
        if (listenerTe != null) {
            MyOkHttpClient.getInstance().get(BASICURL, listenerTe);
        }
    }

    /**
     * GET请求
     *
     * @param params
     */
    public void get(Map<String, String> params) {
        // The map is passed to MyOkHttpClient along with the built URL; the list params given to
        // the constructor are already part of that URL.
        if (listenerTe != null) {
            MyOkHttpClient.getInstance().get(BASICURL, params, listenerTe);
        }
    }


    /**
     * post请求
     *
     * @param params
     */
    public void post(FormBody.Builder params) {
        // The form body is built here, when the request is sent, from whatever the builder holds
        // at that moment.
        if (listenerTe != null) {
            MyOkHttpClient.getInstance().post(BASICURL, params.build(), listenerTe);
        }
    }

    /**
     * post请求
     *
     * @param params
     */
    public void post(String params) {
        // The string body is handed to MyOkHttpClient together with the built URL and the stored
        // callback.
        if (listenerTe != null) {
            MyOkHttpClient.getInstance().post(BASICURL, params, listenerTe);
        }
    }

    /**
     * 上传文件
     *
     * @param file_Participation
     */
    public void postfile(File file_Participation) {
        // Uploads one file to the built URL; it is skipped when no callback is stored.
        if (listenerTe != null) {
            MyOkHttpClient.getInstance().postfile(BASICURL, file_Participation, listenerTe);
        }
    }

    public void postfile(List<File> patn) {
        // Uploads several files in one request to the built URL.
        if (listenerTe != null) {
            MyOkHttpClient.getInstance().postfile(BASICURL, patn, listenerTe);
        }
    }

    public void postfile(Map<String, String> params, List<File> patn) {
        // Sends form fields together with the files in one upload.
        if (listenerTe != null) {
            MyOkHttpClient.getInstance().postfile(BASICURL, params, patn, listenerTe);
        }
    }

    /**
     * The handler is bound to the main looper, so its runnables execute on the UI thread. It is
     * created on first use and cached for later posts from the same instance.
     */
    private Handler getMainHandler() {
        Handler handler;
        if (mainHandler == null) {
            handler = new Handler(Looper.getMainLooper());
            mainHandler = handler;
        } else {
            handler = mainHandler;
        }
        return handler;
    }

    /**
     * Shared path for the 1157, 1200 and JSON-parse error replies; like the other error posts it
     * ends with isClick.
     */
    private void postBackError(final HttpBackType httpBackType) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callBackListenerTe.onback_error(httpBackType);
                callBackListenerTe.isClick();
            }
        });
    }

    /**
     * Returns false only for the six exact strings below, which marks them as exempt from the
     * single-flight gate. Any other string returns true and is gated, including the same path with
     * a query or a full URL.
     */
    private boolean requestIsPass(String apiUrl) {
        if ("/user/login".equals(apiUrl) || "/user/getAdvertEx".equals(apiUrl)
                || "/user/gvip/receiveLog".equals(apiUrl)
                || "/user/gvip/info".equals(apiUrl)
                || "/user/addGrpSrc".equals(apiUrl)
                || "/user/bindAppid".equals(apiUrl)) {
            return false;
        }
        return true;
    }

    /**
     * 检查返回的code：1157 跳转实名认证页面，1200 启动人脸识别，返回code
     */
    private String isEntryReCheck(String jsonObject) {
        // Parses the body with fastjson into DxBaseBean, separately from the org.json parsing the
        // callers do afterwards.
        DxBaseBean bean;
        try {
            bean = JSON.parseObject(jsonObject, DxBaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable body or null bean gives "". Callers compare only against 1157 and
            // 1200, so these replies continue to the org.json parse.
            return "";
        }
        if (bean == null) {
            return "";
        }
        if ("1157".equals(bean.getCode())) {
            try {
                // Starts the verification screen from whatever activity is current. If that fails,
                // for example because there is none, the exception is printed and 1157 is still
                // returned.
                Activity activity = EaseBaseActivity.getCurrentActivity();
                Intent intent = new Intent(activity, DxVerificationCodeActivity.class);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "1157";
        }
        if ("1200".equals(bean.getCode())) {
            // Face verification is started through the message sent to FaceVerify's handler, not
            // directly from this thread.
            FaceVerify.getInstance(EaseBaseActivity.getCurrentActivity()).setFaceActivityTine("");
            Message message = new Message();
            message.what = FaceVerify.handler_start_activity;
            message.arg1 = FaceVerify.handler_start_activity;
            FaceVerify.faceHandle.sendMessage(message);
            return "1200";
        }
        // Any other code is returned as is, and it may be null when the body has no code field.
        return bean.getCode();
    }

    /**
     * Messages for the two codes that isEntryReCheck intercepts; any other code gives an empty
     * string.
     */
    private String getErrMsgFroCode(String code) {
        switch (code) {
            case "1157":
                return "请进行实名认证";
            case "1200":
                return "请进行人脸识别";
            default:
                return "";
        }
    }

    /**
     * Chooses production or test URLs from HttpClient_Constants.isProduction. This must run before
     * a connect method, which uses BASICURL or AUTHBASICURL as the prefix.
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
