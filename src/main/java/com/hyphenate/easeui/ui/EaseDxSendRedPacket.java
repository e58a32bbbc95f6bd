/*
 * Runs the screen where the user fills in and pays for a red packet. The chat type extra picks the
 * mode: one-to-one chat (1), group or chat room (2 or 3), or any other value, which is the game
 * mode with bomb digits. Edits to the amount, count and bomb choices go through checkSendRedmoney,
 * which enables the send button only while they fit that mode's limits. The send click builds two
 * matching payloads, chatTypeList query parts and the formBodyList form fields, and passes them to
 * the payment branch chosen by the payType extra: "weibao" orders go to /hbSend and then the
 * WalletPay SDK, whose callback triggers /hbNotify, while "hnaPay" hands off to SelectePayWay. The
 * password and channel dialogs send WeChat, Alipay or balance orders to /user/hbpayorder, and
 * mHandle brings Alipay results and packet creation back to the main thread. The isClick flag and
 * the button's enabled state together act as a send lock that the failure callbacks release again.
 */
package com.hyphenate.easeui.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.dorlarex.alipay.utils.util.AuthResult;
import com.dorlarex.alipay.utils.util.OrderInfoUtil2_0;
import com.dorlarex.alipay.utils.util.PayResult;
import com.ehking.sdk.wepay.interfaces.WalletPay;
import com.ehking.sdk.wepay.net.bean.AuthType;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.Constants;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.bean.HbConfig;
import com.hyphenate.easeui.bean.WeiBaoConfBean;
import com.hyphenate.easeui.bean.WeiBaoHbNotifyBean;
import com.hyphenate.easeui.bean.WeiBaoHbSendBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HbPayOrderBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.SelectePayWay;
import com.hyphenate.easeui.utils.CashierInputFilter;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.SecurityEditCompileListener;
import com.hyphenate.easeui.widget.SecurityPasswordEditText;
import com.hyphenate.util.EMLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发红包页面
 */
public class EaseDxSendRedPacket extends EaseBaseActivity implements OnClickListener {

    /**
     * Request code for the member picker opened by selectWhoCanGet; onActivityResult only acts on
     * results carrying this code with RESULT_OK.
     */
    private static final int REQUEST_CODE_WHOCANGET = 2;
    /**
     * Message code the Alipay worker thread uses when it posts the payV2 result map to mHandle.
     */
    private static final int ALIPAY_SDK_FLAG = 11;
    /**
     * Message code for an Alipay authorisation result; mHandle wraps msg.obj in AuthResult and
     * shows a toast only when the authorisation did not succeed.
     */
    private static final int ALIAUTH_SDK_FLAG = 12;
    /**
     * Message code createRedPackage sends once the packet exists; mHandle then dismisses the
     * progress dialog and posts the chat message through backChatFragment.
     */
    private static final int NOTIFY_HAS_PAYED_MONEY = 1;
    private static final int REQUEST_CODE_H5WXPAYOK = 1;

    private SecurityPasswordEditText security_linear;
    TextView showredmoneyTextview;
    private EditText moneyEditText;
    private EditText rednumEditText;
    private String toChatUsername;
    Button sendredmoney;
    EaseTitleBar titleBar;
    /**
     * Query fragments for /packet/create, rebuilt on every send click; sendRedPackageCallBack
     * appends "&orderid=..." to it after a paid status, so it must already be filled when that
     * reply arrives.
     */
    private ArrayList<String> chatTypeList;
    private String payType;
    private int redtype;
    private LinearLayout red_toale_rednum;
    private RelativeLayout red_toale_bombnum;
    private TextView red_toale_bomblabel;
    private CheckBox check_bomb_0;
    private CheckBox check_bomb_1;
    private CheckBox check_bomb_2;
    private CheckBox check_bomb_3;
    private CheckBox check_bomb_4;
    private CheckBox check_bomb_5;
    private CheckBox check_bomb_6;
    private CheckBox check_bomb_7;
    private CheckBox check_bomb_8;
    private CheckBox check_bomb_9;
    /**
     * Bomb digits picked in game mode, stored as single-character strings; Bomb_check_listen keeps
     * them in descending order, and their count decides whether checkSendRedmoney enables sending.
     */
    private List<String> selected_bomb_check;
    private Bomb_check_listen bomb_check_listen;
    private LinearLayout ll_who_get_redpacket;
    private TextView tv_who_get_redpacket;
    private int chatType;
    /**
     * Receiver of the finished chat message. It is static so the caller can set it through
     * setSendDxMessage before this screen starts, and it has to be set before a packet is created,
     * because backChatFragment calls it directly.
     */
    public static EaseDxSendRedPacket.SendDxMessage sendDxMessage;
    private String redPackageRemark;
    private EditText tv_redPackageRemark;
    private TextView tv_max_getmoney_tine;
    private TextView max_money_tine;

    private String currentToken = null;
    private String currentuserid = null;
    private String backData = null;
    /**
     * Send lock: onClick clears it, and reChangeSenderMoney, the hnaPay callbacks and the isClick
     * hook of the /user/getInfo request set it again; while it is false, further clicks on the
     * send button are ignored.
     */
    private boolean isClick = true;
    /**
     * POST form fields for the current send. onClick creates a fresh builder each time, and the
     * chosen order method then adds money, channel type and other fields to that same builder.
     */
    private FormBody.Builder formBodyList;
    /**
     * Order id from the WeChat order reply. placeOrder resets it to null, and backChatFragment
     * copies it into the chat message's "orderid" attribute.
     */
    private String orderid;

