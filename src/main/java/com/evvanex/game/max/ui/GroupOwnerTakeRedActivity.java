/*
 * Shows a group's paid-privilege status and the group's red-packet receive log, and lets the group
 * owner pay to open or renew that privilege. onCreate starts two requests: initTopData fills the
 * status area and caches the renewal price in renewMoney, and initBomData loads one page of the
 * log into listData, using lastId as a paging cursor that onLoadMore keeps advancing. Tapping
 * renew runs getMoney, which caches the user's balance and then opens the password dialog. A
 * completed password goes through chkPayPass, placeOrder and placeLQOrder, which posts a balance
 * payment and reloads the status on success. mHandle receives the Alipay SDK results, and
 * onRestart reloads the status based on payWay, orderid and DxModel's WeChat result code.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.alipay.sdk.app.PayTask;
import com.dorlarex.alipay.utils.util.AuthResult;
import com.dorlarex.alipay.utils.util.OrderInfoUtil2_0;
import com.dorlarex.alipay.utils.util.PayResult;
import com.evvanex.game.max.R;
import com.evvanex.game.max.adapter.ListAdapter;
import com.hyphenate.easeui.Constants;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.bean.ItemData;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.SecurityEditCompileListener;
import com.hyphenate.easeui.widget.SecurityPasswordEditText;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xw.repo.refresh.PullListView;
import com.xw.repo.refresh.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群主相关//续费
 */
public class GroupOwnerTakeRedActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{

    private EaseTitleBar titleBar;
    private PullListView pullListView;
    private IWXAPI mIWXAPI;
    private ListAdapter mAdapter;
    /**
     * Backs the adapter. The same instance is cleared in place on a mode change and appended to
     * page by page, so the adapter never needs a new list reference.
     */
    private List<ItemData> listData = new ArrayList<ItemData>();
    /**
     * Replaced by a new PopupWindow on every tap of the detail label.
     */
    private PopupWindow mPop;
    private PullToRefreshLayout pullToRefreshLayout;
    private RelativeLayout rl_open_detail;
    private TextView tv_renew;
    private TextView tv_open_data_time;
    private TextView tv_arrive_data_time;
    private TextView tv_detail;
    private TextView tv_arrive_data_time_txt;
    /**
     * Belongs to the password dialog and is reassigned each time that dialog is rebuilt. The
     * pay-way choices in showSelectPayWayDialog write their label into whichever dialog was built
     * last.
     */
    private TextView tv_payWay;
    private TextView tv_function_detail;

    /**
     * groupId and ownerId come from the launching intent. renewMoney is set only by initTopData
     * from conf.money. orderid is cleared by placeOrder and set only by placeWXOrder. payWay is
     * compared in onRestart against 支付宝 and 微信.
     */
    private String groupId,currentusername,renewMoney,ownerId,orderid,payWay;
    /**
     * Page size, sent as the limit parameter of every receive-log request.
     */
    private int limit = 20;
    /**
     * Paging cursor for the receive log. 0 asks for the first page, and after each page it holds
     * the id of that page's last record. It becomes -1 once a page comes back empty, which makes
     * onLoadMore stop requesting.
     */
    private int lastId = 0;
    /**
     * Sent as the mode parameter of the receive-log request, and changed by the title-bar action
     * sheet.
     */
    private int mode = 2;//方式(0自领1代领2全部)
    private RelativeLayout rl_confirm_pay;
    private SecurityPasswordEditText security_linear;
    /**
     * Captured in showInputPayPassDialog and reused by showSelectPayWayDialog to size its content.
     * The select dialog therefore relies on the password dialog having been built at least once.
     */
    private Display display;
    private EditText editText;
    /**
     * inputPassDialog is rebuilt on each showInputPayPassDialog call and is dismissed by the
     * dialog's cancel icon and by the order callbacks.
     */
    private Dialog inputPassDialog,selectPayWayDialog;
    private Context context;
    /**
     * Created with the no-argument Handler constructor at the end of onCreate, so it runs on the
     * main thread's looper. This lets the Alipay worker thread hand results back to the UI.
     */
    private Handler mHandle;
    /**
     * Message what values that mHandle switches on: 11 for a payment result and 12 for an
     * authorization result.
     */
    private static final int ALIPAY_SDK_FLAG = 11;
    private static final int ALIAUTH_SDK_FLAG = 12;

