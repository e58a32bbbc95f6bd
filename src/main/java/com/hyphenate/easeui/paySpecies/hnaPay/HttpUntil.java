/*
 * Setters return this so a request can be configured in one chain. excute(builder) sends a POST
 * with the form, and excute() sends a GET. The URL is Server_url followed by method, and tmparr
 * and isOrdinary are passed to HttpClientCall_WeiBao_Back unchanged. A non-null context must be an
 * Activity, because it is cast to one. setCallBackListener must be called before either excute,
 * since the result is relayed to it without a null check.
 */
package com.hyphenate.easeui.paySpecies.hnaPay;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.DxLoading;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 本类主要用于化简网络请求流程操作，基于 HttpClientCall_WeiBao_Back 发起请求，
 * 请求期间显示加载框，并在主线程回调结果
 */

public class HttpUntil {

    private Context  mContext = null;
    /**
     * Given the production or test base URL in the constructor; setServer_url replaces it
     * entirely.
     */
    private String Server_url = "";

    private CallBackListener_Ordinary callBackListener ;

    /**
     * Raw ArrayList, passed as is to HttpClientCall_WeiBao_Back in both excute forms.
     */
    private ArrayList tmparr ;

    private boolean isOrdinary ;

    private  DxLoading loadingDialog;
    private  String  method = "";

    public HttpUntil() {
        // Chosen once, when the object is built; changing isProduction later does not affect an
        // existing instance.
        Server_url =  (HttpClient_Constants.isProduction?HttpClient_Constants.HNAPAYBASICURL_Prod: HttpClient_Constants.HNAPAYBASICURL_Test) ;
    }

    public HttpUntil(Context mContext) {
        // Calls this() first so the default base URL is in place before the context is stored.
        this();
        this.mContext = mContext;
    }

    public HttpUntil setServer_url(String server_url) {
        Server_url = server_url;
        return this;
    }

    public HttpUntil setTmparr(ArrayList tmparr) {
        this.tmparr = tmparr;
        return this;
    }


    /**
     * 中转 http 请求结果
     * @param callBackListener
     * @return
     */
    public HttpUntil setCallBackListener(CallBackListener_Ordinary callBackListener ) {
        this.callBackListener = callBackListener;
        return  this;
    }

    public HttpUntil setOrdinary(boolean ordinary) {
        isOrdinary = ordinary;
        return this;
    }

    public  HttpUntil  setMethod(String method) {
        this.method = method;
        return  this;
    }

    /**
     * Returns the same instance and changes nothing.
     */
    public HttpUntil builder (){
        return this;
    }

    /**
     * With a null builder no request is sent and no listener is called, while the loading dialog
     * opened by showDialog stays up until activityDestroy dismisses it.
     */
    public HttpUntil  excute(FormBody.Builder  builder){
        showDialog();
        if (builder != null) {
            new HttpClientCall_WeiBao_Back(Server_url + method, tmparr, new CallBackListener_Ordinary() {
                @Override
                public void onback_true(final HttpBackType_Ordinary backmsg) {
                    hideDialog();
                    // A null context casts to null and the listener is then called directly on the
                    // callback's own thread. A context that is not an Activity throws
                    // ClassCastException here.
                    Activity activity = (Activity) mContext;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBackListener.onback_true(backmsg);
                            }
                        });
                    }else {
                        callBackListener.onback_true(backmsg);
                    }
                }

                @Override
                public void onback_error(final HttpBackType_Ordinary backmsg) {
                    hideDialog();
                    Activity activity = (Activity) mContext;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBackListener.onback_error(backmsg);
                            }
                        });
                    }else {
                        callBackListener.onback_error(backmsg);
                    }
                }
            } , isOrdinary
            ).post(builder);
        }
        return  this;
    }

    /**
     * Same relaying as the POST form, but sends a GET and never skips the request.
     */
    public HttpUntil excute(){
        showDialog();
        new HttpClientCall_WeiBao_Back(Server_url + method, tmparr, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(final HttpBackType_Ordinary backmsg) {
                hideDialog();
                Activity activity = (Activity) mContext;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBackListener.onback_true(backmsg);
                        }
                    });
                }else {
                    callBackListener.onback_true(backmsg);
                }
            }

            @Override
            public void onback_error(final HttpBackType_Ordinary backmsg) {
                hideDialog();
                Activity activity = (Activity) mContext;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBackListener.onback_error(backmsg);
                        }
                    });
                } else {
                    callBackListener.onback_error(backmsg);
                }
            }
        } , isOrdinary
        ).get();
        return  this;
    }

    /**
     * Creates the dialog only once per instance; later shows reuse it until activityDestroy clears
     * it.
     */
    private void initDialog(){
        if (mContext != null) {
            if (loadingDialog == null) {
                loadingDialog = new DxLoading(mContext, R.style.NullDialogStyle);
            }
        }
    }

    /**
     * Work is posted to the UI thread, so the dialog is created and shown there even when excute
     * is called from another thread.
     */
    private  void showDialog(){
        if (mContext != null) {
            Activity activity = (Activity) mContext;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog == null) {
                            initDialog();
                        }
                        // A dialog that is already showing is hidden first, so each request shows
                        // it again from a hidden state.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.hide();
                        }
                        loadingDialog.show();
                    }
                });
            }
        }
    }

    private  void hideDialog(){
        // Does nothing when there is no context or the dialog was never created.
        if (mContext != null && loadingDialog != null) {
            Activity activity = (Activity) mContext;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.hide();
                        }
                        // dismiss follows hide, and the dialog object is kept so the next
                        // showDialog can show it again.
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Dismisses and drops the dialog, so a later request creates a fresh one through initDialog.
     */
    public void activityDestroy () {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
