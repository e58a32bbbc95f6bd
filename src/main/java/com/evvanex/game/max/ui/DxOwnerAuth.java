/*
 * Binds the logged-in user's Alipay or WeChat account, chosen by the "authtype" extra (1 Alipay, 2
 * WeChat), which also sets the title, description and icon. For Alipay, the confirm button asks
 * /user/zfbAuthSign for signing parameters, builds a signed auth string, runs AuthTask.authV2 on a
 * worker thread and posts the result to typingHandler. On success the handler calls bindZfbid,
 * which posts the Alipay user id and auth code to /user/bindzfb. For WeChat, WeiXinAuthSign calls
 * WXAPI.AuthWX, and onAuthWXResp(String) posts a returned code to /user/bindwx. The static
 * myActivity and typingHandler let the worker thread and the static methods reach the live screen,
 * and onDestroy clears them so a late Alipay result is dropped.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.dorlarex.alipay.utils.util.AuthResult;
import com.dorlarex.alipay.utils.util.OrderInfoUtil2_0;
import com.dorlarex.alipay.utils.util.PayResult;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.WXAPI;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;


public class DxOwnerAuth extends BaseActivity implements View.OnClickListener {
    private static final String TAG = DxOwnerSelectDrawTypeActivity.class.getSimpleName();
    /**
     * Message codes the handler dispatches on; the auth thread in zfbAuthSign posts
     * ALIAUTH_SDK_FLAG, and the ALIPAY_SDK_FLAG case expects a pay-result map in msg.obj.
     */
    private static final int ALIPAY_SDK_FLAG = 11;
    private static final int ALIAUTH_SDK_FLAG = 12;


    /**
     * Static so the static WeChat methods can reach a screen: set in onCreate, overwritten by
     * WeiXinAuthSign, and used as toast and request context; the null checks skip toasts once
     * onDestroy has cleared it.
     */
    private static Activity myActivity = null;
    /**
     * Main-thread handler that receives the Alipay auth result from the worker thread; it is set
     * to null in onDestroy, so a result that arrives after the screen is gone is not delivered.
     */
    private static Handler typingHandler = null;
    private EaseTitleBar easeTitleBar;
    /**
     * 1 selects Alipay, 2 WeChat, and -1 means the extra was absent; any other value leaves the
     * title and description empty, keeps both icons as laid out and makes the confirm button do
     * nothing. Being static, it holds the value from the most recently created instance.
     */
    private static int authType = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_activity_auth_wxoralipay);
        myActivity = this;

        authType = getIntent().getIntExtra("authtype", -1);
        String titltlable = "";
        if (authType == 1)
            titltlable = "支付宝授权";
        else if (authType == 2)
            titltlable = "微信授权";
        String title;
        if (authType == 1)
            title = "你将通过授权的支付宝账户使用支付宝红包及提现功能";
        else if (authType == 2)
            title = "你将通过授权的微信账户使用微信红包及提现功能";
        else
            title = "";
        ((TextView) findViewById(R.id.lable_rate2)).setText(title);

        EaseImageView wximg = (EaseImageView) findViewById(R.id.auth_icon_wx);
        EaseImageView zfbimg = (EaseImageView) findViewById(R.id.auth_icon_zfb);

        if (authType == 1) {
            zfbimg.setVisibility(View.VISIBLE);
            wximg.setVisibility(View.GONE);
        } else if (authType == 2) {
            zfbimg.setVisibility(View.GONE);
            wximg.setVisibility(View.VISIBLE);
        }

        TextView butokBtn = findViewById(R.id.btn_ownerauth_ok);
        butokBtn.setOnClickListener(this);

        easeTitleBar = findViewById(R.id.title_bar);
        easeTitleBar.setTitle(titltlable);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created on the main thread without an explicit Looper, so it binds to the main looper
        // and handleMessage runs on the UI thread, where toasts and the follow-up bind request can
        // start.
        typingHandler = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ALIPAY_SDK_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(DxOwnerAuth.this, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DxOwnerAuth.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                        break;
                    }
                    case ALIAUTH_SDK_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            // Only after both checks pass are the Alipay user id and auth code
                            // sent to bindZfbid; a failure shows a toast and makes no request.
                            String authCode = authResult.getAuthCode();
                            String zfbid = authResult.getUserId();
                            bindZfbid(zfbid, authCode);
                        } else {
                            // 其他状态值则为授权失败
                            Toast.makeText(DxOwnerAuth.this,
                                    "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                        }
                        break;
                    }
                    default:
                        // Unrecognised codes go to the base Handler, whose default handling does
                        // nothing.
                        super.handleMessage(msg);
                }
            }
        };

    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points to this instance, because WeiXinAuthSign can store a
        // different activity there that must outlive this one.
        if (myActivity == this) {
            myActivity = null;
        }
        // With the handler gone the auth thread skips sending, so a result that arrives after
        // destruction never reaches a finished screen.
        typingHandler = null;
        super.onDestroy();
    }

    /**
     * Debounce for the Alipay path: set false when a sign request starts and restored only when
     * the HTTP helper calls the listener's isClick(), so repeat taps in between are ignored.
     */
    private boolean isClick = true;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_ownerauth_ok:
            {
                // Only the Alipay branch is guarded by isClick; the WeChat branch runs on every
                // tap.
                if (authType == 1) {
                    if (!isClick) return;
                    isClick = false;
                    // 支付宝授权
                    zfbAuthSign();
                } else if (authType == 2) {
                    // Passes the static myActivity, which holds this screen after onCreate unless
                    // a later WeiXinAuthSign call replaced it.
                    WeiXinAuthSign(myActivity);
                }

            }
            default:
                break;
        }
    }


    /**
     * 授权获取支付宝授权码
     */
    private void zfbAuthSign() {
        // The token entry carries its own leading &, so in order the two parts read
        // userid=<id>&token=<token>.
        List<String> stringList = new ArrayList<>();
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        stringList.add("userid=" + userid);
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        stringList.add("&token=" + token);

        HttpClientCall_Back callback_http = new HttpClientCall_Back(this, "/user/zfbAuthSign", stringList, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {

                try {
                    // The flag is true only on an exact, case-sensitive "RSA2" match; any other
                    // sign type builds the auth map with it false.
                    boolean rsa2 = (back.data.getString("sign_type").equals("RSA2"));

                    // A missing key makes getString throw JSONException, caught below, so no auth
                    // is started.
                    Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(back.data.getString("pid"), back.data.getString("app_id"), back.data.getString("target_id"), rsa2);
                    String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

                    String sign = back.data.getString("sign");
                    // The signature comes from the server and is appended after an &, so the app
                    // never signs the auth string itself.
                    String authInfo = info + "&" + sign;
                    Runnable authRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 调用授权接口，获取授权结果
                            Map<String, String> result = new AuthTask(DxOwnerAuth.this).authV2(authInfo, true);

                            Message msg = new Message();
                            msg.what = ALIAUTH_SDK_FLAG;
                            msg.obj = result;
                            // Read into a local once, so the null check and the send use the same
                            // reference even if onDestroy nulls the field in between.
                            Handler handler = typingHandler;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    };

                    // 在子线程中调用授权接口
                    Thread authThread = new Thread(authRunnable);
                    // authV2 waits for the user to finish in Alipay, so it runs off the main
                    // thread and its result returns through typingHandler.
                    authThread.start();


                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType back) {

            }

            @Override
            public void isClick() {
                // Called by the helper to re-enable the confirm button for another attempt.
                isClick = true;
            }
        });
        callback_http.get();


    }

    /**
     * 绑定支付宝帐号
     */
    private void bindZfbid(String zfbid, String code) {
        // Same userid and token query as zfbAuthSign; the Alipay user id and auth code travel in
        // the form body.
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> stringList = new ArrayList<>();
        stringList.add("userid=" + userid);
        stringList.add("&token=" + token);

        final FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("zfbid", zfbid);
        formBody.add("code", code);

        HttpClientCall_Back callback_http = new HttpClientCall_Back(this, "/user/bindzfb", stringList, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                // The preference flag is written before any UI feedback, so it is set even if the
                // screen is already gone.
                AppSPUtils.setValueToPrefrences("user_alipaypass", "true");

                if (myActivity != null) {
                    // runOnUiThread puts the toast on the main thread whatever thread calls this
                    // listener.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(myActivity, "支付宝绑定成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Runs even when myActivity is null, closing this instance after a successful
                // bind.
                finish();

            }

            @Override
            public void onback_error(HttpBackType back) {
                // Error code -1222 is passed over silently; every other failure shows a toast.
                if (back.errorcode != -1222) {
                    if (myActivity != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(myActivity, "支付宝绑定失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void isClick() {

            }
        });
        callback_http.post(formBody);


    }


    /**
     * 授权获取微信授权码
     */
    static public void WeiXinAuthSign(Activity myActivity) {
        // Stores the given activity in the shared static so onAuthWXResp(String) can use it as
        // request context and finish it after a successful bind.
        DxOwnerAuth.myActivity = myActivity;
        WXAPI.AuthWX(myActivity);
    }

    /**
     * 授权回调接口
     */
    public static void onAuthWXResp() {
    }

    /**
     * 授权回调接口
     */
    public static void onAuthWXResp(int errCode) {
    }

    /**
     * 授权回调接口
     */
    public static void onAuthWXResp(String code) {
        String TAG = "微信已经返回token:  ";
        Log.d(TAG, "received");
        // Builds the same userid and token query as the Alipay bind and sends the returned code as
        // the only form field.
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> stringList = new ArrayList<>();
        stringList.add("userid=" + userid);
        stringList.add("&token=" + token);

        final FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("code", code);

        // Uses the static myActivity as context, so it depends on onCreate or WeiXinAuthSign
        // having set it.
        HttpClientCall_Back callback_http = new HttpClientCall_Back(myActivity, "/user/bindwx", stringList, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                AppSPUtils.setValueToPrefrences("user_wxpaypass", "true");
                if (myActivity != null) {
                    Toast.makeText(myActivity, "微信绑定成功", Toast.LENGTH_SHORT).show();
                    // Closes whichever activity myActivity holds, which may be the one passed to
                    // WeiXinAuthSign rather than this screen.
                    myActivity.finish();
                }
            }

            @Override
            public void onback_error(HttpBackType back) {
                // -1222 suppresses the failure toast, as in the Alipay bind.
                if (back.errorcode != -1222) {
                    if (myActivity != null) {
                        Toast.makeText(myActivity, "微信绑定失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void isClick() {

            }
        });
        callback_http.post(formBody);
    }
}