    /**
     * Order matters here. Views must be looked up before initTopData and initBomData start,
     * because their callbacks write into those views and into pullToRefreshLayout. currentusername
     * must be read before initViews, which compares it with ownerId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_take_red_detail);
        context = this;
        // Registers the WeChat API under Constants.APP_ID before any payment request can be sent
        // through mIWXAPI.
        init(Constants.APP_ID);

        groupId = getIntent().getStringExtra("groupId");
        ownerId = getIntent().getStringExtra("ownerId");
        // Mode 2 (all red packets) is the starting filter, and lastId is still 0, so the first
        // request fetches the first page of everything.
        mode = 2;
        currentusername = AppSPUtils.getValueFromPrefrences("currentusername","");
        initViews();//初始化view
        initTopData();//从顶部获取数据(续费)
        initBomData();//从底部获取数据(红包明细)

        mHandle = new Handler(){
            // Runs on the main thread and turns SDK result maps, carried in msg.obj, into toasts.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ALIPAY_SDK_FLAG: {
                        // msg.obj is the Map returned by PayTask.payV2 in placeZFBOrder, so the
                        // unchecked cast matches what the sender puts there.
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        payResult.getResult();
                        // The status string selects one of five toasts. Any status not listed
                        // falls through to the generic failure toast.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "正在处理中...", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付取消", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付网络连接出错", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case ALIAUTH_SDK_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        // The branch shows a failure toast that includes the auth code unless the
                        // status is 9000 and the result code is 200. A successful authorization
                        // shows nothing.
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功，否则提示授权失败
                        if (!TextUtils.equals(resultStatus, "9000") || !TextUtils.equals(authResult.getResultCode(), "200")) {
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        // Unknown message codes are passed to the base Handler.
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    public void init(String pid){
        // The third argument turns on the WeChat SDK's signature check. registerApp must follow so
        // that sendReq in placeWXOrder reaches the WeChat client under this app id.
        mIWXAPI  = WXAPIFactory.createWXAPI(this.getBaseContext(), pid,true);
        mIWXAPI.registerApp(pid);
    }

    /**
     * Binds the status area, the list and the title bar, and wires their listeners. It also
     * attaches the adapter over listData, so later loads only need to refresh that adapter.
     */
    private void initViews() {
        //续费相关
        tv_arrive_data_time_txt = (TextView) findViewById(R.id.tv_arrive_data_time_txt);
        tv_arrive_data_time = (TextView) findViewById(R.id.tv_arrive_data_time);
        tv_renew = (TextView) findViewById(R.id.tv_renew);
        //红包相关
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullListView = (PullListView) findViewById(R.id.pullListView);
        pullToRefreshLayout.setOnRefreshListener(this);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("群红包");
        rl_open_detail = (RelativeLayout) findViewById(R.id.rl_open_detail);
        tv_open_data_time = (TextView) findViewById(R.id.tv_open_data_time);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v);
            }
        });
        tv_function_detail = (TextView) findViewById(R.id.tv_function_detail);  //功能详情

        // Only the group owner sees the open/renew button. currentusername falls back to an empty
        // string, so this equals call always has a receiver.
        if(currentusername.equals(ownerId)){
            tv_renew.setVisibility(View.VISIBLE);
        }else{
            tv_renew.setVisibility(View.GONE);
        }

        tv_renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is fetched before the password dialog opens, so the dialog shows the
                // current user_money value.
                getMoney();
            }
        });

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightImageResource(R.drawable.new_friend_right_icon);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sheet item sets mode and resets lastId to 0 before reloading. Without the
                // reset, the new filter would continue from the old filter's paging cursor.
                new ActionSheetDialog(EaseBaseActivity.getCurrentActivity()).builder()
                        .setCancelDisplay(false)
                        .addSheetItem("自领红包", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // 0 shows red packets received by the user themselves,
                                        // following the mode field's own legend.
                                        mode = 0;
                                        lastId = 0;
                                        byModeUpdateData();
                                    }
                                })
                        .addSheetItem("代领红包", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mode = 1;
                                        lastId = 0;
                                        byModeUpdateData();
                                    }
                                }).addSheetItem("所有红包", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mode = 2;
                                        lastId = 0;
                                        byModeUpdateData();
                                    }
                                }).show();
            }
        });

        mAdapter = new ListAdapter(this,listData);
        pullListView.setAdapter(mAdapter);
    }

    /**
     * Inflates the right-side popup and anchors it below the tapped view with no offset.
     */
    private void showPop(View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_group_right_pop, null);
        mPop = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mPop.setAnimationStyle(R.style.RightTopPopAnim);
        mPop.setFocusable(true);
        // A transparent background, together with focusable and outside-touchable, lets a tap
        // outside the popup close it.
        mPop.setBackgroundDrawable(new ColorDrawable(0));
        mPop.setOutsideTouchable(true);

        if (mPop != null) {
            mPop.showAsDropDown(v, 0, 0 );
        }
    }

    /**
     * Sends GET /user/getInfo and stores the returned money, in cents, under user_money. It then
     * opens the password dialog on the UI thread. If the money field is missing, or the request
     * errors, no dialog appears.
     */
    public void getMoney(){
        final ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        HttpClientCall_Back call_back = new HttpClientCall_Back(GroupOwnerTakeRedActivity.this,"/user/getInfo",params,false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                try {
                    // "money" : 现金数量，单位：分
                    AppSPUtils.setValueToPrefrences("user_money",backType.data.getString("money"));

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

            @Override
            public void onback_error(HttpBackType backType) {
            }

            @Override
            public void isClick() {
            }
        });
        call_back.get();
    }

    /**
     * Builds a fresh, non-cancelable password dialog showing the renewal price and the cached
     * balance.
     */
    private void showInputPayPassDialog() {
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        View layout = LayoutInflater.from(context).inflate(R.layout.input_paypass_dialog,
                null);
        // Dismissing the previous instance first keeps at most one password dialog on screen when
        // this method is called again, for example from the pay-way chooser.
        if (inputPassDialog != null && inputPassDialog.isShowing()) {
            inputPassDialog.dismiss();
        }
        inputPassDialog = new Dialog(context, R.style.dialog);
        inputPassDialog.setContentView(layout);
        editText = (EditText) layout.findViewById(R.id.sdk2_pwd_edit_simple);
        LinearLayout ll_input_pay_pass_bg = (LinearLayout)layout.findViewById(R.id.ll_input_pay_pass_bg);
        // The content width is three quarters of the display width; on a 1080-pixel-wide display
        // that is 810 pixels, and the height wraps its content.
        ll_input_pay_pass_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT));
        inputPassDialog.setCancelable(false);
        ImageView iv_dialog_cancel = (ImageView) layout.findViewById(R.id.iv_dialog_cancel);
        TextView tv_pay_money = (TextView) layout.findViewById(R.id.tv_pay_money);
        // renewMoney is shown exactly as the server returned it in conf.money, with 元 appended.
        tv_pay_money.setText(renewMoney + "元");
        tv_payWay = (TextView) layout.findViewById(R.id.tv_payWay);
        String user_money =  AppSPUtils.getValueFromPrefrences("user_money","0");
        // user_money is stored in cents by getMoney, and fentoyuan converts it for display. The
        // default is "0" when nothing has been cached yet.
        tv_payWay.setText("零钱(" + DxUserMethod.fentoyuan(user_money) + "元）");
        RelativeLayout rl_selectPayWay = (RelativeLayout)layout.findViewById(R.id.rl_payWay);
        //请输入支付密码
        security_linear = (SecurityPasswordEditText) layout.findViewById(R.id.security_linear);
        // The listener fires once the password widget reports that every digit has been entered,
        // and the digits go straight into the payment flow.
        security_linear.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String content) {//输入完成后校验支付密码
                chkPayPass(content);
            }
        });
        // 延迟弹出输入法
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 1000 ms after the dialog is built, giving it time to show before the
                // edit text takes focus and the soft keyboard is requested.
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (null != inputManager) {
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 1000);

        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                inputPassDialog.dismiss();
            }
        });

        inputPassDialog.show();
    }

    /**
     * A non-cancelable chooser sized like the password dialog. Every option closes it and rebuilds
     * the password dialog.
     */
    private void showSelectPayWayDialog(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.select_pay_way_dialog,
                null);
        selectPayWayDialog = new Dialog(context, R.style.dialog);
        selectPayWayDialog.setContentView(layout);
        LinearLayout ll_input_pay_pass_bg = (LinearLayout)layout.findViewById(R.id.ll_selectPayWay);
        ll_input_pay_pass_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT));
        selectPayWayDialog.setCancelable(false);

        ImageView iv_dialog_cancel = (ImageView) layout.findViewById(R.id.iv_dialog_cancel);
        RelativeLayout rl_small_money = (RelativeLayout) layout.findViewById(R.id.rl_small_money);
        RelativeLayout rl_wxPay = (RelativeLayout) layout.findViewById(R.id.rl_wxPay);
        RelativeLayout rl_aliPay = (RelativeLayout) layout.findViewById(R.id.rl_aliPay);
        selectPayWayDialog.show();

        // showInputPayPassDialog reassigns tv_payWay to the new dialog's label, so the setText
        // after it updates the rebuilt dialog rather than the dismissed one.
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("零钱");
            }
        });

        // Choosing balance relabels the rebuilt dialog as 零钱. The password that is then entered
        // still follows the chkPayPass path.
        rl_small_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("零钱");
            }
        });

        rl_wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("微信");
            }
        });

        rl_aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPayWayDialog.dismiss();
                showInputPayPassDialog();
                tv_payWay.setText("支付宝");
            }
        });
    }

    /**
     * Resets the WeChat result code to -100 before ordering. Without this, a 0 left from an
     * earlier payment would look like a new success in onRestart.
     */
    private void chkPayPass(String pass) {
        DxModel.getInstance().wxExcuteRetErrcode=-100;
        placeOrder(pass);
    }

    /**
     * Clearing orderid first means the Alipay branch of onRestart only acts on an order id set
     * after this point. The order itself is always placed as a balance payment.
     */
    private void placeOrder(String pass) {//下订单
        orderid = null;
        placeLQOrder(pass);
    }

    /**
     * Called when the activity comes back to the foreground, for example after returning from the
     * WeChat or Alipay app. When payWay matches neither label, nothing happens.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if("支付宝".equals(payWay)){
            if(orderid!=null) {
                // The Alipay path refreshes the status only when an order id was recorded after
                // the last placeOrder call.
                if (inputPassDialog.isShowing() || inputPassDialog != null) {
                    inputPassDialog.dismiss();
                }
                initTopData();
            }
        }else if("微信".equals(payWay)){
            // 0 in wxExcuteRetErrcode means the user completed the WeChat payment. chkPayPass sets
            // it to -100 before each order.
            if(0 == DxModel.wxExcuteRetErrcode){ //用户支付成功
                if (inputPassDialog.isShowing() || inputPassDialog != null) {
                    inputPassDialog.dismiss();
                }
                initTopData();
            } else {//用户没支付成功
                // On a failed WeChat payment the dialog is closed only when an order id exists,
                // but the status is reloaded in either case.
                if(orderid!=null && (inputPassDialog.isShowing() || inputPassDialog != null)) {
                    inputPassDialog.dismiss();
                }
                initTopData();
            }
        }
    }

    /**
     * Posts to /user/gvip/order with type wxpay and the group id, then launches WeChat payment
     * from the fields the server returns.
     */
    private void placeWXOrder() {
        String userID = AppSPUtils.getValueFromPrefrences("currentusername","");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken","");

        //请求参数
        final ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + userID);
        params.add("&token=" + token);

        FormBody.Builder convention = new FormBody.Builder();
        convention.add("type", "wxpay");
        convention.add("groupid", groupId);
        HttpClientCall_Back call_back = new HttpClientCall_Back(GroupOwnerTakeRedActivity.this,"/user/gvip/order",params,false,new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                // Only a response whose msg is "ok" is handled; anything else leaves the dialog
                // open.
                if("ok".equals(backType.msg)) {
                    String data = backType.data.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        final String appid = jsonObject.getString("appid");
                        final String partnerid = jsonObject.getString("partnerid");
                        final String prepayid = jsonObject.getString("prepayid");
                        final String packag = jsonObject.getString("package");
                        final String noncestr = jsonObject.getString("noncestr");
                        final String timestamp = jsonObject.getString("timestamp");
                        final String sign = jsonObject.getString("sign");
                        // The server's order id is kept so that onRestart can tell an order was
                        // placed.
                        orderid = jsonObject.getString("orderid");
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Each PayReq field is copied unchanged from the server's signed
                                // response, including the one in the package key. sendReq hands
                                // the request to the WeChat client.
                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = partnerid;
                                request.prepayId= prepayid;
                                request.packageValue = packag;
                                request.nonceStr= noncestr;
                                request.timeStamp= timestamp;
                                request.sign= sign;
                                mIWXAPI.sendReq(request);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try block, so the password dialog is closed even when
                    // parsing the response fails.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (inputPassDialog.isShowing() || inputPassDialog != null) {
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

        call_back.post(convention);
    }

    /**
     * 请求群权限信息，显示到期时间
     */
    private void requestGvipInfo() {
        // Calls the same /user/gvip/info endpoint as initTopData but only updates the expiry time
        // label.
        final ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        params.add("&group=" + groupId);
        params.add("&owner=" + ownerId);

        HttpClientCall_Back call_back = new HttpClientCall_Back(GroupOwnerTakeRedActivity.this,"/user/gvip/info",params,false,new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                if("ok".equals(backType.msg)) {
                    JSONObject data = backType.data;
                    try {
                        // etime is read as an int and formatted with the pattern yyyy-MM-dd
                        // HH:mm:ss by DxUserMethod.timeStamp2Date.
                        int etime = data.getInt("etime");
                        String eTime = DxUserMethod.timeStamp2Date(String.valueOf(etime),"yyyy-MM-dd HH:mm:ss",true);
                        tv_arrive_data_time.setText(eTime);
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

        call_back.get();
    }

    /**
     * Posts to /user/gvip/order with type alipay and the group id, then rebuilds the Alipay order
     * string from the returned fields and starts PayTask.
     */
    private void placeZFBOrder() {
        String userID = AppSPUtils.getValueFromPrefrences("currentusername","");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken","");
        final ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + userID);
        params.add("&token=" + token);
        FormBody.Builder convention = new FormBody.Builder();
        convention.add("type", "alipay");
        convention.add("groupid", groupId);

        HttpClientCall_Back call_back = new HttpClientCall_Back(GroupOwnerTakeRedActivity.this,"/user/gvip/order",params,false,new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                if("ok".equals(backType.msg)) {
                    String data = backType.data.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        //获取各个参数
                        String method = jsonObject.getString("method");
                        // Each key must be present in the response. A missing one throws
                        // JSONException, and the catch at the end skips both the payment and the
                        // dialog dismissal.
                        String app_id = jsonObject.getString("app_id");
                        String charset = jsonObject.getString("charset");
                        String version = jsonObject.getString("version");
                        String sign_type = jsonObject.getString("sign_type");
                        String timestamp = jsonObject.getString("timestamp");
                        String notify_url = jsonObject.getString("notify_url");
                        String sign = jsonObject.getString("sign");

                        String biz_content = jsonObject.getString("biz_content");
                        JSONObject jsonObject1 = new JSONObject(biz_content);
                        double total_amount = jsonObject1.getDouble("total_amount");
                        String subject = jsonObject1.getString("subject");

                        // 订单
                        Boolean	rsa2 = (sign_type.equals("RSA2"));
                        // rsa2 is true only when the server reports the sign type RSA2.
                        // OrderInfoUtil2_0 builds the order parameters from it together with the
                        // other server fields.
                        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(app_id, biz_content, charset, method, timestamp, version,notify_url, rsa2);
                        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                        // The server's signature is URL-encoded as UTF-8 and appended as the final
                        // sign parameter. If encoding failed, an empty sign would be appended.
                        String sign2 = "";
                        try {
                            sign2 = URLEncoder.encode(sign, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        final String orderInfo = orderParam + "&" + "sign=" + sign2;

                        // 必须异步调用
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(EaseBaseActivity.getCurrentActivity());
                                // payV2 blocks until the Alipay flow ends, which is why it runs on
                                // its own thread; true asks the SDK to show its loading indicator.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                // The result map goes to mHandle, which switches on
                                // ALIPAY_SDK_FLAG back on the main thread.
                                msg.what = ALIPAY_SDK_FLAG;
                                msg.obj = result;
                                mHandle.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        // Runs right after the payment thread starts, so the dialog closes without
                        // waiting for the Alipay result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inputPassDialog.isShowing() || inputPassDialog != null) {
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

        call_back.post(convention);
    }

    /**
     * Pays from the user's balance by posting to /user/gvip/order with type changepay, the group
     * id and the entered password.
     */
    private void placeLQOrder(final String pass) {
        String userID = AppSPUtils.getValueFromPrefrences("currentusername","");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken","");
        final ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + userID);
        params.add("&token=" + token);
        FormBody.Builder convention = new FormBody.Builder();
        convention.add("type", "changepay");
        convention.add("groupid", groupId);
        // The password is sent as its MD5 digest (MD5.getMD5), so the raw digits are never
        // included in the form body.
        convention.add("paypass", MD5.getMD5(pass));

        HttpClientCall_Back call_back = new HttpClientCall_Back(GroupOwnerTakeRedActivity.this,"/user/gvip/order",params,false,new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                // On success the dialog is closed, a toast confirms the payment, and initTopData
                // reloads the status and price.
                if("ok".equals(backType.msg)) {
                    if (inputPassDialog.isShowing() || inputPassDialog != null) {
                        inputPassDialog.dismiss();//关闭提示输入支付密码
                    }

                    Toast.makeText(GroupOwnerTakeRedActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    initTopData();//更新界面
                }
            }

            @Override
            public void onback_error(HttpBackType backType) {
                // Every error closes the password dialog on the UI thread, so a wrong password or
                // a server error ends the flow and the user has to tap renew again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputPassDialog.dismiss();
                    }
                });
                // Error code 1200 means face verification is required; any other error code closes
                // the dialog silently.
                if (backType.errorcode.intValue() == 1200) {//需要人脸认证
                    // The face-activity value is set to an empty string before the start message
                    // is sent. The message carries handler_start_activity in both what and arg1
                    // and goes to FaceVerify.faceHandle.
                    FaceVerify.getInstance(GroupOwnerTakeRedActivity.this).setFaceActivityTine("");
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

        call_back.post(convention);
    }

    /**
     * 判断是否安装了微信客户端
     */
    private boolean checkWx() {
        // True only when the WeChat package is found in the installed list and the WeChat SDK also
        // reports the app as installed.
        return isWeixinAvilible() && mIWXAPI.isWXAppInstalled();
    }

    /**
     * 判断微信是否可用
     */
    private boolean isWeixinAvilible() {
        // Checks for the WeChat package name in the installed list.
        return appIsAvilible("com.tencent.mm");
    }

    /**
     * Linear scan of installed packages for an exact package-name match. Returns false when the
     * package manager returns null. On Android 11 and later this list only includes packages
     * visible to the app.
     */
    private boolean appIsAvilible(String packageName) {
        List<PackageInfo> packages = this.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callers reset lastId first, as the action sheet does, so the request fetches the first page
     * under the new mode.
     */
    public void byModeUpdateData() {
        if (listData != null) {
            // The list is cleared in place because the adapter holds this same instance.
            listData.clear();
        }
        // Re-attaching the same adapter makes the list view rebind to the now-empty data before
        // the new page arrives.
        pullListView.setAdapter(mAdapter);
        initBomData();
    }

    /**
     * 初始化群主权限等
     */
    private void initTopData() {
        // Loads the privilege state, shows it in the status area, and caches the renewal price
        // that the password dialog displays.
        final ArrayList<String> params = new ArrayList<String>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        params.add("&group=" + groupId);
        params.add("&owner=" + ownerId);
        HttpClientCall_Back call_back = new HttpClientCall_Back(GroupOwnerTakeRedActivity.this,"/user/gvip/info",params,false,new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                if("ok".equals(backType.msg)) {
                    JSONObject data = backType.data;
                    try {
                        // State 0 means not opened, 1 means active, and 2 means expired. Any other
                        // value changes no labels but still reads the price.
                        int state = data.getInt("state");
                        if (state == 0) {//未开通
                            tv_arrive_data_time.setText("未开通");
                            tv_renew.setText("【开通】");
                            tv_function_detail.setVisibility(View.VISIBLE);
                        } else if (state == 1) {//已开通
                            // Only the active state reads etime and stime and reveals the
                            // open-detail row. If either field is missing, JSONException skips the
                            // remaining labels and also the price read below.
                            int etime = data.getInt("etime");
                            String eTime = DxUserMethod.timeStamp2Date(String.valueOf(etime),"yyyy-MM-dd HH:mm:ss",true);
                            tv_arrive_data_time.setText(eTime);
                            tv_renew.setText("【续费】");

                            rl_open_detail.setVisibility(View.VISIBLE);
                            int stime = data.getInt("stime");
                            String sTime = DxUserMethod.timeStamp2Date(String.valueOf(stime),"yyyy-MM-dd HH:mm:ss",true);
                            tv_open_data_time.setText(sTime);

                            tv_function_detail.setVisibility(View.GONE);
                        } else if (state == 2) {//已过期
                            tv_arrive_data_time.setText("已过期");
                            tv_renew.setText("【续费】");
                            tv_function_detail.setVisibility(View.VISIBLE);
                        }

                        // The price is read after the state branch, so it is cached for every
                        // state that parses cleanly. The dialog shows it as the amount to pay.
                        JSONObject conf = data.getJSONObject("conf");//获取红包金额的配置
                        renewMoney = conf.getString("money");//续费价格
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

        call_back.get();
    }

    /**
     * Requests one page of the receive log for the current mode and lastId cursor, and appends its
     * records to listData.
     */
    private void initBomData() {
        String token = AppSPUtils.getValueFromPrefrences("currenttoken","");
        //请求参数
        final ArrayList<String> params = new ArrayList<String>();
        // Uses the currentusername cached in onCreate rather than rereading preferences, unlike
        // the other requests.
        params.add("userid=" + currentusername);
        params.add("&token=" + token);
        params.add("&group=" + groupId);
        params.add("&mode=" + mode);
        params.add("&limit=" + String.valueOf(limit));
        params.add("&lastid=" + String.valueOf(lastId));

        HttpClientCall_Back call_back = new HttpClientCall_Back(GroupOwnerTakeRedActivity.this,"/user/gvip/receiveLog",params,false,new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                if("ok".equals(backType.msg)) {
                    // An empty array marks the end of the log.
                    JSONArray jsonArray = backType.array_data;
                    if (jsonArray.length() == 0) {//如果返回值为空数组，则提示群主
                        // -1 makes onLoadMore stop requesting. It stays -1 until a mode change
                        // resets it to 0.
                        lastId = -1;
                        pullToRefreshLayout.loadMoreFinish(true);
                        showToast(GroupOwnerTakeRedActivity.this,"没有更多数据了",500);
                        return;
                    }

                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each record is parsed in order. A JSONException partway through
                            // leaves the records already appended in listData, but the adapter is
                            // not refreshed.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            int id = jsonObject.getInt("id");
                            int creater = jsonObject.getInt("creater");
                            String creatername = jsonObject.getString("creatername");
                            int money = jsonObject.getInt("money");
                            int type = jsonObject.getInt("type");
                            String k = jsonObject.getString("k");
                            int time = jsonObject.getInt("time");
                            // The raw time is converted to text here, so each ItemData holds a
                            // formatted date rather than the number.
                            String times = DxUserMethod.timeStamp2Date(String.valueOf(time),"yyyy-MM-dd HH:mm:ss",true);

                            int cmode = jsonObject.getInt("mode");
                            int num = jsonObject.getInt("num");
                            ItemData data = new ItemData(id,creater,creatername,money,type,k,times,cmode,num);
                            if (i == jsonArray.length() - 1) {//最后一条记录的id作为下次分页的起点
                                // The last record's id becomes the cursor: if a page ends with id
                                // 57, the next request sends lastid=57.
                                lastId = jsonObject.getInt("id");
                            }

                            // Records are appended, never replaced, so successive pages accumulate
                            // under the current mode.
                            listData.add(data);
                        }

                        // Refreshes the adapter once per page rather than once per record.
                        updateListData();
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

        call_back.get();
    }

    /**
     * Shows a long toast and cancels it after showTime milliseconds, so the 500 passed by
     * initBomData shows it for about half a second. The Handler is created inside runOnUiThread,
     * so it uses the main looper.
     */
    public void showToast(Activity activity, String info, long showTime){
        String mInfo = info;
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The activity parameter is used both as the toast context and as the thread host,
                // so any activity can call this from a background callback.
                final Toast mToast = Toast.makeText(activity, mInfo, Toast.LENGTH_LONG);
                mToast.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mToast.cancel();
                    }
                }, showTime);
            }
        });
    }

    /**
     * A pull-down refresh does not request any data. It only ends the refresh animation after 1000
     * ms and leaves listData unchanged.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 告诉控件刷新完毕
                pullToRefreshLayout.refreshFinish(true);
            }
        }, 1000);
    }

    /**
     * Requests the next page from the lastId cursor unless the end of the log has already been
     * reached.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // -1 is set only by initBomData when it receives an empty page.
        if (lastId != -1) {
            initBomData();
        } else {
            // At the end of the log, the load-more indicator is closed immediately and a short
            // toast is shown instead of sending a request.
            pullToRefreshLayout.loadMoreFinish(true);
            Toast.makeText(this, "没有更多数据了",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pushes listData into the adapter and closes the load-more indicator, including after the
     * first page.
     */
    private void updateListData() {
        // initViews normally creates the adapter, so the first branch only covers a call that
        // arrives before the adapter exists.
        if(mAdapter==null){
            mAdapter = new ListAdapter(this,listData);
            pullListView.setAdapter(mAdapter);
        }else{
            // The same listData instance is passed back to the adapter's updateListView.
            mAdapter.updateListView(listData);
        }
        // Called after every non-empty page, so an open load-more indicator always closes once new
        // records are shown.
        pullToRefreshLayout.loadMoreFinish(true);
    }
}
