/*
 * Runs a face-liveness check in three steps. It asks the backend for signed order data, passes
 * that data to the face-verification SDK, and when the SDK finishes, sends the order number back
 * to the backend to sync the result. A caller gets the shared instance with an Activity context,
 * may then set a result callback and a text, and posts messages to faceHandle to start either the
 * faceId flow or the front activity. Every field is static, so each getInstance call overwrites
 * the context, user id and callback for all later flows. Outcomes go to the callback when one is
 * set, and otherwise to toasts.
 */
package com.hyphenate.easeui.WbCloudFaceLive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.WbCloudFaceLive.activity.FaceVerifyFrontActivity;
import com.hyphenate.easeui.WbCloudFaceLive.bean.FaceGetFaceIdBean;
import com.hyphenate.easeui.WbCloudFaceLive.bean.FaceSyncBean;
import com.hyphenate.easeui.ui.DxLoading;
import com.hyphenate.util.EMLog;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.util.ArrayList;

public class FaceVerify {
    /**
     * getInstance resets this to null, so it must be set after getInstance, for example
     * getInstance(ctx).setFaceVerifyResultBack(b). When it is null, every outcome falls back to a
     * toast or a log.
     */
    private static FaceVerifyResultBack faceVerifyResultBack;
    private static FaceVerify instance;
    /**
     * Kept as a Context but cast to Activity wherever the code needs runOnUiThread or
     * startActivity. If it is not an Activity, the ClassCastException is caught and printed, so
     * the dialog and toasts are silently skipped.
     */
    private static Context mCxt;//Context
    private static String TAG;
    /**
     * Read from preferences on every getInstance call. It is sent as userid in both backend
     * requests and as the user identifier in the SDK input.
     */
    private static String userId = "";
    /**
     * Forwarded unchanged as the "str_tine" extra when the front activity starts.
     */
    private static String face_tine_str = "";

    //由sureFaceConfig按环境赋值
    private static String mKeyLicence = "";
    /**
     * Stays empty until sureFaceConfig runs. getFaceId and openCloudFaceService both call it
     * before these values are read.
     */
    private static String mAppId = "";

    /**
     * handleMessage acts only when both msg.what and msg.arg1 equal this constant, so a message
     * with only what set is ignored.
     */
    public static int handler_get_faceid = 0x6e7;   //获取getFaceId
    public static int handler_start_activity = 0x6e8;   //启动人脸验证前置页

    /**
     * Chooses the production or the test pair by HttpClient_Constants.isProduction. The appId and
     * licence must come from the same environment because both go into the SDK input together.
     */
    public static void sureFaceConfig(){
        if(HttpClient_Constants.isProduction){
            mKeyLicence = HttpClient_Constants.face_keyLicence;
            mAppId = HttpClient_Constants.face_appId;
        }else{
            mKeyLicence = HttpClient_Constants.face_keyLicence_test;
            mAppId = HttpClient_Constants.face_appId_test;
        }
    }




    /**
     * The lock guards only the creation of the instance. The lines after it run, unsynchronized,
     * on every call, so the last caller's context and user id win for every flow that follows.
     */
    public static FaceVerify getInstance(Context mcxt) {
        if (instance == null) {
            synchronized (FaceVerify.class) {
                if (instance == null) {
                    instance = new FaceVerify();
                    TAG = FaceVerify.class.getSimpleName();
                }
            }
        }
        mCxt = mcxt;
        userId = AppSPUtils.getValueFromPrefrences("currentusername", "");
        // Clearing the callback here keeps one screen's callback from receiving results started by
        // another screen.
        faceVerifyResultBack=null;
        initProgress();
        return instance;
    }

    /**
     * Returns the shared instance so setters can be chained after getInstance.
     */
    public FaceVerify setFaceVerifyResultBack(FaceVerifyResultBack back) {
        faceVerifyResultBack = back;
        return instance;
    }
    public FaceVerify setFaceActivityTine(String tine) {
        face_tine_str = tine;
        return instance;
    }

    private static DxLoading progressDlg = null;

