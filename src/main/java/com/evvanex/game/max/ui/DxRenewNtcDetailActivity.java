/*
 * Shows a group feature renewal notice carried in a chat message, and lets the group's owner pay
 * for it. onCreate registers the WeChat API, fills the text from the message's "data" extension
 * (groupid, money, owner), and sets up a Handler that turns Alipay SDK results into toasts. The
 * open button checks that the group still exists and that the current user owns it, loads the
 * balance through getMoney, and then shows a password dialog. A completed password goes through
 * chkPayPass and placeOrder to a "/user/gvip/order" post. The fields groupid, money,
 * inputPassDialog, tv_payWay, payWay and orderid are shared by these callbacks, and onRestart
 * reads payWay and orderid to close the dialog when the user comes back from another app.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorlarex.alipay.utils.util.AuthResult;
import com.dorlarex.alipay.utils.util.OrderInfoUtil2_0;
import com.dorlarex.alipay.utils.util.PayResult;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.Constants;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.SecurityEditCompileListener;
import com.hyphenate.easeui.widget.SecurityPasswordEditText;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renewal screen for a group feature; initView must run before any dialog or order method, because
 * those read groupid and money, which are set while parsing the launching message.
 */
public class DxRenewNtcDetailActivity extends EaseBaseActivity {

    private TextView tv_txt_content;
    private TextView tv_txt_bom;
    private TextView tv_open_btn;
    private EaseTitleBar title_bar;