    private IWXAPI mIWXAPI;
    private String out_trade_no;
    /**
     * Value of "money" from the /user/getInfo reply; showInputPayPassDialog compares it with the
     * rounded total to choose the default channel label.
     */
    private int allMoney;
    /**
     * Channel label read from the password dialog when the order is placed; onRestart uses it to
     * decide whether to check the WeChat result.
     */
    private String payWay;
    ProgressDialog mDialog;
    Handler mHandle;
    /**
     * Amount entered in the money field multiplied by 100, e.g. "12.34" gives 1234.0; every order
     * path rounds it with Math.round before sending, which absorbs float error such as 0.1 * 100
     * giving 10.000001.
     */
    private Float tmp_all_gold;
    /**
     * Packet count from the count field; onClick leaves the previous value when the field is
     * empty, and it starts at 0.
     */
    private int tmp_red_num;
    private String wallPayTitleColor = "#FFFFFF";
    private String wallPayButtonColor = "#3396fb";
    /**
     * Shared SDK instance. onCreate installs mWalletPayCallback on it, and onDestroy removes that
     * callback only if it is still the installed one.
     */
    private WalletPay walletPay = WalletPay.Companion.getInstance();
    /**
     * Pending "weibao" order saved by placeWBOrder after /hbSend succeeds; WeiBaoHbNotify sends it
     * with finalMoney and then clears both.
     */
    private String finalSerialNumber = null;
    private String finalMoney = null;
    /**
     * Receiver ids built from the picked members by DxUserMethod.StringsToStr_usrID; sent as
     * "grabid" for group chats and passed back to the picker as its preselection.
     */
    private String finalGrabids = null;
    /**
     * Upper bound on designated receivers; selectWhoCanGet refuses to open the picker when the
     * packet count exceeds it, and the hint text shows it.
     */
    private int maxSelectNum = 10;
    private EditText editText;
    private Display display;
    /**
     * Result handler for the WalletPay SDK. A REDPACKET result reported as SUCCESS or PROCESS
     * leads to the /hbNotify call; anything else reopens the send button and shows the SDK
     * message.
     */
    private WalletPay.WalletPayCallback mWalletPayCallback = new WalletPay.WalletPayCallback() {
        @Override
        public void callback(String authType, String resultCode, String resultMsg) {
            // The finalSerialNumber check means only an order that placeWBOrder left pending is
            // reported; because WeiBaoHbNotify clears it first, a second result for the same order
            // falls through to the else branch.
            if (AuthType.REDPACKET.name().equals(authType) && "SUCCESS".equals(resultCode) && finalSerialNumber != null) {
                WeiBaoHbNotify();
            } else if (AuthType.REDPACKET.name().equals(authType) && "PROCESS".equals(resultCode) && finalSerialNumber != null){
                WeiBaoHbNotify();
            } else {
                // Button and toast changes are posted to the main thread, as in every other branch
                // of this class that touches views from a callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reChangeSenderMoney();
                        Toast.makeText(EaseDxSendRedPacket.this, resultMsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    /**
     * 通知红包支付结果
     */
    private void WeiBaoHbNotify() {
        // Builds the /hbNotify query from the stored user id, token, pending serial number and
        // amount in cents; entries after the first carry a leading "&", so joining them in order
        // gives a query string.
        ArrayList<String> chatTypeList_tmp = new ArrayList<>();
        chatTypeList_tmp.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        chatTypeList_tmp.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        chatTypeList_tmp.add("&serialNumber=" + finalSerialNumber);
        chatTypeList_tmp.add("&money=" + finalMoney);
        // Cleared before the request starts, so a later SDK result for this order cannot pass the
        // non-null check in mWalletPayCallback and notify twice.
        finalSerialNumber = null;
        finalMoney =null;
        new HttpClientCall_WeiBao_Back("/hbNotify", chatTypeList_tmp, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType) {
                // Only code 0 in the parsed reply counts as success; any other code, or a
                // transport error, reopens the send button through reChangeSenderMoney.
                WeiBaoHbNotifyBean weiBaoHbNotifyBean = JSON.parseObject(httpBackType.msg, WeiBaoHbNotifyBean.class);
                int code = weiBaoHbNotifyBean.getCode();
                if (code == 0) {//成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the designated receivers after the successful notify, then
                            // closes the screen.
                            finalGrabids = null;
                            Toast.makeText(EaseDxSendRedPacket.this, "成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reChangeSenderMoney();
                            Toast.makeText(EaseDxSendRedPacket.this, "失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType_ordinary) {
                String errmsg = httpBackType_ordinary.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reChangeSenderMoney();
                        Toast.makeText(EaseDxSendRedPacket.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_dx_activity_sender_redpacket);
        // Registers the WeChat app id with the SDK here, so mIWXAPI is ready before any WeChat
        // order or the install check in checkWx uses it.
        this.init(Constants.APP_ID);
        context = EaseDxSendRedPacket.this;
        //微信&支付宝  支付提示框
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("星云支付...");

        bomb_check_listen = new EaseDxSendRedPacket.Bomb_check_listen();
        dxgameid = getIntent().getStringExtra("dxgameid");
        payType = getIntent().getStringExtra("payType");
        redtype = getIntent().getIntExtra("redtype", 0);
        chatType = getIntent().getIntExtra("chatType", -1);
        currentuserid = getIntent().getStringExtra("currentUserId");
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        moneyEditText = findViewById(R.id.redmoneytext);
        moneyEditText.requestFocus();
        rednumEditText = findViewById(R.id.rednumtext);
        tv_redPackageRemark = findViewById(R.id.tv_redPackageRemark);
        // Payment limit configs come as serializable extras; which one is read depends on payType.
        weibaoConfig = (WeiBaoConfBean.DataBean.MaxMoneyBean) getIntent().getSerializableExtra("hbConfigs");
        hnaData = (HbConfig.DataBean) getIntent().getSerializableExtra("HnaPayConfigs");
        // The balance starts at 0.00, and no other code in this class assigns it, so any positive
        // amount counts as more than the balance in the channel dialogs.
        smallMoney = 0.00;
        smallMoney_Str = String.format("%.2f", smallMoney);
        // Falls back to 200 for group and 500 for personal packets when neither config was passed,
        // or when payType is neither "hnaPay" nor "weibao".
        if (weibaoConfig == null && hnaData == null) {
            max_money_group = 200;
            max_money_personal = 500;
        } else {
            if ("hnaPay".equals(payType)) {
                hnaConfig = hnaData.getMax_money();
                max_money_group = hnaConfig.getGroup();
                max_money_personal = hnaConfig.getPersonal();
            } else if ("weibao".equals(payType)) {
                max_money_group = weibaoConfig.getGroup();
                max_money_personal = weibaoConfig.getPersonal();
            } else {
                max_money_group = 200;
                max_money_personal = 500;
            }
        }
        max_money_tine = findViewById(R.id.max_money_tine);
        // Both limit messages are built, but only the one for the current chat type is shown; for
        // game mode the layout text is left as it is.
        err_msg_group = "单个红包金额最高上限为" + String.valueOf(max_money_group) + "元";
        err_msg_personal = "单个红包金额最高上限为" + String.valueOf(max_money_personal) + "元";
        if (chatType == 1) {
            max_money_tine.setText(err_msg_personal);
        } else if (chatType == 2 || chatType == 3) {
            max_money_tine.setText(err_msg_group);
        }

        // Tapping the count field clears it and resets the hint.
        rednumEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rednumEditText.setHint("填写个数");
                rednumEditText.setText("");
            }
        });
        // The first of two count watchers: it enforces the 1 to 100 range while the user types.
        rednumEditText.addTextChangedListener(new TextWatcher() {

            /*用来接收EditText字符内容*/
            private String outStr = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strEdit_money = s.toString();
                // The pattern accepts 0 to 100 without leading zeros, e.g. "7", "42" and "100"
                // pass, while "07" and "101" fail; "0" passes here but afterTextChanged clears it.
                if (TextUtils.isEmpty(strEdit_money) || Pattern.compile("^(100|[1-9]\\d|\\d)$").matcher(strEdit_money).find() || "".equals(strEdit_money)){//正常显示
                }else {//错误提示
                    // For three or more digits the last two-digit value is put back, e.g. typing
                    // "3" after "12" gives "123", which fails, so the field returns to "12" with
                    // the cursor at 2. The setText call runs these watchers again, and "12"
                    // passes.
                    if (strEdit_money.length() > 2) {//超过两位数时恢复上次的值
                        rednumEditText.setText(outStr);//先恢复旧的值
                        rednumEditText.setSelection(2);//再移动光标位置
                    }
                    Toast.makeText(EaseDxSendRedPacket.this,"请输入范围在1-100之间的整数",Toast.LENGTH_SHORT).show();

                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                String strEdit = s.toString();
                // Only two-digit values of 10 or more are remembered, so outStr always holds a
                // value that the pattern accepts.
                if (strEdit.length() == 2) {
                    int data=Integer.parseInt(strEdit);
                    if (data>=10) {//记录两位数的旧值
                        outStr = strEdit;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears any value of zero or less, e.g. "0", since the pattern alone accepts it.
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) <= 0) {
                    rednumEditText.setText("");
                    Toast.makeText(EaseDxSendRedPacket.this,"请输入范围在1-100之间的整数",Toast.LENGTH_SHORT).show();
                }
            }
        });

        showredmoneyTextview = findViewById(R.id.showmoneytext);
        showredmoneyTextview.setText("0.00");
        sendredmoney = findViewById(R.id.sendredmoney);
        // The send button starts disabled with the grey background; checkSendRedmoney is the only
        // place that enables it from field contents.
        sendredmoney.setEnabled(false);
        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_greysendbtn);
        sendredmoney.setOnClickListener(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("发红包");
        titleBar.setLeftLayoutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取页面元素
        red_toale_rednum = findViewById(R.id.red_toale_rednum);
        red_toale_bombnum = findViewById(R.id.red_toale_bombnum);
        red_toale_bomblabel = findViewById(R.id.red_toale_bomblabel);
        check_bomb_0 = findViewById(R.id.check_bomb_0);
        check_bomb_0.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        check_bomb_1 = findViewById(R.id.check_bomb_1);
        check_bomb_1.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_2 = findViewById(R.id.check_bomb_2);
        check_bomb_2.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_3 = findViewById(R.id.check_bomb_3);
        check_bomb_3.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_4 = findViewById(R.id.check_bomb_4);
        check_bomb_4.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_5 = findViewById(R.id.check_bomb_5);
        check_bomb_5.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_6 = findViewById(R.id.check_bomb_6);
        check_bomb_6.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_7 = findViewById(R.id.check_bomb_7);
        check_bomb_7.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_8 = findViewById(R.id.check_bomb_8);
        check_bomb_8.setOnCheckedChangeListener(bomb_check_listen);
        check_bomb_9 = findViewById(R.id.check_bomb_9);
        check_bomb_9.setOnCheckedChangeListener(bomb_check_listen);
        selected_bomb_check = new ArrayList<String>();
        ll_who_get_redpacket = findViewById(R.id.ll_who_get_redpacket);
        tv_who_get_redpacket = findViewById(R.id.tv_who_get_redpacket);
        tv_max_getmoney_tine = findViewById(R.id.tv_max_getmoney_tine);
        // The receiver hint differs by payType: "weibao" says the single receiver gets the packet
        // automatically, "hnaPay" just says the receiver is designated.
        if ("weibao".equals(payType)) {
            tv_max_getmoney_tine.setText("1个红包，指定1个人自动领取,允许最大指定领取人数为" + maxSelectNum + ",且指定领取人数必须与红包个数相等。");
        } else if ("hnaPay".equals(payType)) {
            tv_max_getmoney_tine.setText("1个红包，指定1个人领取,允许最大指定领取人数为" + maxSelectNum + ",且指定领取人数必须与红包个数相等。");
        }
        // Runs before the money watcher is attached, so the preset amounts set there do not
        // trigger the watcher; the display text is set directly and checkSendRedmoney is called
        // once right after.
        changeInterface(chatType);
        checkSendRedmoney();
        // The second count watcher re-evaluates the send button after every count edit, after the
        // range watcher has run.
        rednumEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSendRedmoney();
            }
        });

        //限制输入小数点后两位
        InputFilter[] filters = {new CashierInputFilter()};
        moneyEditText.setFilters(filters);
        moneyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSendRedmoney();
                EMLog.d("sample_user", s.toString());

                // Mirrors the amount into the large display, adding ".00" when there is no decimal
                // point after the first character, e.g. "12" shows "12.00" while "12.5" is shown
                // as typed.
                if (s.toString().indexOf(".") > 0) {
                    showredmoneyTextview.setText(s);
                } else {
                    showredmoneyTextview.setText(s + ".00");
                }
            }
        });