    /**
     * Posts to the UI thread, so the dialog is built after this method returns. A dialog that is
     * already showing is kept. Otherwise a new dialog bound to the current mCxt replaces it, so
     * later show calls use the newest screen.
     */
    private static void initProgress() {
        if (mCxt != null) {
            try {
                ((Activity) mCxt).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDlg != null) {
                            if (progressDlg.isShowing()) {
                                return;
                            }
                            progressDlg.dismiss();
                        }
                        progressDlg = new DxLoading(mCxt, R.style.NullDialogStyle);
                        progressDlg.setCanceledOnTouchOutside(false);
                     }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  求证开始
     */
    public static Handler faceHandle = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main looper. A message with what and arg1 equal to handler_get_faceid
            // starts the faceId, SDK and sync chain; a message with both equal to
            // handler_start_activity only opens the front page.
            if(msg.what == handler_get_faceid){
                if(msg.arg1 == handler_get_faceid){
                    //获取getFaceId
                    getFaceId();
                }
            }else if(msg.what == handler_start_activity){
                if(msg.arg1 == handler_start_activity){
                    startFaceVerifyFront();
                }
            }
        }
    };

    /**
     * Opens FaceVerifyFrontActivity from the stored context and passes face_tine_str. This step
     * does not start the faceId request itself.
     */
    private static void startFaceVerifyFront() {
        try {
            Activity mActivity = (Activity) mCxt;
            if (mActivity != null) {
                Intent intent = new Intent(mCxt,FaceVerifyFrontActivity.class);
                intent.putExtra("str_tine",face_tine_str);
                mActivity.startActivity(intent);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 1.获取faceId
     */
    private static void getFaceId() {
        // Refreshes the credentials so that the mAppId handed to the SDK below matches the current
        // environment.
        sureFaceConfig();
        //调用getFaceId接口
        ArrayList<String> params = new ArrayList<>();
        // Every parameter after the first carries its own leading "&". A new parameter must follow
        // the same form.
        params.add("userid=" + userId);
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        try {
            Activity mActivity = (Activity) mCxt;
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips show when the dialog is already visible, so posting the start
                        // message twice does not stack dialogs.
                        if (progressDlg.isShowing()) {
                            return;
                        }
                        progressDlg.show();
                    }
                });
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }


        // On code "0" with data, the dialog stays open and control passes to openCloudFaceService;
        // the SDK's onFinish or onLoginFailed closes it later. Any other code closes the dialog
        // and toasts the server's msg.
        HttpClientCall_Back httpClientCall_back = new HttpClientCall_Back("/face/getFaceId", params, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                // A response whose code is missing fails the "0".equals check and takes the error
                // branch.
                FaceGetFaceIdBean faceGetFaceIdBean = JSON.parseObject(backmsg.allmsg, FaceGetFaceIdBean.class);
                //code为0表示获取成功
                if ("0".equals(faceGetFaceIdBean.getCode())) {
                    FaceGetFaceIdBean.DataBean dataBean = faceGetFaceIdBean.getData();
                    if (dataBean != null) {
                        //微众  获取到了 faceId！
                        String faceId = dataBean.getFaceId();
                        // These four values are passed to the SDK exactly as the backend returned
                        // them, because the SDK checks them against the order that created this
                        // faceId.
                        String nonceStr = dataBean.getNonceStr();
                        String orderNo = dataBean.getOrderNo();
                        String sign = dataBean.getSign();
                        //调用微众的人脸识别方法
                        openCloudFaceService(FaceVerifyStatus.Mode.ACT, mAppId, orderNo, sign, faceId, nonceStr);
                    }
                } else {
                    try {
                        Activity mActivity = (Activity) mCxt;
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDlg.dismiss();
                                    Toast.makeText(mActivity, faceGetFaceIdBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                try {
                    Activity mActivity = (Activity) mCxt;
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDlg.dismiss();
                                Toast.makeText(mActivity, backmsg.msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void isClick() {

            }
        });
        // Sends the request. The outcome arrives only through the listener above.
        httpClientCall_back.get();
    }

    /**
     * 2.将微众返回的订单号提交到服务器同步验证结果
     *
     * @param orderNo：微众订单号
     */
    private static void faceSync(String orderNo) {
        // The order number is the one the SDK returned, so the backend can look up this exact
        // check and report whether it passed.
        ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + userId);
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        params.add("&orderid=" + orderNo);
        try {
            Activity mActivity = (Activity) mCxt;
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike getFaceId, this shows the dialog without first checking
                        // isShowing. onFinish has just dismissed it before calling here.
                        progressDlg.show();
                    }
                });
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        HttpClientCall_Back httpClientCall_back = new HttpClientCall_Back("/face/sync", params, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                FaceSyncBean faceSyncBean = JSON.parseObject(backmsg.allmsg, FaceSyncBean.class);
                // Code "0" means the backend accepted the check. The dialog closes, then the
                // callback gets the bean, or, with no callback, a success toast is shown.
                if ("0".equals(faceSyncBean.getCode())) {
                    //人脸验证通过
                    try {
                        Activity mActivity = (Activity) mCxt;
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDlg.dismiss();
                                }
                            });
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (faceVerifyResultBack != null) {
                        faceVerifyResultBack.onFaceResultSuccess(faceSyncBean);
                    } else {
                        if (faceSyncBean != null) {
                            //人脸验证通过后首先吐出成功的字样
                            try {
                                Activity mActivity = (Activity) mCxt;
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                          Toast.makeText(mCxt, "识别成功!", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }

                } else {
                    //人脸验证不通过
                    try {
                        Activity mActivity = (Activity) mCxt;
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                  progressDlg.dismiss();
                                }
                            });
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (faceVerifyResultBack != null) {
                        // The SDK error argument is null here, which marks a rejection by the
                        // backend. The SDK-side call below passes the error with a null bean, so
                        // an implementer can tell the two cases apart by which argument is set.
                        faceVerifyResultBack.onFaceResultErr(null,faceSyncBean);
                    } else {
                        if (faceSyncBean != null) {
                            //验证不通过 吐出个错误提示
                            try {
                                Activity mActivity = (Activity) mCxt;
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mCxt, faceSyncBean.getMsg(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }

                }
            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                try {
                    Activity mActivity = (Activity) mCxt;
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              progressDlg.dismiss();
                              // A transport failure on sync reaches neither callback method; only
                              // the toast reports it.
                              Toast.makeText(mActivity, backmsg.msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void isClick() {
            }
        });
        httpClientCall_back.get();
    }

    /**
     * 启动微众的人脸识别SDK
     */
    //刷脸SDK的配置项
    // 是否展示成功页
    private static boolean isShowSuccess = false;
    // 是否展示失败页面
    private static boolean isShowFail = false;
    //默认黑色模式
    private static String color = "black";
    // 是否上传视频
    private static boolean isRecordVideo = true;
    // 是否播放语音
    private static boolean isPlayVoice = true;
    // 是否开启闭眼快速模式
    private static boolean isEnableCloseEyes = true;
    /**
     * Sent as the SDK's compareType, the kind of reference the face is compared against.
     */
    private static String compareType = "idCard";

    /**
     * Works in two stages. initSdk logs in with the signed input; only onLoginSuccess starts the
     * face-scan page, and the result comes back in onFinish. A login failure ends the flow in
     * onLoginFailed.
     */
    private static void openCloudFaceService(FaceVerifyStatus.Mode faceVerifyMode, String appId,
                                             String orderNo, String sign,
                                             String faceId,
                                             String nonce) {
        // Ensures mKeyLicence belongs to the same environment as the appId the caller passed in.
        sureFaceConfig();
        Bundle param = new Bundle();
        //传入参数实体类
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceId,      //faceId
                orderNo,     //订单号 需与获取faceId时的订单号一致
                appId,       //appId,需与获取faceId时的appId一致
                "1.0.0",  //版本号
                nonce,       //随机字符串
                userId,      //用户标识
                sign,        //签名
                faceVerifyMode,    //模式
                mKeyLicence   //licence
        );

        // These bundle keys and their value types are the option names the SDK reads from initSdk.
        // A renamed key would leave that option at the SDK default.
        param.putSerializable("inputData", inputData);
        param.putBoolean("showSuccessPage", isShowSuccess);
        param.putBoolean("showFailPage", isShowFail);
        param.putString("colorMode", color);
        param.putBoolean("videoUpload", isRecordVideo);
        param.putBoolean("enableCloseEyes", isEnableCloseEyes);
        param.putBoolean("playVoice", isPlayVoice);
        param.putString("compareType", compareType);
        WbCloudFaceVerifySdk.getInstance().initSdk(mCxt, param, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                Log.i(TAG, "onLoginSuccess");
                //登录成功再拉起sdk,跳转刷脸页面
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(mCxt, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                    // The dialog closes before the result is examined. faceSync opens it again for
                    // the backend round trip.
                    try {
                        Activity mActivity = (Activity) mCxt;
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDlg.dismiss();
                                }
                            });
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                        if (result != null) {
                            // On success the SDK's liveness and similarity values are only logged;
                            // the pass or fail decision comes from the backend sync.
                            if (result.isSuccess()) {
                                Log.d(TAG, "识别成功! liveRate=" + result.getLiveRate()
                                        + "; similarity=" + result.getSimilarity());
                                //识别成功后到服务器同步结果
                                faceSync(result.getOrderNo());
                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                  // Errors from the compare-server domain still have an order on
                                  // the backend, so they are synced as well. Every other SDK error
                                  // goes to the callback, or, with no callback, to a toast.
                                  if ("WBFaceErrorDomainCompareServer".equals(error.getDomain())){
                                      //比对服务的错误也交给服务器同步结果
                                      faceSync(result.getOrderNo());
                                  } else if (faceVerifyResultBack!=null){
                                      faceVerifyResultBack.onFaceResultErr(error,null);
                                  } else {
                                      if (error!=null){
                                          String str_error = error.getDesc();
                                          // These two codes get a generic network message in place
                                          // of the SDK description. Any other code shows
                                          // error.getDesc() as is.
                                          if ("51100".equals(error.getCode()) || "51200".equals(error.getCode())){
                                                //此处举例说明可能会遇到的情况：信号波动等会出现网络异常
                                                str_error = "网络异常";
                                          }
                                          EMLog.d("TestActivity", "刷脸失败！domain=" + error.getDomain()
                                                  + " ;code= " + error.getCode() + " ;desc=" + error.getDesc()
                                                  + ";reason=" + error.getReason());
                                          Toast.makeText(mCxt, str_error, Toast.LENGTH_LONG).show();
                                      }
                                  }
                                }


                            }
                        } else {
                            // A null result is only logged; the dialog has already been dismissed
                            // above.
                            Log.e(TAG, "sdk返回结果为空！");
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // Login failure also closes the dialog. With a callback set, the raw error goes to
                // onFaceLoginErr; otherwise a toast is shown, or only a log line when the error is
                // null.
                Log.i(TAG, "onLoginFailed!");
                try {
                    Activity mActivity = (Activity) mCxt;
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDlg.dismiss();
                            }
                        });
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (faceVerifyResultBack != null) {
                    faceVerifyResultBack.onFaceLoginErr(error);
                } else {
                    if (error != null) {
                        try {
                            Activity mActivity = (Activity) mCxt;
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EMLog.d("TestActivity", "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                                        // A parameter-domain error gets its own message, which
                                        // separates bad input data from other login failures.
                                        if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                                            Toast.makeText(mCxt, "传入参数有误！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mCxt, "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    } else {
                        EMLog.d("TestActivity", "sdk返回error为空！");
                    }
                }
            }
        });
    }

    /**
     * Also clears mCxt. Casting null to Activity yields null, so later UI branches are skipped
     * until getInstance supplies a new context.
     */
    public void hideLoading() {
        if (progressDlg != null) {
             mCxt =null;
            progressDlg.dismiss();
        }
    }

}
