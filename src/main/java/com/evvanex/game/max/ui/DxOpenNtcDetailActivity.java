/*
 * Presents an invitation, read from a chat message passed in the intent, for a group owner to pay
 * a monthly fee for a group red-packet service, and runs the payment. onCreate prepares the WeChat
 * API, the views and a main-thread Handler that turns Alipay SDK results into toasts. initView
 * parses groupid, money and owner from the message's "data" extension and fills the text.
 * requestGvipInfo then asks the server whether the service is already active so the button reads
 * open or renew. Tapping the button checks that the local group exists and the current user owns
 * it, then getMoney refreshes the balance and opens the password dialog, whose completed input
 * flows through chkPayPass, placeOrder and placeLQOrder. The WeChat and Alipay order methods post
 * to the same endpoint with another type and hand the reply to their SDK, while onRestart
 * re-queries the status according to payWay and the shared DxModel error code.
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
 * 开通代领红包服务
 */
public class DxOpenNtcDetailActivity extends EaseBaseActivity {

    /**
     * Message codes for mHandle; placeZFBOrder's payment thread posts ALIPAY_SDK_FLAG with the SDK
     * result map as obj, and the two values must stay distinct for the switch to tell auth results
     * from pay results.
     */
    private static final int ALIAUTH_SDK_FLAG = 12;
    private static final int ALIPAY_SDK_FLAG = 11;

    private EaseTitleBar title_bar;
    private TextView tv_txt_content;
    private TextView tv_txt_bom;
    private TextView tv_open_btn;

    /**
     * Chat message taken from the intent extra "message"; its ext map's "data" entry is the only
     * source of groupid, money and owner.
     */
    private EMMessage message;

    /**
     * Looked up in the local Hyphenate group manager by groupid; stays null when the group is not
     * found, which makes the open button refuse with a toast.
     */
    private EMGroup group;

    /**
     * Kept as the raw string from the message JSON and only concatenated into text, e.g. "30"
     * shows as "开通功能30元/月。"; it is never parsed as a number here.
     */
    private String money;
    private String groupid;
    private String owner;

    /**
     * editText is the input inside the current password dialog, and security_linear reports when
     * all digits are entered; both are rebound every time showInputPayPassDialog builds a new
     * dialog.
     */
    private EditText editText;
    private SecurityPasswordEditText security_linear;

    /**
     * A new inputPassDialog replaces the old one on each showInputPayPassDialog call, and several
     * callbacks dismiss whichever instance this field holds at that moment.
     */
    private Dialog inputPassDialog;
    private Dialog selectPayWayDialog;

    private Context context;
    /**
     * Set only in showInputPayPassDialog and reused by showSelectPayWayDialog for its width, so
     * the password dialog must have been built at least once before the pay-way dialog, or display
     * is null.
     */
    private Display display;

    /**
     * Points at the label in the most recently built password dialog; the pay-way handlers write
     * to it right after rebuilding that dialog, so the text lands on the new one.
     */
    private TextView tv_payWay;  // 选择的支付方式

    private IWXAPI mIWXAPI;

    /**
     * Created in onCreate on the main thread, so messages sent from the Alipay background thread
     * are handled there and can show toasts.
     */
    private Handler mHandle;

    /**
     * payWay is read by onRestart to pick the check it runs after returning from another app;
     * orderid is filled from the WeChat order reply and, when non-null, lets onRestart treat an
     * order as placed.
     */
    private String payWay;
    private String orderid;