    /**
     * Parsed from the message's "data" JSON and sent with every order form; stays null if that key
     * is missing or the JSON fails to parse.
     */
    private String groupid;
    /**
     * Price as a string straight from the message, shown as yuan in the notice, the bottom line
     * and the password dialog.
     */
    private String money;
    private String owner;
    /**
     * Looked up through the SDK group manager by groupid; null makes the open button refuse, and a
     * non-null value supplies the owner check and the group name.
     */
    private EMGroup group;
    private EMMessage message;
    private Context context;
    private Display display;
    private Dialog selectPayWayDialog;
    /**
     * Rebuilt on every call to showInputPayPassDialog; the order callbacks and onRestart dismiss
     * whichever instance is current.
     */
    private Dialog inputPassDialog;
    /**
     * Its text shows the balance and also serves as the payment method label that placeOrder
     * copies into payWay.
     */
    private TextView tv_payWay;
    private EditText editText;
    private SecurityPasswordEditText security_linear;
    /**
     * Created without a Looper argument inside onCreate, so it is bound to the main thread, and
     * Alipay results posted from a worker thread are handled there.
     */
    private Handler mHandle;
    /**
     * Message "what" codes that tell the handler which SDK result map msg.obj holds.
     */
    private static final int ALIPAY_SDK_FLAG = 11;
    private static final int ALIAUTH_SDK_FLAG = 12;
    private IWXAPI mIWXAPI;
    /**
     * Set only from a WeChat order response; onRestart treats a non-null value as proof that an
     * external payment was started.
     */
    private String orderid;
    /**
     * Copy of the payment label taken when an order is placed, compared in onRestart against the
     * exact strings "支付宝" and "微信".
     */
    private String payWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.ease_activity_renewntc_detail);
        context=this;
        // The WeChat API is registered before any order can be placed, because placeWXOrder calls
        // sendReq on mIWXAPI.
        init(Constants.APP_ID);
        initView();
        mHandle = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ALIPAY_SDK_FLAG:
                    {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            Toast.makeText(getCurrentActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(getCurrentActivity(), "正在处理中...", Toast.LENGTH_SHORT).show();

                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(getCurrentActivity(), "支付取消", Toast.LENGTH_SHORT).show();


                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                Toast.makeText(getCurrentActivity(), "支付网络连接出错", Toast.LENGTH_SHORT).show();

                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                Toast.makeText(getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;
                    }
                    // Handles messages with what equal to 12, reading msg.obj as an auth result
                    // map.
                    case ALIAUTH_SDK_FLAG:
                    {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功，其他状态值则为授权失败
                        if (!TextUtils.equals(resultStatus, "9000") || !TextUtils.equals(authResult.getResultCode(), "200")) {
                            // Only failure produces feedback, a toast that includes the auth code;
                            // a successful authorization shows nothing.
                            Toast.makeText(getCurrentActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                        }
                        break;
                    }
                    default:
                        // Any other "what" value goes to the default Handler behaviour.
                        super.handleMessage(msg);
                        break;
                }
            }
        };

    }
    /**
     * Creates the WeChat API for the given app id and registers it; the third argument true asks
     * the SDK to check the app signature.
     */
    public void init(String APP_ID) {
        mIWXAPI = WXAPIFactory.createWXAPI(getBaseContext(), APP_ID, true);
        mIWXAPI.registerApp(APP_ID);
    }
    private void initView() {
        title_bar=findViewById(R.id.title_bar);
        title_bar.setTitle("星河助手");
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_txt_content=findViewById(R.id.tv_txt_content);
        tv_txt_bom=findViewById(R.id.tv_txt_bom);
        tv_open_btn=findViewById(R.id.tv_open_btn);
        tv_open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null test must come first; otherwise group.getOwner() in the next branch
                // would be called on null.
                if(group==null){
                    Toast.makeText(DxRenewNtcDetailActivity.this, "该群已解散无法开通", Toast.LENGTH_SHORT).show();
                }else if(group!=null && !EMClient.getInstance().getCurrentUser().equals(group.getOwner())){
                    Toast.makeText(DxRenewNtcDetailActivity.this, "您已不是该群主无法开通", Toast.LENGTH_SHORT).show();
                }else{
                    // Payment starts only after the balance has been loaded, because the password
                    // dialog shows the stored balance.
                    getMoney();
                }
            }
        });
        // The launching intent must carry an EMMessage under the "message" extra, since its ext
        // map is read at once.
        message= getIntent().getParcelableExtra("message");
        Map<String, Object> stringObjectMap=message.ext();
        // Only the "data" key is used and all other extension keys are ignored; a JSON error is
        // logged and leaves the fields as they were.
        for (Map.Entry<String, Object> entry : stringObjectMap.entrySet()) {
            String key = entry.getKey();
            try {
                if(key.equals("data")){
                    JSONObject jsoncontent = new JSONObject(entry.getValue().toString());
                    groupid=jsoncontent.getString("groupid");
                    money=jsoncontent.getString("money");
                    owner=jsoncontent.getString("owner");
                    group= EMClient.getInstance().groupManager().getGroup(groupid);
                    // If the group can't be found, the raw group id is shown in place of the name,
                    // and the open button will later refuse with the disbanded message.
                    if(group==null){
                        tv_txt_content.setText("  您（"+groupid+"）"+"群群主代领功能即将到期，请提前续费以避免不必要损失。\n   续费此服务需付费"+money+"元每月。自开通之日起顺延30天结束。提前续费请点击群管理代领红包页面点击续费。（注：在此功能有效期内将无法转让群主，群解散则功能消失）\n");
                    }else{
                        tv_txt_content.setText("   您（"+group.getGroupName()+"）群群主代领功能即将到期，请提前续费以避免不必要损失。\n   续费此服务需付费"+money+"元每月。自开通之日起顺延30天结束。提前续费请点击群管理代领红包页面点击续费。（注：在此功能有效期内将无法转让群主，群解散则功能消失）\n");
                    }
                    tv_txt_bom.setText("开通功能"+money+"元/月。");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 获取账户余额
     */
    public void getMoney(){
        // Both values default to an empty string when the preferences hold nothing, and the
        // request is then sent with empty credentials.
        String userid= AppSPUtils.getValueFromPrefrences("currentusername", "");
        String sxtoken=AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> paraskey= new ArrayList<>();
        // Entries are ready-made query fragments; the second one carries its own leading "&".
        paraskey.add("userid="+userid);
        paraskey.add("&token="+sxtoken);
        HttpClientCall_Back httpClientCall_back=new HttpClientCall_Back(this, "/user/getInfo", paraskey, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                try {
                    // The balance is cached in preferences under "user_money", where
                    // showInputPayPassDialog reads it; if "money" is missing, the JSONException
                    // skips the dialog.
                    AppSPUtils.setValueToPrefrences("user_money", backType.data.getString("money"));
                    // The dialog builds and shows views, so it is posted to the UI thread from the
                    // response callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInputPayPassDialog();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed balance request shows neither a dialog nor a message.
            @Override
            public void onback_error(HttpBackType backType) {

            }

            @Override
            public void isClick() {

            }
        });
        httpClientCall_back.get();
    }

    /**
     * 显示支付密码
     */
    private void showInputPayPassDialog() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept in a field, because showSelectPayWayDialog also reads display, so that dialog
        // depends on this method having run first.
        display = wm.getDefaultDisplay();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.input_paypass_dialog, null);
        // Closes a dialog that is still open before replacing it, so two password dialogs are
        // never stacked.
        if (inputPassDialog != null && inputPassDialog.isShowing()) {
            inputPassDialog.dismiss();
        }
        inputPassDialog = new Dialog(context,R.style.dialog);
        inputPassDialog.setContentView(view);
        editText = (EditText) view.findViewById(R.id.sdk2_pwd_edit_simple);
        LinearLayout ll_input_pay_pass_bg = (LinearLayout) view.findViewById(R.id.ll_input_pay_pass_bg);
        // The dialog is 75% of the screen width; for example, a 1080 px wide display gives
        // (int)(1080 * 0.75) = 810 px.
        ll_input_pay_pass_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The dialog ignores back and outside touches; it closes only through the close icon or an
        // order callback.
        inputPassDialog.setCancelable(false);
        ImageView iv_dialog_cancel=view.findViewById(R.id.iv_dialog_cancel);
        TextView tv_pay_money=view.findViewById(R.id.tv_pay_money);
        tv_pay_money.setText(money+"元");
        tv_payWay=view.findViewById(R.id.tv_payWay);
        // With no stored balance, "0" is passed to fentoyuan.
        String user_money = AppSPUtils.getValueFromPrefrences("user_money", "0");
        // This initial label starts with "零钱(", so it matches neither "支付宝" nor "微信" when
        // onRestart checks payWay.
        tv_payWay.setText("零钱("+ DxUserMethod.fentoyuan(user_money)+"元）");
        security_linear=view.findViewById(R.id.security_linear);
        // Fires once the password view reports a complete entry; the plain password is passed on
        // and only its MD5 is placed in the order form.
        security_linear.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String inputPass) {
                chkPayPass(inputPass);
            }
        });
        // Waits one second before focusing and opening the keyboard, giving the dialog time to
        // appear.
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) DxRenewNtcDetailActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 1000);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              inputPassDialog.dismiss();

            }
        });
        inputPassDialog.show();
    }

    /**
     * Every option closes this dialog, rebuilds the password dialog and then sets the label;
     * showInputPayPassDialog reassigns tv_payWay to the new view, so setText must follow it or the
     * label would land on the dismissed dialog.
     */
    private void showSelectPayWayDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_pay_way_dialog, null);
        selectPayWayDialog = new Dialog(context,R.style.dialog);
        selectPayWayDialog.setContentView(view);
        LinearLayout ll_selectPayWay = (LinearLayout) view.findViewById(R.id.ll_selectPayWay);
        // Uses the display saved by showInputPayPassDialog, so that method must have run at least
        // once before this one.
        ll_selectPayWay.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT));
        selectPayWayDialog.setCancelable(false);
        ImageView iv_dialog_cancel=view.findViewById(R.id.iv_dialog_cancel);
        RelativeLayout rl_small_money=(RelativeLayout) view.findViewById(R.id.rl_small_money);
        RelativeLayout rl_wxPay=(RelativeLayout)view.findViewById(R.id.rl_wxPay);
        RelativeLayout rl_aliPay=(RelativeLayout)view.findViewById(R.id.rl_aliPay);
        selectPayWayDialog.show();
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also falls back to the balance option and labels it "零钱".
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("零钱");
            }
        });
        rl_small_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("零钱");
            }
        });
        rl_wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("微信");
            }
        });
        rl_aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("支付宝");
            }
        });
    }

    /**
     * 检查支付密码
     */
    private void chkPayPass(String inputPass) {
        DxModel.getInstance();
        // Resets the shared WeChat result code to -100 before each order, so onRestart cannot act
        // on a 0 left over from an earlier payment.
        DxModel.wxExcuteRetErrcode=-100;
        placeOrder(inputPass);

    }


    /**
     * 检查微信是否安装
     */
    private boolean checkWx() {
        // Both must hold: the "com.tencent.mm" package appears in the installed list, and the SDK
        // itself reports WeChat as installed.
        boolean isPaySupported = isWeixinAvilible()
                && mIWXAPI.isWXAppInstalled();
        return isPaySupported;
    }
    /**
     * 判断是否安装微信客户端
     *
     * @return true 已安装
     */
    private boolean isWeixinAvilible() {
        final String packageName = "com.tencent.mm";
        return appIsAvilible(packageName);
    }

    /**
     * 通过包名检查app是否安装
     * @param packageName 包名
     * @return true 安装
     */
    private boolean appIsAvilible(String packageName) {
        // Scans every installed package and compares names exactly; a null list counts as not
        // installed.
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void placeOrder(String inputPass) {
        // The label is saved in payWay for onRestart; whatever it says, the order below always
        // goes through placeLQOrder.
        payWay=tv_payWay.getText().toString().trim();
        placeLQOrder(inputPass);

    }
    /**
     * 微信支付创建订单
     */
    private void placeWXOrder(String inputPass) {
        String userid= AppSPUtils.getValueFromPrefrences("currentusername", "");
        String sxtoken=AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> paraskey= new ArrayList<>();
        // Same credential query as getMoney, while the order details travel in the POST form.
        paraskey.add("userid="+userid);
        paraskey.add("&token="+sxtoken);

        FormBody.Builder form = new FormBody.Builder();
        // "type" selects the payment channel on the server; this path asks for "wxpay".
        form.add("type", "wxpay");
        form.add("groupid", groupid);
        // Only the MD5 hash of the entered password is sent.
        form.add("paypass",MD5.getMD5(inputPass));

        HttpClientCall_Back httpClientCall_back=new HttpClientCall_Back(this, "/user/gvip/order", paraskey, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {

                // Any reply whose msg is not "ok" is ignored silently, and the dialog stays open.
                if("ok".equals(backType.msg)){
                    String payStringOrderData=backType.data.toString();
                    try {
                        JSONObject data=new JSONObject(payStringOrderData);
                        // Each of these keys is required; if one is missing, getString throws, the
                        // exception is logged, and no payment request is sent.
                        final String APP_ID=data.getString("appid");
                        final String PAR_TNER_ID=data.getString("partnerid");
                        final String PRE_PAY_ID=data.getString("prepayid");
                        final String PACK_AGE=data.getString("package");
                        final String NON_CEST_R=data.getString("noncestr");
                        final String STAM_P=data.getString("timestamp");
                        final String F_IGN=data.getString("sign");
                        // Stored so that onRestart can tell that a WeChat payment was started.
                        orderid=data.getString("orderid");
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayReq req = new PayReq();
                                req.appId = APP_ID;
                                req.partnerId = PAR_TNER_ID;
                                req.prepayId = PRE_PAY_ID;
                                req.packageValue = PACK_AGE;
                                req.nonceStr = NON_CEST_R;
                                req.timeStamp = STAM_P;
                                req.sign = F_IGN;
                                mIWXAPI.sendReq(req);
                            }
                        };
                        // sendReq runs on a new worker thread; the outcome reaches this screen
                        // only through DxModel.wxExcuteRetErrcode, which onRestart reads.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs outside the try block, so the dialog closes after an "ok" reply even
                    // when parsing the order fields failed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(inputPassDialog.isShowing() || inputPassDialog != null){
                                inputPassDialog.dismiss();
                            }
                        }
                    });

                }
            }

            @Override
            public void onback_error(HttpBackType backType) {

            }

            @Override
            public void isClick() {

            }
        });
        httpClientCall_back.post(form);
    }
    /**
     * 支付宝支付创建订单
     */
    private void placeZFBOrder(String inputPass) {
        String userid= AppSPUtils.getValueFromPrefrences("currentusername", "");
        String sxtoken=AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> paraskey= new ArrayList<>();
        paraskey.add("userid="+userid);
        paraskey.add("&token="+sxtoken);

        FormBody.Builder form = new FormBody.Builder();
        // Same request as the WeChat path, apart from the "alipay" channel type.
        form.add("type", "alipay");
        form.add("groupid", groupid);
        form.add("paypass",MD5.getMD5(inputPass));

        HttpClientCall_Back httpClientCall_back=new HttpClientCall_Back(this, "/user/gvip/order", paraskey, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {

                if("ok".equals(backType.msg)){
                    String payStringOrderData=backType.data.toString();
                    try {
                        JSONObject data=new JSONObject(payStringOrderData);
                        // These server values are passed by position to buildOrderParamMap; a
                        // sign_type of exactly "RSA2" sets its last argument to true.
                        final String bizMethod=data.getString("method");
                        final String appid=data.getString("app_id");
                        final String charset=data.getString("charset");
                        final String format=data.getString("version");
                        final String SignType=data.getString("sign_type");
                        final String time=data.getString("timestamp");
                        final String product=data.getString("notify_url");
                        final String signs=data.getString("sign");
                        String biz_content=data.getString("biz_content");
                        JSONObject biz_C_data=new JSONObject(biz_content);
                        // The results are discarded, but both calls throw when total_amount or
                        // subject is missing, which stops the payment before it starts.
                        biz_C_data.getDouble("total_amount");
                        biz_C_data.getString("subject");
                        final Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(appid, biz_content, charset, bizMethod, time, format, product, SignType.equals("RSA2"));
                        final String paramsTp = OrderInfoUtil2_0.buildOrderParam(params);
                        String sign = "";
                        try {
                            // The server's signature is URL-encoded as UTF-8 and appended last; if
                            // encoding fails, sign stays empty and "&sign=" is appended with no
                            // value.
                            sign = URLEncoder.encode(signs, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        final String orderInfo = paramsTp+"&sign="+sign;

                        Runnable payRunnable = new Runnable() {
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(EaseBaseActivity.getCurrentActivity());
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = ALIPAY_SDK_FLAG;
                                    msg.obj = result;
                                    mHandle.sendMessage(msg);
                                }
                        };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        // The password dialog closes as soon as the payment thread starts, before
                        // any result arrives.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(inputPassDialog.isShowing() || inputPassDialog != null){
                                    inputPassDialog.dismiss();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onback_error(HttpBackType backType) {

            }

            @Override
            public void isClick() {

            }
        });
        httpClientCall_back.post(form);
    }


    /**
     * 零钱支付创建订单
     */
    private void placeLQOrder(String inputPass) {
        String userid= AppSPUtils.getValueFromPrefrences("currentusername", "");
        String sxtoken=AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> paraskey= new ArrayList<>();
        paraskey.add("userid="+userid);
        paraskey.add("&token="+sxtoken);
        FormBody.Builder form = new FormBody.Builder();
        // "changepay" pays from the account balance; this is the only order path reached from the
        // password dialog.
        form.add("type", "changepay");
        form.add("groupid", groupid);
        form.add("paypass", MD5.getMD5(inputPass));

        HttpClientCall_Back httpClientCall_back=new HttpClientCall_Back(this, "/user/gvip/order", paraskey, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                if("ok".equals(backType.msg)){
                    // On success the dialog closes and a long toast confirms the payment; any
                    // other msg leaves the dialog open with no message.
                    if(inputPassDialog.isShowing() || inputPassDialog != null){
                        inputPassDialog.dismiss();
                    }
                    Toast.makeText(DxRenewNtcDetailActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onback_error(HttpBackType backType) {
                // Any order error closes the dialog on the UI thread; no message is shown here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputPassDialog.dismiss();
                    }
                });
                // Error code 1200 clears the face activity time and posts handler_start_activity,
                // as both "what" and arg1, to FaceVerify's handler.
                if(backType.errorcode==1200){
                    FaceVerify.getInstance(DxRenewNtcDetailActivity.this).setFaceActivityTine("");
                    Message msg = new Message();
                    msg.what = FaceVerify.handler_start_activity;
                    msg.arg1 = FaceVerify.handler_start_activity;
                    FaceVerify.faceHandle.sendMessage(msg);
                }
            }

            @Override
            public void isClick() {

            }
        });
        httpClientCall_back.post(form);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // For Alipay, orderid must be non-null, yet only placeWXOrder assigns it, so this branch
        // closes the dialog only if a WeChat order ran earlier.
        if("支付宝".equals(payWay)){
            if(orderid != null){
                if(inputPassDialog.isShowing() || inputPassDialog != null){
                    inputPassDialog.dismiss();
                }
            }
        }else if("微信".equals(payWay)){
            DxModel.getInstance();
            // A result code of 0 closes the dialog; chkPayPass resets it to -100, so only a value
            // set after the latest order counts.
            if(DxModel.wxExcuteRetErrcode==0){
                if(inputPassDialog.isShowing() || inputPassDialog != null){
                    inputPassDialog.dismiss();
                }
            }else{
                // Even without a 0 result, a known order id is enough to close the dialog.
                if(orderid != null){
                    if(inputPassDialog.isShowing() || inputPassDialog != null){
                        inputPassDialog.dismiss();
                    }

                }
            }
        }
    }
}
