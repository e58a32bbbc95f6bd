/*
 * Builds one shop API request in two steps. A constructor resolves the base URL, appends the query
 * items, and stores the full URL and its own response handler in fields. A later get, post or
 * postfile call sends it through MyOkShopHttpClient. Response bodies with code 1157 open
 * DxVerificationCodeActivity, and code 1200 starts face verification, before the caller's listener
 * gets an error; other responses go to onback_true with the HTTP status. Only the three-argument
 * constructor retries timed-out GET calls.
 */
package com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.LoadingDailog;
import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.OkHttpUtils.MyOkHttpClient;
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

public class HttpClientCall_Shop_Back {

    private  static String tag = "HttpClientCall_Shop_Back";

    /**
     * Holds the environment base URL until a connect method runs, then the full request URL that
     * get, post and postfile send to.
     */
    private String BASICURL = "";

    private CallBackListener callBackListenerTe;

    /**
     * Handler set by the connect methods; each send method passes it on, so one of those methods
     * must have run first.
     */
    private Callback listenerTe;

    private  Timer timer = new Timer();

    private LoadingDailog loadingDailog;

    private AlertDialog alertDialog;

    /**
     * Upper bound on timeout retries in the three-argument constructor.
     */
    private  int maxLoadTimes = 10;

    /**
     *
     * @param url：请求路径
     * @param pragma：请求参数
     * @param callBackListener：自定义的返回监听
     */
    public HttpClientCall_Shop_Back(String url, List pragma, CallBackListener_Ordinary callBackListener){
        sureHttpBaseUrl();
        final CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType_uselist = new CallBackListener_Ordinary.HttpBackType_Ordinary();

        // BASICURL holds the environment base at this point; HttpClientCall_connect_ordinary then
        // replaces it with this full URL plus the query items.
        String requesUrl = BASICURL + url;
        EMLog.d(tag,requesUrl);


        // A one-element array lets the anonymous Callback change the count. Each retry reuses this
        // same Callback object, so the count carries across attempts.
        final int[] serversLoadTimes = {0};
        HttpClientCall_connect_ordinary(requesUrl, pragma, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Other exceptions, an interrupted sleep, or reaching the retry limit all fall
                // through to the -1222 network error report below.
                if (e instanceof SocketTimeoutException || e.getCause() != null ){
                    if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException){//网络连接超时且超时次数小于规定的10次时
                        // Retries only GET calls that fail with a SocketTimeoutException, or one
                        // as the cause, at most maxLoadTimes (10) times. Retry n (counting from 0)
                        // first waits n*500 ms: 0, 500, …, 4500 ms.
                        if(serversLoadTimes[0] < maxLoadTimes && "GET".equals(call.request().method())){//重新访问一次
                            try {
                                Thread.sleep(serversLoadTimes[0]*500);//每次重连间隔递增500毫秒
                                serversLoadTimes[0]++;
                                // Re-sends the original request's full URL as a GET through
                                // MyOkHttpClient with this callback, so the retry's outcome comes
                                // back to this same handler. The sleep above blocks the thread
                                // OkHttp runs this callback on.
                                MyOkHttpClient.getInstance().get(call.request().url().toString(), this);

                                return ;
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }

                        }
                    }
                }

                EMLog.d(tag,"网络错误");
                httpBackType_uselist.errorcode = -1222;//这个表示网络错误
                httpBackType_uselist.msg = "网络错误";
                callBackListener.onback_error(httpBackType_uselist);


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads the whole body into memory and closes it, so the body can be read
                // only once.
                String result=response.body().string().trim();
                EMLog.d(tag,"返回数据："+result);

                // isEntryReCheck may start an Activity or face verification as a side effect
                // before the listener is called.
                String recode_g=isEntryReCheck(result);

                if("1157".equals(recode_g)){
                    httpBackType_uselist.errorcode = 1157;//需要进行实名认证
                    httpBackType_uselist.msg = getErrMsgFroCode("1157");//需要进行实名认证
                    callBackListener.onback_error(httpBackType_uselist);

                }else if("1200".equals(recode_g)){
                    httpBackType_uselist.errorcode = 1200;//需要进行人脸识别
                    httpBackType_uselist.msg = getErrMsgFroCode("1200");//需要进行人脸识别
                    callBackListener.onback_error(httpBackType_uselist);

                }else{
                    // Every other case, including HTTP error statuses and bodies that are not
                    // JSON, reaches onback_true. There errorcode is the HTTP status and msg is the
                    // trimmed raw body, so the listener must check both.
                    httpBackType_uselist.errorcode = response.code();//这个表示请求成功
                    httpBackType_uselist.msg = result;
                    callBackListener.onback_true(httpBackType_uselist);
                }


            }
            })
        ;
    }

    /**
     *
     * @param requesUrl：请求全路径
     * @param pragma：请求参数
     * @param callBackListener：自定义的返回监听
     */
    public HttpClientCall_Shop_Back(String requesUrl, List pragma, CallBackListener_Ordinary callBackListener,boolean flag){
        // This constructor takes a full URL, and the base set here is overwritten by
        // HttpClientCall_connect_ordinary. Failures are reported as -1222 at once, with no retry.
        sureHttpBaseUrl();
        final CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType_uselist = new CallBackListener_Ordinary.HttpBackType_Ordinary();

        HttpClientCall_connect_ordinary(requesUrl, pragma, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                EMLog.d(tag,"网络错误");
                httpBackType_uselist.errorcode = -1222;//这个表示网络错误
                httpBackType_uselist.msg = "网络错误";
                callBackListener.onback_error(httpBackType_uselist);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result=response.body().string().trim();
                EMLog.d(tag,"返回数据："+result);

                String recode_g=isEntryReCheck(result);

                if("1157".equals(recode_g)){
                    httpBackType_uselist.errorcode = 1157;//需要进行实名认证
                    httpBackType_uselist.msg = getErrMsgFroCode("1157");//需要进行实名认证
                    callBackListener.onback_error(httpBackType_uselist);

                }else if("1200".equals(recode_g)){
                    httpBackType_uselist.errorcode = 1200;//需要进行人脸识别
                    httpBackType_uselist.msg = getErrMsgFroCode("1200");//需要进行人脸识别
                    callBackListener.onback_error(httpBackType_uselist);

                }else{
                    httpBackType_uselist.errorcode = response.code();//这个表示请求成功
                    httpBackType_uselist.msg = result;
                    callBackListener.onback_true(httpBackType_uselist);
                }
            }
        })
        ;
    }


    public void HttpClientCall_connect(String requesUrl, List pragma, Callback listener) {

        // Always starts with "?" and concatenates each item's toString with no separator, so items
        // must carry their own "=" and "&". For example, items "a=1" and "&b=2" give "?a=1&b=2".
        // The result is appended to BASICURL rather than replacing it.
        String pragmas = "?";
        for (int i = 0; i < pragma.size(); i++) {
            pragmas += pragma.get(i).toString();
        }


        BASICURL += requesUrl + pragmas;
        EMLog.d(tag,BASICURL);

        listenerTe = listener;
    }

    public void HttpClientCall_connect_ordinary(String requesurl, List pragma, Callback listener) {

        // With a null list no "?" is added. Unlike HttpClientCall_connect, this replaces BASICURL
        // outright instead of appending to it.
        String pragmas = "";
        if (pragma != null) {
            pragmas = "?";
            for (int i = 0; i < pragma.size(); i++) {
                pragmas += pragma.get(i).toString();
            }
        }

        BASICURL = requesurl  + pragmas;

        EMLog.d(tag,BASICURL);
        listenerTe = listener;
    }

    /**
     * The constructors already call a connect method, so a new instance can call any send method
     * directly.
     */
    public void get() {
        MyOkShopHttpClient.getInstance().get(BASICURL, listenerTe);
    }

    public void get(Map<String, String> params) {
        MyOkShopHttpClient.getInstance().get(BASICURL, params, listenerTe);

    }

    public void post(FormBody.Builder dropForm) {
        MyOkShopHttpClient.getInstance().post(BASICURL, dropForm.build(), listenerTe);
    }

    public void post(String json) {
        MyOkShopHttpClient.getInstance().post(BASICURL, json, listenerTe);
    }

    public void postfile(File file) {
        MyOkShopHttpClient.getInstance().postfile(BASICURL, file, listenerTe);
    }

    public void postfile(List<File> lstfile) {
        MyOkShopHttpClient.getInstance().postfile(BASICURL, lstfile, listenerTe);
    }

    public void postfile(Map<String, String> hashMap, List<File> lstfile) {
        MyOkShopHttpClient.getInstance().postfile(BASICURL, hashMap, lstfile, listenerTe);
    }



    private Handler mainHandler = null;
    /**
     * Created on first use and bound to the main looper, so work posted to it runs on the UI
     * thread.
     */
    private Handler getMainHandler(){
        if(mainHandler== null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    //****判断网络请求的数据中是否需要实名认证以及人脸识别等操作
    private String isEntryReCheck(String result){
        // Returns "" when the body is not JSON or parses to null; otherwise returns the bean's
        // code after any side effect below.
        DxBaseBean dxPayBean=null;
        try {
            dxPayBean = JSON.parseObject(result, DxBaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (dxPayBean == null) {
            return "";
        }

        //1157时跳转至获取验证码界面
        if("1157".equals(dxPayBean.getCode())){
            try{      //获取当前的Activity

                // If there is no current Activity or starting it fails, the exception is printed
                // and "1157" is still returned.
                final Activity[] mCurrentActivity = {null};
                mCurrentActivity[0] = EaseBaseActivity.getCurrentActivity();
                Intent intent = new Intent(mCurrentActivity[0], DxVerificationCodeActivity.class);
                mCurrentActivity[0].startActivity(intent);


            } catch (Exception e) { e.printStackTrace(); }

            return "1157"; //实名认证

        }else if("1200".equals(dxPayBean.getCode())){ //此时人脸识别没过，需要去进行人脸识别操作
            // Asks FaceVerify to start its Activity by posting to its static handler a message
            // whose what and arg1 are both handler_start_activity.
            FaceVerify faceVerify = FaceVerify.getInstance(EaseBaseActivity.getCurrentActivity());
            faceVerify.setFaceActivityTine("");


            Message message = new Message();
            message.what = FaceVerify.handler_start_activity;
            message.arg1 = FaceVerify.handler_start_activity;
            FaceVerify.faceHandle.sendMessage(message);

            return "1200"; //人脸识别

        }
        return dxPayBean.getCode();
    }

    /**
     * Codes other than 1157 and 1200 map to "".
     */
    private String getErrMsgFroCode(String code){
        String msg = "";
        switch (code){
            case "1157":msg = "请进行实名认证";break;
            case "1200":msg = "请进行人脸识别";break;
            default:break;
        }
        return  msg;

    }

    private void sureHttpBaseUrl(){
        // isProduction is read on each construction, so instances created after the flag changes
        // use the other base URL.
        if(HttpClient_Constants.isProduction){
            BASICURL = HttpClient_Constants.SHOPBASICURL_Prod;
        }else {
            BASICURL = HttpClient_Constants.SHOPBASICURL_Test;
        }
    }
}