    /**
     * Creates the WeChat API client for APP_ID and registers the app; mIWXAPI must be set before
     * checkWx or the WeChat payment runnable uses it.
     */
    public void init(String APP_ID) {
        this.mIWXAPI = WXAPIFactory.createWXAPI(getBaseContext(), APP_ID, true);
        mIWXAPI.registerApp(APP_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, since initView finds all its views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_openntc_detail);
        this.context = this;

        // Runs before initView, so mIWXAPI exists before any payment path can be reached.
        init(Constants.APP_ID);
        initView();
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread.
        mHandle = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ALIPAY_SDK_FLAG:
                        // obj is the map returned by PayTask.payV2; PayResult exposes its status
                        // string, which picks the toast below.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(getCurrentActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getCurrentActivity(), "正在处理中...", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(getCurrentActivity(), "支付取消", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(getCurrentActivity(), "支付网络连接出错", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case ALIAUTH_SDK_FLAG:
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus1 = authResult.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus1, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            // 授权成功，不做提示
                        } else {
                            // 其他状态值则为授权失败
                            Toast.makeText(getCurrentActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // Any other what code is passed back to the base Handler unchanged.
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }


    /**
     * Wires the title bar and the open button, parses the message, then calls requestGvipInfo; the
     * parse must come first because the status query sends groupid and owner.
     */
    private void  initView() {
        title_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("示例助手");
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow only closes the activity; no payment state is kept.
                finish();
            }
        });

        tv_txt_content = (TextView) findViewById(R.id.tv_txt_content);
        tv_txt_bom = (TextView) findViewById(R.id.tv_txt_bom);

        tv_open_btn = (TextView) findViewById(R.id.tv_open_btn);
        tv_open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null group means the local lookup by groupid failed, so nothing is ordered.
                if (group==null){
                    Toast.makeText(DxOpenNtcDetailActivity.this,"该群已解散无法开通",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only when the logged-in Hyphenate user equals the group's owner does the flow
                // continue to the balance refresh and password dialog.
                if (group!=null && !EMClient.getInstance().getCurrentUser().equals(group.getOwner()) ){
                    Toast.makeText(DxOpenNtcDetailActivity.this,"您已不是该群主无法开通",Toast.LENGTH_SHORT).show();
                    return;
                }

                // 开通
                getMoney();

            }
        });

        // Precondition: the intent must carry this parcelable; without it message is null and
        // ext() below throws.
        message = getIntent().getParcelableExtra("message");

        Map<String,Object> map= message.ext();
        // Only the "data" key is used; its value's string form is parsed as JSON, and a missing
        // field throws JSONException, caught below, leaving later fields unset, e.g. with groupid
        // present but money absent, money stays null and neither text view is filled.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String keyStr = entry.getKey();
            try {
                if (keyStr.equals("data")){
                    JSONObject bodyObject = new JSONObject(entry.getValue().toString());
                    groupid = bodyObject.getString("groupid");
                    money = bodyObject.getString("money");
                    owner = bodyObject.getString("owner");

                    // Looked up right after groupid is read, so group reflects the id from this
                    // message.
                    group = EMClient.getInstance().groupManager().getGroup(groupid);

                    // Without a local group the text names the raw groupid; otherwise it names the
                    // group's display name, with the same price sentence in both.
                    if (group==null){
                        tv_txt_content.setText("   根据您("+groupid+")群活跃度现邀请您开通代领红包服务。\n   群主开通代领红包功能后群内成员发放红包,超过30分钟没有领取或没有领取完的红包系统将为您自动领取。领取后将存入您的零钱内。可在我的零钱红包记录中查询。\n   代领红包详细记录可在群管理界面。代领红包面板查询相应数量、金额、时间等详细信息。\n   开通此服务需付费"+money+"元每月。自开通之日起顺延30天结束。提前续费请点击群管理代领红包页面点击续费。（注：在此功能有效期内将无法转让群主，群解散则功能消失）\n");
                    }else {
                        tv_txt_content.setText("   根据您("+group.getGroupName()+")群活跃度现邀请您开通代领红包服务。\n   群主开通代领红包功能后群内成员发放红包,超过30分钟没有领取或没有领取完的红包系统将为您自动领取。领取后将存入您的零钱内。可在我的零钱红包记录中查询。\n   代领红包详细记录可在群管理界面。代领红包面板查询相应数量、金额、时间等详细信息。\n   开通此服务需付费"+money+"元每月。自开通之日起顺延30天结束。提前续费请点击群管理代领红包页面点击续费。（注：在此功能有效期内将无法转让群主，群解散则功能消失）\n");
                    }
                    tv_txt_bom.setText("开通功能"+money+"元/月。");

                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Queries the service state so the button label matches the server, e.g. "续费" when the
        // group already has it.
        requestGvipInfo();

    }

    /**
     * Builds query pieces from the saved username and token plus groupid and owner, in order, with
     * each piece after the first starting with "&".
     */
    private void requestGvipInfo() {
        String username = AppSPUtils.getValueFromPrefrences("currentusername","");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken","");

        List<String> params = new ArrayList<>();
        params.add("userid=" + username);
        params.add("&token=" + token);
        params.add("&group="+groupid);
        params.add("&owner="+owner);

        new HttpClientCall_Back(this, "/user/gvip/info", params, false, new CallBackListener() {
            @Override
            public void isClick() {

            }

            @Override
            public void onback_error(HttpBackType returnbean) {

            }

            @Override
            public void onback_true(HttpBackType returnbean) {
                // Only a reply whose msg is "ok" updates the button; state 0 shows "开通", any other
                // value shows "续费", and a missing state is caught and leaves the label as it was.
                if ("ok".equals(returnbean.msg)) {
                    JSONObject dataObject = returnbean.data;
                    try {
                        int state = dataObject.getInt("state");
                        if (state==0){
                            tv_open_btn.setText("开通");
                        }else {
                            tv_open_btn.setText("续费");
                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).get();

    }

    /**
     * 请求输入密码页面
     * 请求输入密码的 Dialog
     */
    private void showInputPayPassDialog() {
        // 获取Dialog布局
        WindowManager wManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Captured here for sizing this dialog and reused later by showSelectPayWayDialog.
        display = wManager.getDefaultDisplay();
        View view = LayoutInflater.from(context).inflate(
                R.layout.input_paypass_dialog, null);

        // Closes an earlier password dialog still on screen before replacing the field, so two
        // dialogs are never stacked by repeated calls.
        if (inputPassDialog != null && inputPassDialog.isShowing()) {
            inputPassDialog.dismiss();
        }
        // Built fresh on each call with the app's dialog style; all its views and listeners below
        // belong to this instance only.
        inputPassDialog = new Dialog(context, R.style.dialog);
        // 设置布局
        inputPassDialog.setContentView(view);
        editText = (EditText) view.findViewById(R.id.sdk2_pwd_edit_simple);
        // The container is sized to 75% of the display width, e.g. 1080 px gives (int)(1080 *
        // 0.75) = 810 px, with height wrapping its content.
        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.ll_input_pay_pass_bg);
        // 设置Dialog宽为屏幕宽75%
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        // 不允许取消Dialog
        inputPassDialog.setCancelable(false);

        /************************** 初始化控件 **************************/
        ImageView cancelView = (ImageView) view.findViewById(R.id.iv_dialog_cancel); // 取消
        TextView tv_pay_money = (TextView) view.findViewById(R.id.tv_pay_money);
        tv_payWay =  (TextView) view.findViewById(R.id.tv_payWay);
        // Balance saved by getMoney under "user_money", with "0" when absent, then formatted by
        // DxUserMethod.fentoyuan for the label.
        String money = AppSPUtils.getValueFromPrefrences("user_money", "0");// 零钱余额
        tv_payWay.setText("零钱(" + DxUserMethod.fentoyuan(money) + "元）");
        // The local money above shadows the field, so the qualified this is needed to show the
        // service price rather than the balance.
        tv_pay_money.setText(DxOpenNtcDetailActivity.this.money + "元");

        /***************************** 实例化安全输入 **********************************/
        security_linear = (SecurityPasswordEditText) view.findViewById(R.id.security_linear);
        // Once the secure input reports all digits entered, the password goes straight to
        // chkPayPass; there is no separate confirm button.
        security_linear
                .setSecurityEditCompileListener(new SecurityEditCompileListener() {
                    @Override
                    public void onNumCompleted(String result) {
                        // 密码输入完成
                        chkPayPass(result);
                    }
                });

        // Posted with a 1000 ms delay, so it runs after inputPassDialog.show() at the end of this
        // method has already been called.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求获得焦点
                editText.requestFocus();

                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Guards against a missing input method service before asking it to open the
                // keyboard.
                if (inputManager != null)
                    inputManager.showSoftInput(editText, 0);
            }
        }, 1000);


        /************************** 设置弹出Dialog点击事件 **************************/

        // 取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only way to close this dialog by hand, since setCancelable(false) blocks
                // back and outside taps.
                inputPassDialog.dismiss();
            }
        });

        // Showing comes last, after all views and listeners are set up.
        inputPassDialog.show();

    }

    /**
     * Fetches the user's info and saves its money field under "user_money" before opening the
     * password dialog, so the balance label is current; an error reply or a reply without money
     * shows no dialog at all.
     */
    public void getMoney(){
        String username = AppSPUtils.getValueFromPrefrences("currentusername","");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken","");

        List<String> params = new ArrayList<>();
        params.add("userid=" + username);
        params.add("&token=" + token);

        // The listener's error callback is empty, so a failed balance request leaves the screen
        // unchanged.
        new HttpClientCall_Back(this, "/user/getInfo", params, false, new CallBackListener() {

            @Override
            public void isClick() {

            }

            @Override
            public void onback_error(HttpBackType returnbean) {

            }

            @Override
            public void onback_true(HttpBackType returnbean) {
                try {
                    JSONObject info_objObject = returnbean.data;

                    String u_money = info_objObject.getString("money");
                    AppSPUtils.setValueToPrefrences("user_money", u_money);

                    // Wrapped in runOnUiThread so the dialog is built and shown on the main thread
                    // whichever thread delivers the reply.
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
        }).get();
    }


    /**
     * 选择支付方式的弹窗
     * @param context
     */
    private void showSelectPayWayDialog(final Context context) {
        // 设置Dialog
        View view = LayoutInflater.from(context).inflate(
                R.layout.select_pay_way_dialog, null);
        // A new dialog is built on each call; it relies on display, which is only set once
        // showInputPayPassDialog has run.
        selectPayWayDialog = new Dialog(context, R.style.dialog);
        selectPayWayDialog.setContentView(view);
        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.ll_selectPayWay);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));
        // Not cancelable, so the cancel icon or a pay-way choice is the only way out.
        selectPayWayDialog.setCancelable(false);

        /************************** 初始化选择支付方式控件 *********************************/
        ImageView cancelView = (ImageView) view.findViewById(R.id.iv_dialog_cancel); // 取消
        RelativeLayout smallMoneyLayout = (RelativeLayout) view
                .findViewById(R.id.rl_small_money); // 小额免密

        RelativeLayout wxPayLayout = (RelativeLayout) view
                .findViewById(R.id.rl_wxPay); // 微信支付

        RelativeLayout aliPayLayout = (RelativeLayout) view
                .findViewById(R.id.rl_aliPay); // 支付宝支付

        // Shown before the listeners are attached; this is fine because both happen on this thread
        // before any tap can arrive.
        selectPayWayDialog.show();

        /************************** 选择支付方式点击事件 *********************************/
        //取消
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel and every choice close this dialog, rebuild the password dialog and then
                // write the label onto its fresh tv_payWay; cancel and the small-amount option
                // both show "零钱".
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("零钱");
            }
        });

        // 小额免密点击事件
        smallMoneyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choices here change only the label; the order type actually sent is decided
                // by placeOrder.
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("零钱");
            }
        });

        // 微信支付
        wxPayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("微信");
            }
        });

        // 支付宝支付
        aliPayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("支付宝");
            }
        });

    }

    //确定支付 判断支付密码
    private void chkPayPass(String chk) {

        //变量复位
        DxModel.getInstance();
        // Resets the shared WeChat result code to -100 before a new order, so onRestart's check
        // against 0 only sees a code written after this reset.
        DxModel.wxExcuteRetErrcode = -100;

        // The entered password goes on unhashed; each order method hashes it with MD5 before
        // sending.
        placeOrder(chk);// 下单
    }

    /**
     * 微信支付 是否安装微信
     *
     * @return
     */
    private boolean checkWx() {
        // True only when the installed-package scan finds com.tencent.mm and the WeChat SDK also
        // reports the app as installed.
        return isWeixinAvilible() && mIWXAPI.isWXAppInstalled();
    }

    /**
     * 判断微信是否安装
     *
     * @return
     */
    private boolean isWeixinAvilible() {
        return appIsAvilible("com.tencent.mm");
    }

    /**
     * 判断包名对应的应用是否已安装
     *
     * @param packageName
     * @return
     */
    private boolean appIsAvilible(String packageName) {
        // Scans every installed package in order and returns on the first exact name match; a null
        // list or no match gives false.
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Routes every order to the change-balance payment; the WeChat and Alipay methods are reached
     * only if called elsewhere.
     */
    private void placeOrder(String chk){
        //零钱支付
        placeLQOrder(chk);
    }

    /**************************************** 微信支付 ************************************/
    private void placeWXOrder(String chk){
        // Same credentials as the other requests; the body sends type "wxpay", the group id and
        // the MD5 of the password, never the raw digits.
        final String username = AppSPUtils.getValueFromPrefrences("currentusername", "");//获取当前登录用户名
        final String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");

        List<String> params = new ArrayList<String>();
        params.add("userid=" + username);
        params.add("&token=" + token);

        FormBody.Builder body = new FormBody.Builder();
        body.add("type", "wxpay");
        body.add("groupid", groupid);
        body.add("paypass", MD5.getMD5(chk));

        new HttpClientCall_Back(this, "/user/gvip/order", params, false, new CallBackListener() {
            @Override
            public void isClick() {

            }

            @Override
            public void onback_error(HttpBackType returnbean) {

            }

            @Override
            public void onback_true(HttpBackType returnbean) {
                if ("ok".equals(returnbean.msg)) {
                    // The reply's data object is turned into a string and parsed again, and any
                    // missing field throws and skips the payment call.
                    String orderinfoString  = returnbean.data.toString();

                    try {
                        JSONObject jsonObject = new JSONObject(orderinfoString);
                        final String appid = jsonObject.getString("appid");
                        final String partnerid = jsonObject.getString("partnerid");
                        final String prepayid = jsonObject.getString("prepayid");
                        final String packag = jsonObject.getString("package");
                        final String noncestr = jsonObject.getString("noncestr");
                        final String timestamp = jsonObject.getString("timestamp");
                        final String sign = jsonObject.getString("sign");

                        // Stored so onRestart, on returning from WeChat, knows an order was
                        // created.
                        orderid = jsonObject.getString("orderid");

                        //调起支付
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = partnerid;
                                request.prepayId = prepayid;
                                request.packageValue = packag;
                                request.nonceStr = noncestr;
                                request.timeStamp = timestamp;
                                request.sign = sign;
                                mIWXAPI.sendReq(request);

                            }
                        };

                        // 异步调起支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //关闭支付窗口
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
        }).post(body);
    }

    /**************************************** 支付宝支付 ************************************/
    private void placeZFBOrder(String chk){
        final String username = AppSPUtils.getValueFromPrefrences("currentusername", "");//获取当前登录用户名
        final String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");

        List<String> params = new ArrayList<String>();
        params.add("userid=" + username);
        params.add("&token=" + token);

        FormBody.Builder body = new FormBody.Builder();
        body.add("type", "alipay");
        body.add("groupid", groupid);
        body.add("paypass", MD5.getMD5(chk));

        new HttpClientCall_Back(this, "/user/gvip/order", params, false, new CallBackListener() {
            @Override
            public void isClick() {

            }

            @Override
            public void onback_error(HttpBackType returnbean) {

            }

            @Override
            public void onback_true(HttpBackType returnbean) {
                if ("ok".equals(returnbean.msg)) {
                    // The reply carries the signed order fields; biz_content is itself a JSON
                    // string holding amount and subject.
                    String orderinfoString  = returnbean.data.toString();


                    try {
                        JSONObject jsonObject = new JSONObject(orderinfoString);
                        String method = jsonObject.getString("method");
                        String app_id = jsonObject.getString("app_id");
                        String charset = jsonObject.getString("charset");
                        String version = jsonObject.getString("version");
                        String sign_type = jsonObject.getString("sign_type");
                        String timestamp = jsonObject.getString("timestamp");
                        String notify_url = jsonObject.getString("notify_url");
                        String sign = jsonObject.getString("sign");
                        String biz_content = jsonObject.getString("biz_content");
                        //订单金额，商品金额
                        JSONObject biz_content_obj = new JSONObject(biz_content);
                        // Read only to require that both fields exist; a missing one throws and
                        // aborts the whole payment.
                        double total_amount =  biz_content_obj.getDouble("total_amount");
                        String subject = biz_content_obj.getString("subject");


                        // Rebuilds the order string from the server's fields; the last argument is
                        // true only when sign_type is exactly "RSA2".
                        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(app_id, biz_content, charset,
                                method, timestamp, version, notify_url, sign_type.equals("RSA2"));
                        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                        // 签名需先进行URL编码
                        String signEncode = "";
                        try {
                            signEncode = URLEncoder.encode(sign, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        // Appends the encoded signature last, e.g. orderParam "a=1&b=2" becomes
                        // "a=1&b=2&sign=" followed by the encoded value.
                        String orderInfo = orderParam + "&" + "sign=" + signEncode;

                        final String info = orderInfo;
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, so it runs off the main
                                // thread; its result map is posted to mHandle with ALIPAY_SDK_FLAG
                                // for the toast.
                                PayTask alipay = new PayTask(EaseBaseActivity.getCurrentActivity());
                                Map<String, String> result = alipay.payV2(info, true);
                                Message msg = new Message();
                                msg.what = ALIPAY_SDK_FLAG;
                                msg.obj = result;
                                mHandle.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                        //关闭支付窗口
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
        }).post(body);

    }

    /**************************************** 零钱支付 ************************************/
    private void placeLQOrder(final String chk){
        // Change-balance order: type "changepay", the group id and the MD5 of the password, posted
        // like the other orders.
        final String username = AppSPUtils.getValueFromPrefrences("currentusername", "");//获取当前登录用户名
        final String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");

        List<String> params = new ArrayList<String>();
        params.add("userid=" + username);
        params.add("&token=" + token);

        FormBody.Builder body = new FormBody.Builder();
        body.add("type", "changepay");
        body.add("groupid", groupid);
        body.add("paypass", MD5.getMD5(chk));

        new HttpClientCall_Back(this, "/user/gvip/order", params, false, new CallBackListener() {
            @Override
            public void isClick() {

            }

            // Any error first dismisses the password dialog on the main thread, so the user must
            // start the flow again.
            @Override
            public void onback_error(HttpBackType returnbean) {
                //对话框消失
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputPassDialog.dismiss();
                    }
                });

                // Error code 1200 alone starts face verification: the time value is cleared, then
                // a message whose what and arg1 are both handler_start_activity goes to
                // FaceVerify's handler.
                if (returnbean.errorcode==1200){
                    FaceVerify.getInstance(DxOpenNtcDetailActivity.this).setFaceActivityTine("");
                    //启动实名认证
                    Message startMassage = new Message();
                    startMassage.what = FaceVerify.handler_start_activity;
                    startMassage.arg1 = FaceVerify.handler_start_activity;
                    FaceVerify.faceHandle.sendMessage(startMassage);
                }

            }

            @Override
            public void onback_true(HttpBackType returnbean) {
                // Only an "ok" reply closes the dialog; another msg in the success callback leaves
                // it open.
                if ("ok".equals(returnbean.msg)) {

                    //关闭支付窗口
                    if(inputPassDialog.isShowing() || inputPassDialog != null){
                        inputPassDialog.dismiss();
                    }

                    //查询该群的开通状态
                    requestGvipInfo();

                    //提示成功
                    Toast.makeText(DxOpenNtcDetailActivity.this, "支付成功", Toast.LENGTH_LONG).show();

                }

            }
        }).post(body);
    }

    /**
     * Runs when the activity comes back to the front, such as after a WeChat or Alipay app; what
     * it checks depends on payWay, and any other value does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Alipay path: only when an order id exists is the dialog closed and the status
        // re-queried.
        if ("支付宝".equals(payWay) ){
            if (this.orderid!=null){
                if(inputPassDialog.isShowing() || inputPassDialog != null){
                    inputPassDialog.dismiss();
                }
                //查询开通功能状态
                requestGvipInfo();
            }

        }else if ("微信".equals(payWay)){

            //检索是否支付

            if (DxModel.getInstance().wxExcuteRetErrcode == 0){
                //支付成功
                if(inputPassDialog.isShowing() || inputPassDialog != null){
                    inputPassDialog.dismiss();
                }
                //查询开通功能状态
                requestGvipInfo();

            }else {
                //微信支付结果
                if (this.orderid!=null){

                    if(inputPassDialog.isShowing() || inputPassDialog != null){
                        inputPassDialog.dismiss();
                    }
                }
                //查询开通功能状态
                requestGvipInfo();
            }
        }
    }
}