        // Created during onCreate, so it uses the main thread's looper; worker threads post here
        // whenever they need to touch views or finish the screen.
        mHandle = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NOTIFY_HAS_PAYED_MONEY:
                        mDialog.dismiss();
                        backChatFragment();
                        break;
                    case ALIPAY_SDK_FLAG:
                        // The Alipay SDK returns its result as a string map, which PayResult wraps
                        // to read the status code.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Status 8000 only shows a "processing" toast and leaves the screen
                            // open; 6001 (cancelled), 6002 (network error), 4000 and any other
                            // code close it with a matching toast.
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "正在处理中...", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                finish();
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付取消", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                finish();
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付网络连接出错", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                finish();
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                            } else {
                                finish();
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case ALIAUTH_SDK_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                        if (!TextUtils.equals(authResult.getResultStatus(), "9000") || !TextUtils.equals(authResult.getResultCode(), "200")) {
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
        // The callback is installed on the shared SDK instance so WalletPay results for this
        // screen reach mWalletPayCallback.
        walletPay.walletPayCallback = mWalletPayCallback;
    }

    private Dialog selectPayWayDialog;
    private Context context;

    public void init(String APP_ID) {
        // Creates the WeChat API handle with signature checking turned on and registers the app
        // id, which must happen before sendReq.
        mIWXAPI = WXAPIFactory.createWXAPI(getBaseContext(), APP_ID, true);
        mIWXAPI.registerApp(APP_ID);
    }

    private String[] selectMembers = null;

    private Dialog inputPassDialog;

    /**
     * Builds and shows the payment password dialog. Completing the password starts chkPayPass, the
     * close icon reopens the send button, and the channel row swaps to the channel chooser.
     */
    private void showInputPayPassDialog() {
        // The display is stored in a field because showSelectPayWayDialog sizes its dialog from
        // it, so that dialog can only open after this one has run.
        display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.input_paypass_dialog, null);
        inputPassDialog = new Dialog(this.context, R.style.dialog);
        inputPassDialog.setContentView(contentView);
        editText = contentView.findViewById(R.id.sdk2_pwd_edit_simple);
        LinearLayout ll_input_pay_pass_bg = contentView.findViewById(R.id.ll_input_pay_pass_bg);
        // The dialog body is sized to 75% of the display width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_input_pay_pass_bg.setLayoutParams(layoutParams);
        inputPassDialog.setCancelable(false);
        ImageView iv_dialog_cancel = contentView.findViewById(R.id.iv_dialog_cancel);
        TextView tv_pay_money = contentView.findViewById(R.id.tv_pay_money);
        tv_pay_money.setText(showredmoneyTextview.getText().toString().trim());
        tv_payWay = contentView.findViewById(R.id.tv_payWay);
        // Chooses the default channel label: when the rounded total in cents is above allMoney,
        // getUseQuDao gives the label, otherwise the balance label is used. placeOrder later
        // dispatches on this text.
        int tmp_tmp_all_gold = Math.round(tmp_all_gold);
        if (tmp_tmp_all_gold > allMoney) {
            tv_payWay.setText(getUseQuDao());
        } else {
            tv_payWay.setText("零钱（¥ " + smallMoney_Str + "）");
        }
        RelativeLayout rl_payWay = contentView.findViewById(R.id.rl_payWay);

        //设置密码只能输入数字，且不可见

        security_linear = contentView.findViewById(R.id.security_linear);
        // A completed password shows the progress dialog and places the order in one step; there
        // is no separate confirm button.
        security_linear.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String pass) {
                mDialog.show();
                chkPayPass(pass);
            }
        });
        security_linear.setVisibility(View.VISIBLE);
        // The focus and keyboard request waits 1000 ms so the dialog window is shown before
        // showSoftInput is called on its field.
        editText.postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 1000);
        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPassDialog.dismiss();
                sendredmoney.setEnabled(true);
                sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
            }
        });
        // Opens the channel chooser and closes this dialog; the chooser's own handlers rebuild the
        // password dialog afterwards.
        rl_payWay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPayWayDialog(context);
                inputPassDialog.dismiss();
            }
        });
        inputPassDialog.show();
    }

    //选择其他支付方式
    private void showSelectPayWayDialog(Context context) {
        // Builds the channel chooser with balance, WeChat and Alipay rows. Each row handler closes
        // the chooser, rebuilds the password dialog and then sets its channel label.
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_pay_way_dialog, null);
        selectPayWayDialog = new Dialog(context, R.style.dialog);
        selectPayWayDialog.setContentView(contentView);
        LinearLayout ll_selectPayWay = contentView.findViewById(R.id.ll_selectPayWay);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_selectPayWay.setLayoutParams(layoutParams);
        selectPayWayDialog.setCancelable(false);
        ImageView iv_dialog_cancel = contentView.findViewById(R.id.iv_dialog_cancel);
        RelativeLayout rl_small_money = contentView.findViewById(R.id.rl_small_money);
        RelativeLayout rl_wxPay = contentView.findViewById(R.id.rl_wxPay);
        RelativeLayout rl_aliPay = contentView.findViewById(R.id.rl_aliPay);
        TextView rl_small_money_txt = contentView.findViewById(R.id.rl_small_money_txt);
        TextView rl_wxPay_txt = contentView.findViewById(R.id.rl_wxPay_txt);
        TextView rl_aliPay_txt = contentView.findViewById(R.id.rl_aliPay_txt);
        // The local payType list hides the payType field inside this method; its order (balance,
        // WeChat, Alipay) matches the row assigned at indexes 0, 1 and 2 below.
        List<String> payType = new ArrayList<String>();
        payType.add("changepay");
        payType.add("wxpay");
        payType.add("alipay");

        // All three statuses are set to 1 locally, so each GONE branch below is skipped and every
        // row stays visible.
        HbConfig.DataBean.PayStatusBean payStatusBean = new HbConfig.DataBean.PayStatusBean();
        payStatusBean.setAlipay(1);
        payStatusBean.setChangepay(1);
        payStatusBean.setWxpay(1);

        TextView tmp_txt = null;
        RelativeLayout tmp_rl = null;
        for (int i = 0; i < payType.size(); i++) {
            if (i == 0) {
                tmp_rl = rl_small_money;
                tmp_txt = rl_small_money_txt;
            }
            if (i == 1) {
                tmp_rl = rl_wxPay;
                tmp_txt = rl_wxPay_txt;
            }
            if (i == 2) {
                tmp_rl = rl_aliPay;
                tmp_txt = rl_aliPay_txt;
            }
            String cate = payType.get(i);
            if ("changepay".equals(cate)) {
                // Parses the amount in yuan, not cents, and compares it with smallMoney; the
                // balance row only gets a click handler when the amount fits the balance,
                // otherwise it shows "insufficient" in grey.
                double val = Double.valueOf(moneyEditText.getText().toString().trim());
                if (val > smallMoney) {
                    tmp_txt.setTextColor(Color.parseColor("#666666"));
                    tmp_txt.setText("零钱不足（¥ " + smallMoney_Str + "）");
                } else {
                    tmp_txt.setText("零钱（¥ " + smallMoney_Str + "）");
                    tmp_rl.setOnClickListener(rl_small_money_listener);
                }
                if (payStatusBean.getChangepay() == 0) {
                    tmp_rl.setVisibility(View.GONE);
                }
            }
            if ("wxpay".equals(cate)) {
                tmp_txt.setText("微信");
                tmp_rl.setOnClickListener(rl_wxPay_listener);
                if (payStatusBean.getWxpay() == 0) {
                    tmp_rl.setVisibility(View.GONE);
                }
            }
            if ("alipay".equals(cate)) {
                tmp_txt.setText("支付宝");
                tmp_rl.setOnClickListener(rl_aliPay_listener);
                if (payStatusBean.getAlipay() == 0) {
                    tmp_rl.setVisibility(View.GONE);
                }
            }
        }
        selectPayWayDialog.show();
        // Closing the chooser rebuilds the password dialog before setting the label, because
        // showInputPayPassDialog replaces tv_payWay with the new dialog's view.
        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                //判断是否大于余额，如果大于则使用可用渠道，否则默认余额支付
                double val = Double.valueOf(moneyEditText.getText().toString().trim());
                // When the amount is above the balance the label comes from getUseQuDao, which is
                // shown as the balance label if it returns "零钱" (balance), otherwise as the
                // channel name.
                if ((val > smallMoney)) {
                    String userQuDao = getUseQuDao();
                    if ("零钱".equals(userQuDao)) {
                        tv_payWay.setText("零钱（¥ " + smallMoney_Str + "）");
                    } else {
                        tv_payWay.setText(userQuDao);
                    }
                } else {
                    tv_payWay.setText("零钱（¥ " + smallMoney_Str + "）");
                }
            }
        });
    }

    /**
     * Picks the first enabled external channel in list order, skipping balance: with the local
     * statuses all set to 1, WeChat is enabled and the loop returns "微信" (WeChat). "零钱" is only
     * reached when the channel checked in that pass is disabled.
     */
    private String getUseQuDao() {
        String userQuDao_str = "支付宝";
        List<String> payType = new ArrayList<String>();
        payType.add("changepay");
        payType.add("wxpay");
        payType.add("alipay");
        HbConfig.DataBean.PayStatusBean payStatusBean = new HbConfig.DataBean.PayStatusBean();
        payStatusBean.setAlipay(1);
        payStatusBean.setChangepay(1);
        payStatusBean.setWxpay(1);
        for (int i = 0; i < payType.size(); i++) {
            String cate = payType.get(i);
            if ("changepay".equals(cate)) {
                continue;
            }
            if ("wxpay".equals(cate)) {
                if (payStatusBean.getWxpay() == 1) {
                    userQuDao_str = "微信";
                    break;
                }
            }
            if ("alipay".equals(cate)) {
                if (payStatusBean.getAlipay() == 1) {
                    userQuDao_str = "支付宝";
                    break;
                }
            }
            userQuDao_str = "零钱";
        }
        return userQuDao_str;
    }

    /**
     * Each row listener follows the same order: close the chooser, rebuild the password dialog,
     * then set the new dialog's label, since the label view only exists after the rebuild.
     */
    private OnClickListener rl_small_money_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectPayWayDialog.dismiss();
            showInputPayPassDialog();
            tv_payWay.setText("零钱（¥ " + smallMoney_Str + "）");
        }
    };
    private OnClickListener rl_wxPay_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectPayWayDialog.dismiss();
            showInputPayPassDialog();
            tv_payWay.setText("微信");
        }
    };
    private OnClickListener rl_aliPay_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectPayWayDialog.dismiss();
            showInputPayPassDialog();
            tv_payWay.setText("支付宝");
        }
    };

    /**
     * Resets the shared WeChat result code to -100 before ordering, so onRestart does not read a 0
     * left over from an earlier payment.
     */
    private void chkPayPass(String pass) {
        mDialog.show();
        DxModel.getInstance().wxExcuteRetErrcode = -100;
        placeOrder(pass);
    }

    private void placeOrder(String pass) {//下单
        // For one-to-one and game chats, sending is refused when the receiver is no longer a
        // friend, unless the receiver or the current user is the support account stored under
        // "kefuid".
        if (chatType != 2 && chatType != 3 && (!EaseUserUtils.getUserInfo(toChatUsername).getIsfriend()) && !AppSPUtils.getValueFromPrefrences("kefuid", "").equals(toChatUsername) && !AppSPUtils.getValueFromPrefrences("kefuid", "").equals(AppSPUtils.getValueFromPrefrences("currentusername", ""))) {
            inputPassDialog.dismiss();
            mDialog.dismiss();
            Toast.makeText(this, "已经不是好友", Toast.LENGTH_SHORT).show();
            return;
        }
        // The channel is chosen from the label text: "微信" (WeChat) and "支付宝" (Alipay) use cate
        // "1", and any label containing "零钱" (balance) uses cate "2".
        payWay = tv_payWay.getText().toString().trim();
        orderid = null;
        if ("微信".equals(payWay)) {
            if (checkWx()) {
                placeWXOrder("wxpay", "1", pass);
            } else {
                Toast.makeText(this, "未安装微信或者微信版本过低", Toast.LENGTH_SHORT).show();
                inputPassDialog.dismiss();
                return;
            }
        } else if ("支付宝".equals(payWay)) {
            placeZFBOrder("alipay", "1", pass);
        } else if (payWay.contains("零钱")) {
            placeLQOrder("changepay", "2", pass);
        }
    }

    /**
     * 零钱支付
     */
    private void placeLQOrder(String type, String cate, String pass) {
        // Places a balance-paid order. The query carries only user id and token, and everything
        // else rides in the shared formBodyList built by onClick.
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> chatTypeList_tmp = new ArrayList<>();
        chatTypeList_tmp.add("userid=" + currentusername);
        chatTypeList_tmp.add("&token=" + currenttoken);

        FormBody.Builder formBodyList_tmp = new FormBody.Builder();

        // Adds amount in cents, the subject "红包充值" (red packet top-up), channel, cate and the MD5
        // of the password to the builder created for this click; since onClick recreates it, these
        // fields are added once per send.
        int tmp_tmp_all_gold = Math.round(tmp_all_gold);
        formBodyList.add("money", String.valueOf(tmp_tmp_all_gold));
        formBodyList.add("subject", "红包充值");
        formBodyList.add("type", type);
        formBodyList.add("cate", cate);
        formBodyList.add("paypass", MD5.getMD5(pass));
        new HttpClientCall_Back(this, "/user/hbpayorder", chatTypeList_tmp, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // Only the reply message "ok" counts as success here; a reply with any other
                // message changes nothing, and the progress dialog stays open.
                if ("ok".equals(httpBackType.msg)) {
                    mDialog.dismiss();
                    if (inputPassDialog.isShowing() || inputPassDialog != null) {
                        inputPassDialog.dismiss();
                    }
                    Toast.makeText(EaseDxSendRedPacket.this, "支付成功", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType_err) {
                // A failed request closes both dialogs and re-enables the send button on the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputPassDialog.dismiss();
                        mDialog.dismiss();
                        sendredmoney.setEnabled(true);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                    }
                });
            }

            @Override
            public void isClick() {
            }
        }).post(formBodyList);
    }

    /**
     * 微信支付
     */
    private void placeWXOrder(String type, String cate, String pass) {
        // Places a WeChat order. Its form fields match the balance path; the reply carries the
        // signed parameters that the WeChat SDK needs.
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> chatTypeList_tmp = new ArrayList<>();
        chatTypeList_tmp.add("userid=" + currentusername);
        chatTypeList_tmp.add("&token=" + currenttoken);

        int tmp_tmp_all_gold = Math.round(tmp_all_gold);
        formBodyList.add("money", String.valueOf(tmp_tmp_all_gold));
        formBodyList.add("subject", "红包充值");
        formBodyList.add("type", type);
        formBodyList.add("cate", cate);
        formBodyList.add("paypass", MD5.getMD5(pass));
        new HttpClientCall_Back(this, "/user/hbpayorder", chatTypeList_tmp, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if ("ok".equals(httpBackType.msg)) {
                    // All seven payment fields and the order id must be present in the reply data;
                    // a missing key throws JSONException, which is only printed, so no payment
                    // request is sent.
                    String backData_json = httpBackType.data.toString();
                    try {
                        mDialog.dismiss();
                        JSONObject jsonObject_backdata = new JSONObject(backData_json);
                        final String appId = jsonObject_backdata.getString("appid");
                        final String partnerId = jsonObject_backdata.getString("partnerid");
                        final String prepayId = jsonObject_backdata.getString("prepayid");
                        final String packageValue = jsonObject_backdata.getString("package");
                        final String nonceStr = jsonObject_backdata.getString("noncestr");
                        final String timeStamp = jsonObject_backdata.getString("timestamp");
                        final String sign = jsonObject_backdata.getString("sign");
                        orderid = jsonObject_backdata.getString("orderid");
                        // The WeChat request is sent from a separate thread; the outcome is read
                        // back in onRestart through DxModel.wxExcuteRetErrcode, which chkPayPass
                        // reset.
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayReq req = new PayReq();
                                req.appId = appId;
                                req.partnerId = partnerId;
                                req.prepayId = prepayId;
                                req.packageValue = packageValue;
                                req.nonceStr = nonceStr;
                                req.timeStamp = timeStamp;
                                req.sign = sign;
                                mIWXAPI.sendReq(req);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType_err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputPassDialog.dismiss();
                        mDialog.dismiss();
                        sendredmoney.setEnabled(true);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                    }
                });
            }

            @Override
            public void isClick() {
            }
        }).post(formBodyList);
    }

    /**
     * Polls /user/payResult for an order. Status "1" (paid) appends the order id to chatTypeList
     * and creates the packet, "0" clears the password field, "2" closes the screen with a failure
     * toast, and "3" closes it silently.
     */
    private void sendRedPackageCallBack(final String orderID) {
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> chatTypeList_tmp = new ArrayList<>();
        chatTypeList_tmp.add("userid=" + currentusername);
        chatTypeList_tmp.add("&token=" + currenttoken);
        chatTypeList_tmp.add("&order_id=" + orderID);
        new HttpClientCall_Back(this, "/user/payResult", chatTypeList_tmp, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if ("ok".equals(httpBackType.msg.toString())) {
                    String backData_json = httpBackType.data.toString();
                    try {
                        JSONObject jsonObject_backdata = new JSONObject(backData_json);
                        String status = jsonObject_backdata.getString("status");
                        if ("0".equals(status)) {
                            Toast.makeText(EaseDxSendRedPacket.this, "取消支付", Toast.LENGTH_SHORT).show();
                            editText.setText("");
                        } else if ("1".equals(status)) {
                            chatTypeList.add("&orderid=" + orderID);
                            createRedPackage();
                        } else if ("2".equals(status)) {
                            Toast.makeText(EaseDxSendRedPacket.this, "交易失败", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("3".equals(status)) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType_err) {
            }

            @Override
            public void isClick() {
            }
        }).get();
    }

    /**
     * Callback for the second payResult poll: onOK receives the raw status string, and onERR is
     * called on a JSON or transport error.
     */
    interface SendRedPackBack {
        void onOK(String status);

        void onERR();
    }

    /**
     * Same poll as the one-argument version, but it reports the status to the caller before
     * acting, and its only action is creating the packet on status "1".
     */
    private void sendRedPackageCallBack(final String orderID, final EaseDxSendRedPacket.SendRedPackBack redPackCallBack) {
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> chatTypeList_tmp = new ArrayList<>();
        chatTypeList_tmp.add("userid=" + currentusername);
        chatTypeList_tmp.add("&token=" + currenttoken);
        chatTypeList_tmp.add("&order_id=" + orderID);
        new HttpClientCall_Back(this, "/user/payResult", chatTypeList_tmp, false, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if ("ok".equals(httpBackType.msg.toString())) {
                    String backData_json = httpBackType.data.toString();
                    try {
                        JSONObject jsonObject_backdata = new JSONObject(backData_json);
                        String status = jsonObject_backdata.getString("status");
                        redPackCallBack.onOK(status);
                        if ("0".equals(status)) {
                        } else if ("1".equals(status)) {
                            chatTypeList.add("&orderid=" + orderID);
                            createRedPackage();
                        } else if ("2".equals(status)) {

                        } else if ("3".equals(status)) {

                        }
                    } catch (JSONException e) {
                        redPackCallBack.onERR();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType_err) {
                redPackCallBack.onERR();

            }

            @Override
            public void isClick() {
            }
        }).get();
    }

    /**
     * 支付宝
     */
    private void placeZFBOrder(String type, String cate, String pass) {
        // Places an Alipay order. The server reply holds the gateway fields and sign, which are
        // turned into the order string that PayTask expects.
        final String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        final String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> chatTypeList_tmp = new ArrayList<>();
        chatTypeList_tmp.add("userid=" + currentusername);
        chatTypeList_tmp.add("&token=" + currenttoken);

        int tmp_tmp_all_gold = Math.round(tmp_all_gold);
        formBodyList.add("money", String.valueOf(tmp_tmp_all_gold));
        formBodyList.add("subject", "红包充值");
        formBodyList.add("type", type);
        formBodyList.add("cate", cate);
        formBodyList.add("paypass", MD5.getMD5(pass));
        new HttpClientCall_Back(this, "/user/hbpayorder", chatTypeList_tmp, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if ("ok".equals(httpBackType.msg)) {
                    String backData_json = httpBackType.data.toString();
                    try {
                        mDialog.dismiss();
                        JSONObject jsonObject_backdata = new JSONObject(backData_json);
                        String method = jsonObject_backdata.getString("method");
                        String app_id = jsonObject_backdata.getString("app_id");
                        String charset = jsonObject_backdata.getString("charset");
                        String version = jsonObject_backdata.getString("version");
                        String sign_type = jsonObject_backdata.getString("sign_type");
                        String timestamp = jsonObject_backdata.getString("timestamp");
                        String notify_url = jsonObject_backdata.getString("notify_url");
                        String sign = jsonObject_backdata.getString("sign");
                        String biz_content = jsonObject_backdata.getString("biz_content");
                        // biz_content is a nested JSON string; out_trade_no is kept in a field
                        // from here.
                        JSONObject biz_content_json = new JSONObject(biz_content);
                        double total_amount = biz_content_json.getDouble("total_amount");
                        String subject = biz_content_json.getString("subject");
                        out_trade_no = biz_content_json.getString("out_trade_no");
                        //构造订单参数
                        String orderInfo = OrderInfoUtil2_0.buildOrderParam(
                                OrderInfoUtil2_0.buildOrderParamMap(app_id, biz_content, charset, method, timestamp, version, notify_url, sign_type.equals("RSA2")));
                        // The sign is URL-encoded and appended last, after the order parameters
                        // built by OrderInfoUtil2_0, with RSA2 chosen when sign_type equals
                        // "RSA2"; if encoding fails, an empty sign is appended.
                        String UrlEncodeSign = "";
                        try {
                            UrlEncodeSign = URLEncoder.encode(sign, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        orderInfo += "&" + "sign=" + UrlEncodeSign;
                        final String payInfo = orderInfo;
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, so it runs on a worker
                                // thread, and the result map goes to mHandle under
                                // ALIPAY_SDK_FLAG.
                                PayTask alipay = new PayTask(EaseBaseActivity.getCurrentActivity());
                                Map<String, String> result = alipay.payV2(payInfo, true);
                                Message msg = new Message();
                                msg.what = ALIPAY_SDK_FLAG;
                                msg.obj = result;
                                mHandle.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType_err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputPassDialog.dismiss();
                        mDialog.dismiss();
                        sendredmoney.setEnabled(true);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                    }
                });
            }

            @Override
            public void isClick() {
            }
        }).post(formBodyList);
    }

    @Override
    protected void onDestroy() {
        // WalletPay is shared, so the callback is only cleared when it still belongs to this
        // activity.
        if (walletPay.walletPayCallback == mWalletPayCallback) {
            walletPay.walletPayCallback = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns from the WeChat app: a result code of 0 closes the screen;
        // Alipay results arrive through mHandle instead, so that branch does nothing here.
        if ("支付宝".equals(payWay)) {
        } else if ("微信".equals(payWay)) {
            DxModel.getInstance();
            int retErrcode = DxModel.wxExcuteRetErrcode;
            if (0 == retErrcode) {
                //支付成功
                finish();
            }
        }
    }

    private boolean checkWx() {
        // WeChat counts as available only when the package is in the installed list and the SDK
        // also reports it installed.
        return isWeixinAvilible() && mIWXAPI.isWXAppInstalled();
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWeixinAvilible() {
        return appIsAvilible("com.tencent.mm");
    }

    /**
     * 判断App是否安装
     */
    private boolean appIsAvilible(String packageName) {
        // Scans every installed package for an exact name match, and returns false when the
        // package manager gives no list.
        PackageManager packageManager = getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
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

    public interface SendDxMessage {
        public void sendok(EMMessage message);
    }

    public static void setSendDxMessage(EaseDxSendRedPacket.SendDxMessage sendDxMe) {
        sendDxMessage = sendDxMe;
    }

    /**
     * Builds the "[星云红包]" text message for toChatUsername with the packet data, order id and type
     * "redpacket" as attributes, hands it to sendDxMessage, and then closes the password dialog
     * and the screen.
     */
    public void backChatFragment() {
        EMMessage message = EMMessage.createTxtSendMessage("[星云红包]", toChatUsername);
        message.setAttribute("data", backData);
        message.setAttribute("orderid", orderid);
        message.setAttribute("type", "redpacket");
        sendDxMessage.sendok(message);
        if (inputPassDialog.isShowing() || inputPassDialog != null) {
            inputPassDialog.dismiss();
        }

        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with RESULT_OK update the receivers; a cancelled picker keeps the
        // earlier choice.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_WHOCANGET) {
            canWhoGetUpdate(data);
        }
    }

    private void canWhoGetUpdate(Intent data) {
        // Keeps the raw selection for the count check in onClick, shows the joined names, and
        // stores the joined ids for the grabid field; when no names come back the label reads
        // "群内所有人" (everyone in the group).
        selectMembers = data.getStringArrayExtra("selectedMembers");
        String canWhoGetRedmoneyManString = DxUserMethod.StringsToStr_canName(selectMembers);
        finalGrabids = DxUserMethod.StringsToStr_usrID(selectMembers);
        if (canWhoGetRedmoneyManString != null) {
            tv_who_get_redpacket.setText(canWhoGetRedmoneyManString);
        } else {
            tv_who_get_redpacket.setText("群内所有人");
        }
    }

    /**
     * Shows or hides rows for the chat type. Modes 1, 2 and 3 reset the amount to empty and the
     * display to 0.00, while game mode pre-fills a default amount.
     */
    private void changeInterface(int chatType) {
        switch (chatType) {
            case 1://单聊
                showredmoneyTextview.setText("0.00");
                moneyEditText.setText("");
                red_toale_rednum.setVisibility(View.GONE);
                red_toale_bombnum.setVisibility(View.GONE);
                red_toale_bomblabel.setVisibility(View.GONE);
                ll_who_get_redpacket.setVisibility(View.GONE);
                tv_max_getmoney_tine.setVisibility(View.GONE);
                break;
            case 2://群组聊天
                // Only group chats with payType "weibao" or "hnaPay" show the receiver picker row
                // and its hint; chat rooms never show it.
                if ("weibao".equals(payType)) {
                    tv_max_getmoney_tine.setVisibility(View.VISIBLE);
                    ll_who_get_redpacket.setVisibility(View.VISIBLE);
                    ll_who_get_redpacket.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectWhoCanGet();
                        }
                    });
                } else if ("hnaPay".equals(payType)) {
                    ll_who_get_redpacket.setVisibility(View.VISIBLE);
                    tv_max_getmoney_tine.setVisibility(View.VISIBLE);
                    ll_who_get_redpacket.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectWhoCanGet();
                        }
                    });
                }
                red_toale_bombnum.setVisibility(View.GONE);
                red_toale_bomblabel.setVisibility(View.GONE);
                showredmoneyTextview.setText("0.00");
                moneyEditText.setText("");
                break;
            case 3://聊天室
                red_toale_bombnum.setVisibility(View.GONE);
                red_toale_bomblabel.setVisibility(View.GONE);
                showredmoneyTextview.setText("0.00");
                moneyEditText.setText("");
                break;
            default:
                // redtype 7 pre-fills 30, any other redtype pre-fills 50, matching the game
                // minimums checked in checkSendRedmoney (30, or 50 for redtype 9).
                if (redtype == 7) {
                    showredmoneyTextview.setText("30.00");
                    moneyEditText.setText("30");
                } else {
                    showredmoneyTextview.setText("50.00");
                    moneyEditText.setText("50");
                }

                break;
        }
    }

    /**
     * Opens the member picker for a group. It needs a filled count of at most maxSelectNum, e.g.
     * count 12 with the limit 10 only shows a toast.
     */
    private void selectWhoCanGet() {
        String redPacketNum = rednumEditText.getText().toString();
        if ("".equals(redPacketNum)) {
            Toast.makeText(this, "请正确填写红包个数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Integer.valueOf(redPacketNum) > maxSelectNum) {
            Toast.makeText(this, "红包个数大于了允许指定领取人数", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The picker activity is looked up by class name at runtime; if the class is not found
            // the exception is printed and nothing opens.
            Class cls = Class.forName("com.evvanex.game.max.ui.CanWhoGetRedpacketSelectActivity");
            Intent intent = new Intent(this, cls);
            intent.putExtra("groupId", toChatUsername);
            intent.putExtra("maxSelectNum", maxSelectNum);
            intent.putExtra("selectedMembers", finalGrabids);
            intent.putExtra("redPacketNum", Integer.valueOf(redPacketNum));
            startActivityForResult(intent, REQUEST_CODE_WHOCANGET);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the send button only while the fields fit the chat type's limits; when required
     * fields are empty the button keeps its current state rather than being disabled.
     */
    public void checkSendRedmoney() {
        switch (chatType) {
            case 1:
                String redmoney = rednumEditText.getText().toString().trim();
                String singleredmoney_str = moneyEditText.getText().toString().trim();

                if (singleredmoney_str != null && redmoney != null && !singleredmoney_str.equals("")) {
                    float singleredmoney = Float.parseFloat(singleredmoney_str);
                    // One-to-one mode needs 0 < amount <= max_money_personal; e.g. with the 500
                    // default, "500" enables sending and "500.01" disables it. The count field is
                    // not used here.
                    if (singleredmoney > 0 && singleredmoney <= max_money_personal) {
                        sendredmoney.setEnabled(true);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                    } else {
                        sendredmoney.setEnabled(false);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_greysendbtn);
                    }
                }
                break;
            case 2:
            case 3:
                redmoney = rednumEditText.getText().toString().trim();
                singleredmoney_str = moneyEditText.getText().toString().trim();
                // Group modes need both fields filled before parsing, since Integer.parseInt and
                // Double.valueOf would throw on empty text.
                if (singleredmoney_str == null || redmoney == null || singleredmoney_str.equals("") || redmoney.equals("")) {
                    return;
                }

                int redmoney_int = Integer.parseInt(redmoney);
                Double groupmoney_double = Double.valueOf(singleredmoney_str);
                // Needs count > 0 and 0 < amount <= max_money_group, where the amount is the
                // packet total: e.g. 5 packets of "200" pass with the 200 default, while "200.5"
                // fails.
                if (redmoney_int > 0 && groupmoney_double > 0 && groupmoney_double <= max_money_group) {
                    sendredmoney.setEnabled(true);
                    sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                } else {
                    sendredmoney.setEnabled(false);
                    sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_greysendbtn);
                }
                break;
            default:
                redmoney = rednumEditText.getText().toString().trim();
                singleredmoney_str = moneyEditText.getText().toString().trim();
                // Game mode needs count > 0, an amount from minmoney (30, or 50 for redtype 9) up
                // to 1000, and bomb choices that fit the type: exactly one for redtype 7, one to
                // five for redtype 9; any other redtype never enables sending.
                int minmoney = 30;
                if (redtype == 9) {
                    minmoney = 50;
                }
                if (singleredmoney_str != null && redmoney != null && !redmoney.equals("") && !singleredmoney_str.equals("")) {
                    int numcheck = Integer.parseInt(redmoney);
                    Double doublecheck = Double.valueOf(singleredmoney_str);
                    if (numcheck > 0 && doublecheck >= minmoney && doublecheck <= 1000 && ((redtype == 7 && selected_bomb_check.size() == 1) || (redtype == 9 && (selected_bomb_check.size() <= 5 && selected_bomb_check.size() > 0)))) {
                        sendredmoney.setEnabled(true);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                    } else {
                        sendredmoney.setEnabled(false);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_greysendbtn);
                    }
                }
                break;
        }
    }

    /**
     * Keeps selected_bomb_check in step with the ten digit boxes and enforces the per-type bomb
     * limits on each new tick.
     */
    protected class Bomb_check_listen implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            int chekid = compoundButton.getId();
            // Unticking removes that digit's string; removing a digit that is not in the list
            // leaves it unchanged.
            if (!isChecked) {
                if (chekid == R.id.check_bomb_0) {
                    selected_bomb_check.remove("0");
                }
                if (chekid == R.id.check_bomb_1) {
                    selected_bomb_check.remove("1");
                }
                if (chekid == R.id.check_bomb_2) {
                    selected_bomb_check.remove("2");
                }
                if (chekid == R.id.check_bomb_3) {
                    selected_bomb_check.remove("3");
                }
                if (chekid == R.id.check_bomb_4) {
                    selected_bomb_check.remove("4");
                }
                if (chekid == R.id.check_bomb_5) {
                    selected_bomb_check.remove("5");
                }
                if (chekid == R.id.check_bomb_6) {
                    selected_bomb_check.remove("6");
                }
                if (chekid == R.id.check_bomb_7) {
                    selected_bomb_check.remove("7");
                }
                if (chekid == R.id.check_bomb_8) {
                    selected_bomb_check.remove("8");
                }
                if (chekid == R.id.check_bomb_9) {
                    selected_bomb_check.remove("9");
                }
                checkSendRedmoney();
            } else {
                // Refuses a second bomb for redtype 7 and a sixth for redtype 9. The
                // setChecked(false) call runs this listener again with isChecked false, which
                // removes the digit (not in the list) and re-checks the button.
                if (redtype == 7 && selected_bomb_check.size() == 1) {
                    compoundButton.setChecked(false);
                    Toast.makeText(getBaseContext(), "只能选择一雷，取消原有选择后再选！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (redtype == 9 && selected_bomb_check.size() == 5) {
                    compoundButton.setChecked(false);
                    Toast.makeText(getBaseContext(), "只能选择五雷，取消原有选择后再选！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (chekid == R.id.check_bomb_0 && isChecked) {
                    selected_bomb_check.add("0");
                }
                if (chekid == R.id.check_bomb_1 && isChecked) {
                    selected_bomb_check.add("1");
                }
                if (chekid == R.id.check_bomb_2 && isChecked) {
                    selected_bomb_check.add("2");
                }
                if (chekid == R.id.check_bomb_3 && isChecked) {
                    selected_bomb_check.add("3");
                }
                if (chekid == R.id.check_bomb_4 && isChecked) {
                    selected_bomb_check.add("4");
                }
                if (chekid == R.id.check_bomb_5 && isChecked) {
                    selected_bomb_check.add("5");
                }
                if (chekid == R.id.check_bomb_6 && isChecked) {
                    selected_bomb_check.add("6");
                }
                if (chekid == R.id.check_bomb_7 && isChecked) {
                    selected_bomb_check.add("7");
                }
                if (chekid == R.id.check_bomb_8 && isChecked) {
                    selected_bomb_check.add("8");
                }
                if (chekid == R.id.check_bomb_9 && isChecked) {
                    selected_bomb_check.add("9");
                }
                // Sorting and then reversing keeps the digits in descending order, e.g. ticks of
                // 3, 7, 1 give ["7","3","1"], which is the order DxUserMethod.listToString
                // receives for the bomb field.
                Collections.sort(selected_bomb_check);
                Collections.reverse(selected_bomb_check);
                checkSendRedmoney();
            }
        }
    }

    /**
     * True only in group chats (type 2) when the group extension marks everyone as muted and the
     * current user is neither an admin nor the owner.
     */
    public boolean isNoSpeack() {
        boolean isback = false;
        if (chatType == 2) {
            String allBannedPosy = DxModel.getInstance().getGroupExt_AllBannedPost(toChatUsername);
            if ("1".equals(allBannedPosy)) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
                List<String> admins = new ArrayList<>();
                admins = group.getAdminList();
                admins.add(group.getOwner());
                if (!admins.contains(currentuserid)) {
                    isback = true;
                }
            }
        }
        return isback;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 2500 ms of the last accepted one are dropped; the time is kept on the
        // DxModel instance rather than on this activity, e.g. a click 1.2 s after the previous one
        // does nothing.
        long nowtimr_isclick = System.currentTimeMillis();
        long clickinterval_isclick = nowtimr_isclick - DxModel.getInstance().sendmessagetime;
        if (clickinterval_isclick < 2500) {
            return;
        } else {
            DxModel.getInstance().sendmessagetime = System.currentTimeMillis();
        }
        if (isNoSpeack()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EaseDxSendRedPacket.this, "群管理已全体禁言,不能发送红包!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // The isClick lock stops a second send while an order from this screen is still in
        // progress.
        if (!isClick) {
            return;
        }
        isClick = false;
        sendredmoney.setEnabled(false);
        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_greysendbtn);
        redPackageRemark = tv_redPackageRemark.getText().toString().trim();
        if (v.getId() == R.id.sendredmoney) {
            String redmoney;
            String singleredmoney_str = "";

            if (chatType == 1) {
                singleredmoney_str = moneyEditText.getText().toString().trim();
                if (TextUtils.isEmpty(singleredmoney_str)) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
                    isClick = true;
                    return;
                }
            } else if (chatType == 2 || chatType == 3) {
                singleredmoney_str = moneyEditText.getText().toString().trim();
                redmoney = rednumEditText.getText().toString().trim();
                if (TextUtils.isEmpty(singleredmoney_str) || TextUtils.isEmpty(redmoney)) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
                    isClick = true;
                    return;
                }
            }
            // An empty count field leaves tmp_red_num unchanged; one-to-one mode always sends
            // count 1 regardless.
            if (!TextUtils.isEmpty(rednumEditText.getText().toString().trim())) {
                tmp_red_num = Integer.parseInt(rednumEditText.getText().toString().trim());
            }

            // Converts the yuan amount to cents, e.g. "0.05" gives 5.0; parseFloat throws on empty
            // text, which for game mode is not checked earlier in this method.
            tmp_all_gold = Float.parseFloat(moneyEditText.getText().toString().trim()) * 100;
            chatTypeList = new ArrayList<String>();
            chatTypeList.clear();
            switch (chatType) {
                case 1://单聊
                    //未支付时创建的红包信息
                    formBodyList = new FormBody.Builder();
                    chatTypeList.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
                    chatTypeList.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
                    chatTypeList.add("&count=1");
                    chatTypeList.add("&grabid=" + toChatUsername);

                    if (!TextUtils.isEmpty(redPackageRemark)) {
                        chatTypeList.add("&msg=" + redPackageRemark);
                    } else {
                        // When no remark is typed, the field's hint text is sent as the message,
                        // in both the query and the form body.
                        chatTypeList.add("&msg=" + tv_redPackageRemark.getHint().toString().trim());
                    }

                    formBodyList.add("count", "1");
                    formBodyList.add("grabid", toChatUsername);

                    if (!TextUtils.isEmpty(redPackageRemark)) {
                        formBodyList.add("msg", redPackageRemark);
                    } else {
                        formBodyList.add("msg", tv_redPackageRemark.getHint().toString().trim());
                    }
                    break;

                case 2://群组聊天
                case 3://聊天室
                    //未支付时创建的红包信息
                    if (tmp_red_num > 100) {
                        EMLog.d("sample_user", "红包数量大于100");
                        Toast.makeText(this, "红包数量大于100", Toast.LENGTH_SHORT).show();
                        reChangeSenderMoney();
                        return;
                    } else if (tmp_red_num > tmp_all_gold) {
                        EMLog.d("sample_user", "红包数量大于总金额");
                        Toast.makeText(this, "红包数量大于总金额", Toast.LENGTH_SHORT).show();
                        reChangeSenderMoney();
                        return;
                    }
                    // With designated receivers, their number must equal the packet count, e.g. 3
                    // picked members require exactly 3 packets.
                    if (selectMembers != null && selectMembers.length != tmp_red_num) {
                        Toast.makeText(this, "指定领取人数必须等于红包个数", Toast.LENGTH_SHORT).show();
                        reChangeSenderMoney();
                        return;
                    }
                    formBodyList = new FormBody.Builder();
                    chatTypeList.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
                    chatTypeList.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
                    chatTypeList.add("&count=" + String.valueOf(tmp_red_num));

                    if (!TextUtils.isEmpty(redPackageRemark)) {
                        chatTypeList.add("&msg=" + redPackageRemark);
                    } else {
                        chatTypeList.add("&msg=" + tv_redPackageRemark.getHint().toString().trim());
                    }

                    chatTypeList.add("&group=" + toChatUsername);
                    formBodyList.add("count", String.valueOf(tmp_red_num));
                    if (!TextUtils.isEmpty(redPackageRemark)) {
                        formBodyList.add("msg", redPackageRemark);
                    } else {
                        formBodyList.add("msg", tv_redPackageRemark.getHint().toString().trim());
                    }
                    formBodyList.add("group", toChatUsername);
                    break;

                default:
                    formBodyList = new FormBody.Builder();
                    chatTypeList.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
                    chatTypeList.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
                    chatTypeList.add("&count=" + String.valueOf(tmp_red_num));
                    chatTypeList.add("&gid=" + dxgameid);

                    if (!TextUtils.isEmpty(redPackageRemark)) {
                        chatTypeList.add("&msg=" + redPackageRemark);
                    } else {
                        chatTypeList.add("&msg=" + tv_redPackageRemark.getHint().toString().trim());
                    }
                    chatTypeList.add("&group=0");
                    chatTypeList.add("&bomb=" + DxUserMethod.listToString(selected_bomb_check));
                    formBodyList.add("count", String.valueOf(tmp_red_num));
                    formBodyList.add("gid", String.valueOf(dxgameid));
                    if (!TextUtils.isEmpty(redPackageRemark)) {
                        formBodyList.add("msg", redPackageRemark);
                    } else {
                        formBodyList.add("msg", tv_redPackageRemark.getHint().toString().trim());
                    }
                    formBodyList.add("group", "0");
                    formBodyList.add("bomb", String.valueOf(DxUserMethod.listToString(selected_bomb_check)));
                    break;
            }
            // "weibao" adds the money field and places the order at once; "hnaPay" passes the form
            // to SelectePayWay, which runs its own password dialog.
            if ("weibao".equals(payType)) {
                int tmp_tmp_all_gold = Math.round(tmp_all_gold);
                placeWBOrder(String.valueOf(tmp_tmp_all_gold));
            } else if ("hnaPay".equals(payType)) {
                // Receiver ids are only added to the form for group chats, not chat rooms.
                if (chatType == 2) {
                    if (finalGrabids != null) {
                        formBodyList.add("grabid", finalGrabids);
                    }
                }
                // SelectePayWay gets the balance from the hnaPay config, the rounded total in
                // cents and the packet count.
                SelectePayWay selectePayWay = new SelectePayWay(EaseDxSendRedPacket.this, "hnaPayRed", hnaData.getMoney(), Math.round(tmp_all_gold), tmp_red_num);
                selectePayWay.setFormBodyList(formBodyList);
                selectePayWay.setHbConfData(hnaData);
                selectePayWay.setHnaPayCallBack(new HnaPayCallBack() {
                    @Override
                    public void resultOK(int requestCode, String data) {
                        try {
                            HbPayOrderBean payCallBackBean = JSON.parseObject(data, HbPayOrderBean.class);
                            // Code "0" closes the screen; any other code reopens the send button,
                            // and "1200" starts face verification through FaceVerify's handler
                            // instead of showing the server message.
                            if ("0".equals(payCallBackBean.getCode())) {
                                finish();
                            } else {
                                sendredmoney.setEnabled(true);
                                sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                                isClick = true;
                                if ("1200".equals(payCallBackBean.getCode())) {//需要实人认证
                                    FaceVerify faceVerify = FaceVerify.getInstance(EaseDxSendRedPacket.this);
                                    faceVerify.setFaceActivityTine("");
                                    Message messageerr = new Message();
                                    messageerr.what = FaceVerify.handler_start_activity;
                                    messageerr.arg1 = FaceVerify.handler_start_activity;
                                    FaceVerify.faceHandle.sendMessage(messageerr);
                                    return;
                                } else {
                                    Toast.makeText(EaseDxSendRedPacket.this, payCallBackBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void resultERR(int i, String s) {
                        sendredmoney.setEnabled(true);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                        isClick = true;
                        // An error code of -1 reopens the button without a toast.
                        if (i != -1) {
                            Toast.makeText(EaseDxSendRedPacket.this, s, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                selectePayWay.showInputPayPassDialog();

            }


        }

    }

    /**
     * Creates the packet with a GET to /packet/create using chatTypeList, stores the reply data
     * for the chat message, and lets mHandle finish on the main thread; on error both dialogs
     * close and the button is re-enabled.
     */
    private void createRedPackage() {
        new HttpClientCall_Back(EaseDxSendRedPacket.this, "/packet/create", chatTypeList, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                backData = httpBackType.data.toString();
                mHandle.sendEmptyMessage(NOTIFY_HAS_PAYED_MONEY);
            }

            @Override
            public void onback_error(HttpBackType httpBackType_err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputPassDialog.dismiss();
                        mDialog.dismiss();
                        sendredmoney.setEnabled(true);
                        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
                    }
                });
            }

            @Override
            public void isClick() {
            }
        }).get();
    }


    /**
     * Balance in yuan, set to 0.00 in onCreate; smallMoney_Str is the same value formatted to two
     * decimals for labels.
     */
    private double smallMoney;
    private String smallMoney_Str;
    private String dxgameid;
    private int max_money_group;
    private int max_money_personal;
    private TextView tv_payWay;
    private String err_msg_group;
    private String err_msg_personal;
    private WeiBaoConfBean.DataBean.MaxMoneyBean weibaoConfig;
    private HbConfig.DataBean.MaxMoneyBean hnaConfig;
    private HbConfig.DataBean hnaData;

    /**
     * Fetches the user's money field from /user/getInfo and then opens the password dialog; the
     * dialog opens even when the field is missing, using the previous allMoney value (0 at first).
     */
    private void getUserInfoForMoney() {
        final String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        final String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> chatTypeList_tmp = new ArrayList<>();
        chatTypeList_tmp.add("userid=" + currentusername);
        chatTypeList_tmp.add("&token=" + currenttoken);
        new HttpClientCall_Back(this, "/user/getInfo", chatTypeList_tmp, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if ("ok".equals(httpBackType.msg)) {
                    try {
                        allMoney = httpBackType.data.getInt("money");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showInputPayPassDialog();
            }

            @Override
            public void onback_error(HttpBackType httpBackType_err) {
            }

            @Override
            public void isClick() {
                // This request's isClick hook releases the send lock.
                isClick = true;
            }
        }).get();
    }

    /**
     * Adds the money and, for group chats with picked receivers, the grabid to the form built by
     * onClick, then posts it to /hbSend.
     */
    private void placeWBOrder(String money) {
        if (chatType == 2) {
            if (finalGrabids != null) {
                formBodyList.add("grabid", finalGrabids);
            }
            formBodyList.add("money", money);
        } else {
            formBodyList.add("money", money);
        }
        final ArrayList<String> chatTypeList_tmp = new ArrayList<>();
        chatTypeList_tmp.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        chatTypeList_tmp.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        new HttpClientCall_WeiBao_Back("/hbSend", chatTypeList_tmp, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(final CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType) {
                WeiBaoHbSendBean weiBaoHbSendBean = JSON.parseObject(httpBackType.msg, WeiBaoHbSendBean.class);
                int code = weiBaoHbSendBean.getCode();
                WeiBaoHbSendBean.DataBean dataBean = weiBaoHbSendBean.getData();
                String status = null;
                String orderStatus = null;
                String serialNumber = null;
                String merchantId = null;
                String walletId = null;
                String token = null;
                String requestId = null;
                if (dataBean != null) {
                    status = dataBean.getStatus();
                    merchantId = dataBean.getMerchantId();
                    walletId = dataBean.getWalletId();
                    token = dataBean.getToken();
                    orderStatus = dataBean.getOrderStatus();
                    serialNumber = dataBean.getSerialNumber();
                    requestId = dataBean.getRequestId();
                }
                // The SDK is only started when code is 0, merchant and wallet ids are present,
                // status is "SUCCESS" and orderStatus is "INIT"; serial number and amount are kept
                // for the /hbNotify call.
                if (code == 0 && merchantId != null && walletId != null && "SUCCESS".equals(status) && "INIT".equals(orderStatus)) {
                    walletPay.setColor(wallPayButtonColor, wallPayTitleColor);
                    finalSerialNumber = serialNumber;
                    finalMoney = money;
                    final String finalMerchantId = merchantId;
                    final String finalWalletId = walletId;
                    final String finalToken = token;
                    final String finalRequestId = requestId;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK is set up and evoked on the main thread with the REDPACKET
                            // auth type, the button and title colours set above, and the
                            // random-keyboard setting from DxModel.
                            walletPay.init(EaseDxSendRedPacket.this);
                            walletPay.setBiopsy(1);
                            walletPay.setIsRandomKeyboard(DxModel.getInstance().IsRandomKeyboard);
                            walletPay.evoke(finalMerchantId, finalWalletId, finalToken, AuthType.REDPACKET.name(), finalRequestId);
                        }
                    });
                } else if (code == 11) {
                    // Code 11 reopens the send button and offers the real-name verification
                    // dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reChangeSenderMoney();
                            showGoRealNameDialog();
                        }
                    });
                } else {
                    String errmsg = weiBaoHbSendBean.getMsg();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reChangeSenderMoney();
                            Toast.makeText(EaseDxSendRedPacket.this, errmsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType_ordinary) {
                String errmsg = httpBackType_ordinary.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reChangeSenderMoney();
                        Toast.makeText(EaseDxSendRedPacket.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).post(formBodyList);
    }

    /**
     * Releases the send lock: enables the button, restores its active background and sets isClick
     * back to true.
     */
    private void reChangeSenderMoney() {
        sendredmoney.setEnabled(true);
        sendredmoney.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
        isClick = true;
    }


    /**
     * 跳转去认证
     */
    private void showGoRealNameDialog() {
        // Cannot be dismissed by tapping outside; "取消" (cancel) only closes it, and "去认证" (go
        // verify) starts DxRealNameRZEaseUiActivity.
        new AlertDialog(this).builder().setTitle("通知").setMsg("未进行实名认证").setCancelable(false)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("去认证", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EaseDxSendRedPacket.this, DxRealNameRZEaseUiActivity.class);
                        startActivity(intent);
                    }
                })
                .show();
    }
}
