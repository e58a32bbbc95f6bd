/*
 * Prepares one request: it picks a base URL, appends a path and a query string, and stores an
 * OkHttp Callback. A later get, post or postfile call then sends it through MyOkWeiBaoHttpClient.
 * The constructors that take a CallBackListener_Ordinary allow one request at a time through
 * DxModel's isWeiBaoRequest flag: they set the flag before the request and clear it in the
 * callback. They also read the JSON "code" field: 1157 opens DxVerificationCodeActivity, 1200
 * posts a start message to FaceVerify, and any other response goes to onback_true. The caller must
 * construct first and then call one send method; with no stored callback, the send methods do
 * nothing.
 */
package com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.LoadingDailog;
import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.bean.DxBaseBean;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxVerificationCodeActivity;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class HttpClientCall_WeiBao_Back {
    private static String tag ="HttpClientCall_WeiBao_Back";
    /**
     * Set by the HttpClientCall_connect methods; while it is null, every send method is a no-op.
     */
    private Callback listenerTe;
    /**
     * Holds the base URL from sureHttpBaseUrl first, then the full request URL after a connect
     * method overwrites it.
     */
    private String BASICURL="";
    private Timer timer=new Timer();
    private LoadingDailog loadingDailog;
    private AlertDialog alertDialog;
    private Handler mainHandler;
    private CallBackListener callBackListenerTe;

    /**
     * The elements of strings are joined after "?" using toString, with nothing in between, so
     * callers must include their own separators. For example, "/tradeRecord" with ["a=1", "&b=2"]
     * gives base + "/tradeRecord?a=1&b=2". A null list adds no "?" at all.
     */
    public HttpClientCall_WeiBao_Back(String classpath, List strings, CallBackListener_Ordinary callBackListener) {
        sureHttpBaseUrl();

        final CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType=new CallBackListener_Ordinary.HttpBackType_Ordinary();

        // "/tradeRecord" and "/tradeRecordStat" skip the flag entirely. Capturing the result lets
        // the callbacks clear only a flag that this constructor set.
        final boolean isThrottled = !("/tradeRecord".equals(classpath) || "/tradeRecordStat".equals(classpath));
        if(!("/tradeRecord".equals(classpath) || "/tradeRecordStat".equals(classpath))){
            // When the flag is busy, -1223 is reported on the caller's thread and the method
            // returns before storing a callback, so a later get() or post() sends nothing.
            if(DxModel.getInstance().isWeiBaoRequest != 0){
                httpBackType.errorcode = -1223;
                httpBackType.msg = "请求频繁";
                callBackListener.onback_error(httpBackType);
                return;
            }else {
                DxModel.getInstance().isWeiBaoRequest = 1;
            }
        }

        BASICURL = BASICURL + classpath ;

        EMLog.d(tag,BASICURL);

        // Passing BASICURL here keeps the chosen base, because the method replaces BASICURL with
        // its first argument plus the query. The flag is cleared only inside this callback, so the
        // caller has to send the request after construction.
        HttpClientCall_connect_ordinary(BASICURL, strings, new Callback() {
            // Runs on an OkHttp worker thread. When this request set the flag, it is cleared on
            // every outcome so that the next request can start.
            @Override
            public void onFailure(Call call, IOException e) {
                EMLog.d(tag,"网络错误");
                if (isThrottled) DxModel.getInstance().isWeiBaoRequest = 0;
                httpBackType.errorcode = -1222;
                httpBackType.msg = "网络错误";
                callBackListener.onback_error(httpBackType);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isThrottled) DxModel.getInstance().isWeiBaoRequest = 0;

                String result=response.body().string().trim();

                EMLog.d(tag,"返回数据："+result);

                // isEntryReCheck also starts activities and posts messages as a side effect, and
                // it runs on this worker thread.
                String entry_str = isEntryReCheck(result);

                if ("1157".equals(entry_str)){
                    httpBackType.errorcode = 1157;
                    httpBackType.msg = getErrMsgFroCode("1157");
                    callBackListener.onback_error(httpBackType);
                }else {
                    if ("1200".equals(entry_str)){ //需要重新人脸识别
                        httpBackType.errorcode = 1200;
                        httpBackType.msg = getErrMsgFroCode("1200");
                        callBackListener.onback_error(httpBackType);
                    }else {
                        // No check of response.isSuccessful is made, so a non-2xx status also goes
                        // to onback_true. errorcode holds the HTTP status and msg holds the raw
                        // body.
                        httpBackType.errorcode = response.code();
                        httpBackType.msg = result;
                        callBackListener.onback_true(httpBackType);
                    }
                }
            }
        });

    }

    /**
     * path is used as the complete URL, with no base selection. This constructor always applies
     * the flag, and isEast is never read.
     */
    public HttpClientCall_WeiBao_Back(String path, ArrayList strings, CallBackListener_Ordinary callBackListener, boolean isEast) {
        final CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType=new CallBackListener_Ordinary.HttpBackType_Ordinary();

        if(DxModel.getInstance().isWeiBaoRequest != 0){
            httpBackType.errorcode = -1223;
            httpBackType.msg = "请求频繁";
            callBackListener.onback_error(httpBackType);
            return;
        }else {
            DxModel.getInstance().isWeiBaoRequest = 1;
        }


        HttpClientCall_connect_ordinary(path, strings, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EMLog.d(tag,"网络错误");
                DxModel.getInstance().isWeiBaoRequest = 0;
                httpBackType.errorcode = -1222;
                httpBackType.msg = "网络错误";
                callBackListener.onback_error(httpBackType);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DxModel.getInstance().isWeiBaoRequest = 0;

                String result=response.body().string().trim();

                EMLog.d(tag,"返回数据："+result);

                String entry_str = isEntryReCheck(result);

                if ("1157".equals(entry_str)){
                    httpBackType.errorcode = 1157;
                    httpBackType.msg = getErrMsgFroCode("1157");
                    callBackListener.onback_error(httpBackType);
                }else {
                    if ("1200".equals(entry_str)){ //需要重新人脸识别
                        httpBackType.errorcode = 1200;
                        httpBackType.msg = getErrMsgFroCode("1200");
                        callBackListener.onback_error(httpBackType);
                    }else {
                        httpBackType.errorcode = response.code();
                        httpBackType.msg = result;
                        callBackListener.onback_true(httpBackType);
                    }
                }
            }
        });

    }


    /**
     * Appends to whatever BASICURL already holds and always adds "?", even for an empty list. A
     * second call appends again rather than replacing.
     */
    public void HttpClientCall_connect(String classpath, ArrayList strings, Callback callback) {
        String string = "?";

        for (int i = 0; i < strings.size(); i++) {
            string = string + strings.get(i).toString();
        }

        BASICURL=BASICURL+classpath+string;

        EMLog.d(tag,BASICURL);

        this.listenerTe=callback;
    }

    /**
     * Unlike HttpClientCall_connect, this replaces BASICURL instead of appending to it, and it
     * tolerates a null list.
     */
    public void HttpClientCall_connect_ordinary(String basicurl, List strings, Callback callback) {
        String string = "";

        if(strings != null){
            string = "?";
            for (int i = 0; i < strings.size(); i++) {
                string = string + strings.get(i).toString();
            }
        }

        BASICURL=basicurl+string;

        EMLog.d(tag,BASICURL);

        this.listenerTe=callback;
    }

    public void get(){
        if (listenerTe!=null){
            MyOkWeiBaoHttpClient.getInstance().get(BASICURL,listenerTe);
        }

    }

    /**
     * maps are added as encoded query parameters after those already built into BASICURL.
     */
    public void get(Map<String,String> maps){
        if (listenerTe!=null){
            MyOkWeiBaoHttpClient.getInstance().get(BASICURL,maps,listenerTe);
        }

    }

    public void post(FormBody.Builder builder){
        if (listenerTe!=null){
            MyOkWeiBaoHttpClient.getInstance().post(BASICURL,builder.build(),listenerTe);
        }

    }

    /**
     * 上传json数据的接口
     * @param json
     *
     */
    public void post(String json){
        if (listenerTe!=null){
            MyOkWeiBaoHttpClient.getInstance().post(BASICURL,json,listenerTe);
        }
    }

    public void postfile(File file){
        if (listenerTe!=null){
            MyOkWeiBaoHttpClient.getInstance().postfile(BASICURL,file,listenerTe);
        }
    }

    public void postfile(List<File> file){
        if (listenerTe!=null){
            MyOkWeiBaoHttpClient.getInstance().postfile(BASICURL,file,listenerTe);
        }
    }

    public void postfile(Map<String,String> maps,List<File> file){
        if (listenerTe!=null){
            MyOkWeiBaoHttpClient.getInstance().postfile(BASICURL,maps,file,listenerTe);
        }
    }


    /**
     * Created on first use and bound to the main looper, so any message sent through it runs on
     * the UI thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    //选择Url
    private void sureHttpBaseUrl(){
        if (HttpClient_Constants.isProduction){ //生产环境
            BASICURL = HttpClient_Constants.WeiBaoBASICURL_Prod;
        }else { //测试服
            BASICURL = HttpClient_Constants.WeiBaoBASICURL_Test;
        }
    }


    /**
     * Returns "" when fastjson cannot parse the body. Otherwise it returns the "code" field as it
     * is, which may be null when the field is absent.
     */
    private String isEntryReCheck(String resultJson){
        DxBaseBean baseBean = null;

        try {
            baseBean = JSON.parseObject(resultJson,DxBaseBean.class);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }

        // 空响应体解析结果为 null
        if (baseBean == null){
            return "";
        }

        // Starting the activity inside a try means a missing current activity only prints an
        // exception, and "1157" is still returned.
        if ("1157".equals(baseBean.getCode())){
            try {
                Activity activity_now = EaseBaseActivity.getCurrentActivity();

                Intent intent = new Intent(activity_now, DxVerificationCodeActivity.class);
                activity_now.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

            return "1157";
        }else if ("1200".equals(baseBean.getCode())){
            // This branch has no try block, so an exception from FaceVerify escapes onResponse,
            // and onback_error for 1200 is then never called.
            FaceVerify.getInstance(EaseBaseActivity.getCurrentActivity()).setFaceActivityTine("");

            Message m = new Message();
            m.what = FaceVerify.handler_start_activity;
            m.arg1 = FaceVerify.handler_start_activity;
            FaceVerify.faceHandle.sendMessage(m);

            return "1200";
        }

        return baseBean.getCode();
    }


    /**
     * Gives the user-facing text for codes 1157 and 1200; any other code yields "".
     */
    private String getErrMsgFroCode(String code){
        switch (code){
            case "1157":
                return "请进行实名认证";
            case "1200":
                return "请进行人脸识别";
        }

        return "";
    }

}
