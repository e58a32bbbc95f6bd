/*
 * Shows the user's order and earnings screen: avatar, nickname, withdrawable and total commission,
 * estimated rebate, and entry rows for several order lists, help pages and the promoter
 * application. Data loads as a chain of requests, each started from the previous one's success
 * callback. requestTgw stores the level and sets which panels show. getApplyPromoterInfo records
 * the application status. getUserincome fills the amounts and starts getExchangeConf and, for
 * levels 2, 3, -2 and -3, getEstimatefee. Withdrawal runs showInputPassWordDialog, then
 * chkPayPass, then requestApplyExchange, using the limits, switch and commission that
 * getExchangeConf leaves in fields, and every view change from a response is posted with
 * runOnUiThread.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evvanex.game.max.DxMarket.ShopDxOrderCenter;
import com.evvanex.game.max.JDLM.OpenJdClient;
import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.OpenTbClient;
import com.google.gson.Gson;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils.HttpClientCall_Shop_Back;
import com.hyphenate.easeui.bean.GetEstimatefeeBean;
import com.hyphenate.easeui.bean.GetExchangeConfBean;
import com.hyphenate.easeui.bean.GetTgwData;
import com.hyphenate.easeui.bean.GetUserincomeBean;
import com.hyphenate.easeui.bean.PromoterApplyInfo;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.SecurityEditCompileListener;
import com.hyphenate.easeui.widget.SecurityPasswordEditText;

import java.util.ArrayList;

import okhttp3.FormBody;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLl_go_tx, ll_go_query, ll_order_extension,
            ll_dx_order, ll_tb_order, ll_jd_order, ll_order_query, ll_express_query,
            ll_question, ll_course, ll_agent;
    private ImageView mIv_back;
    private TextView mTv_dx_name, mTv_save_money, mTv_can_tx_money, tv_rebate_money;
    /**
     * mTgw_level holds the level as text, and only "0", "1", "2", "3", "-2" and "-3" change the
     * layout. mCommission, mConfMax and mConfMin are compared with Double.valueOf in chkPayPass.
     * mStatus stays null until getApplyPromoterInfo gets data.
     */
    private String mTgw_level, mCommission, mConfMax, mConfMin, mStatus;
    private EaseImageView mOwner_avatar;
    private Context mContext;
    private Dialog inputPassDialog;
    private SecurityPasswordEditText security_linear;
    private EditText editText;
    private Display display;
    /**
     * Withdrawal switch set by getExchangeConf; only the value 1 lets ll_go_tx open the password
     * dialog, and it stays at the int default 0 until that request succeeds.
     */
    private int mConfStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        mContext = this;
        // initData only starts the request chain, and initView then finds the views and applies
        // the level cached in preferences.
        initData();
        initView();
    }

    /**
     * Runs the whole load again when the user comes back to this screen, so the level, amounts and
     * application status are fetched afresh; initView looks up the views and sets the listeners
     * again each time.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
        initView();
    }

    private void initView() {
        mTgw_level = AppSPUtils.getValueFromPrefrences("tgw_level", "");
        mIv_back = findViewById(R.id.iv_back);
        mOwner_avatar = findViewById(R.id.owner_avatar);
        // Avatar URL and nickname come only from preferences and are not refreshed by any request
        // here.
        Glide.with(mContext).load(AppSPUtils.getValueFromPrefrences("user_head_image_url", "")).into(mOwner_avatar);
        mTv_dx_name = findViewById(R.id.tv_dx_name);
        mTv_dx_name.setText(AppSPUtils.getValueFromPrefrences("user_nike", ""));

        mTv_save_money = findViewById(R.id.tv_save_money);
        mTv_can_tx_money = findViewById(R.id.tv_can_tx_money);
        tv_rebate_money = findViewById(R.id.tv_rebate_money);

        mLl_go_tx = findViewById(R.id.ll_go_tx);
        ll_go_query = findViewById(R.id.ll_go_query);
        ll_order_extension = findViewById(R.id.ll_order_extension);
        ll_tb_order = findViewById(R.id.ll_tb_order);
        ll_jd_order = findViewById(R.id.ll_jd_order);
        ll_dx_order = findViewById(R.id.ll_dx_order);
        ll_question = findViewById(R.id.ll_question);
        ll_course = findViewById(R.id.ll_course);
        ll_agent = findViewById(R.id.ll_agent);

        // Uses the level cached in preferences by an earlier requestTgw, so the panels are set
        // before the new response arrives. An empty level, or any value other than the six listed,
        // leaves the visibility of both rows unchanged.
        if (!TextUtils.isEmpty(mTgw_level) && mTgw_level != null) {
            if (mTgw_level.equals("0") || mTgw_level.equals("1")) {
                ll_order_extension.setVisibility(View.GONE);
                ll_agent.setVisibility(View.VISIBLE);
            } else if (mTgw_level.equals("2") || mTgw_level.equals("3")) {
                ll_order_extension.setVisibility(View.VISIBLE);
                ll_agent.setVisibility(View.GONE);
            } else if (mTgw_level.equals("-2") || mTgw_level.equals("-3")) {
                ll_order_extension.setVisibility(View.VISIBLE);
                ll_agent.setVisibility(View.VISIBLE);
            }
        }

        mIv_back.setOnClickListener(this);
        mLl_go_tx.setOnClickListener(this);
        ll_go_query.setOnClickListener(this);
        ll_order_extension.setOnClickListener(this);
        ll_tb_order.setOnClickListener(this);
        ll_jd_order.setOnClickListener(this);
        ll_dx_order.setOnClickListener(this);
        ll_question.setOnClickListener(this);
        ll_course.setOnClickListener(this);
        ll_agent.setOnClickListener(this);
    }

    /**
     * The rest of the load follows from the success callback of requestTgw, so a failure there
     * leaves the amounts unset.
     */
    private void initData() {
        requestTgw();
    }

    //获取用户的信息
    private void getUserincome() {
        ArrayList<String> body = new ArrayList<>();
        body.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        // The response text is parsed with Gson. Nothing changes unless msg is "ok" and data is
        // present, and errors are ignored.
        new HttpClientCall_Shop_Back("/getUserincome", body, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary backmsg) {
                String allmsg = backmsg.msg.toString();
                Gson gson = new Gson();
                GetUserincomeBean bean = gson.fromJson(allmsg, GetUserincomeBean.class);
                if ("ok".equals(bean.getMsg())) {
                    if (bean.getData() != null) {
                        GetUserincomeBean.DataBean data = bean.getData();
                        // Stored before getExchangeConf so a commission exists even if that
                        // request fails; on success getExchangeConf overwrites it with its own
                        // commission.
                        mCommission = String.valueOf(data.getCommission());
                        getExchangeConf();

                        // Reads the level from preferences again rather than from mTgw_level,
                        // which picks up the value requestTgw just saved, so only promoter levels
                        // fetch the estimated rebate.
                        if (AppSPUtils.getValueFromPrefrences("tgw_level", "").equals("2") ||
                                AppSPUtils.getValueFromPrefrences("tgw_level", "").equals("3") ||
                                AppSPUtils.getValueFromPrefrences("tgw_level", "").equals("-2") ||
                                AppSPUtils.getValueFromPrefrences("tgw_level", "").equals("-3")) {
                            getEstimatefee();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both amounts pass through DxUserMethod.fentoyuan before the
                                // currency suffix is appended; data is captured by the Runnable,
                                // so the values shown are those of this response.
                                mTv_can_tx_money.setText(DxUserMethod.fentoyuan(String.valueOf(data.getCommission())) + "元");
                                mTv_save_money.setText(DxUserMethod.fentoyuan(String.valueOf(data.getSum_commission())) + "元");
                            }
                        });
                    }
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary backmsg) {

            }
        }).get();
    }

    //获取用户额度
    private void getExchangeConf() {
        ArrayList<String> body = new ArrayList<>();
        body.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        body.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        new HttpClientCall_Back(this, "/user/exchangeConf", body, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                // Only an "ok" message updates the fields; otherwise the earlier limits, switch
                // and commission remain, or stay null and 0 if no call has succeeded yet.
                if (backmsg.msg.equals("ok")) {
                    String allinfo = backmsg.allmsg;
                    Gson gson = new Gson();
                    GetExchangeConfBean bean = gson.fromJson(allinfo, GetExchangeConfBean.class);
                    GetExchangeConfBean.DataBean data = bean.getData();
                    mCommission = String.valueOf(data.getCommission());
                    GetExchangeConfBean.DataBean.ConfBean conf = data.getConf();
                    mConfStatus = conf.getStatus();
                    // The limits are converted with DxUserMethod.yuantofen, while the commission
                    // is stored as received, and chkPayPass compares these strings directly as
                    // numbers.
                    mConfMax = DxUserMethod.yuantofen(String.valueOf(conf.getMax()));
                    mConfMin = DxUserMethod.yuantofen(String.valueOf(conf.getMin()));
                }
            }

            @Override
            public void onback_error(HttpBackType backmsg) {

            }

            @Override
            public void isClick() {

            }
        }).get();
    }

    //获取预估收益
    private void getEstimatefee() {
        ArrayList<String> body = new ArrayList<>();
        body.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        new HttpClientCall_Shop_Back("/getEstimatefee", body, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary backmsg) {
                String allmsg = backmsg.msg.toString();
                Gson gson = new Gson();
                GetEstimatefeeBean bean = gson.fromJson(allmsg, GetEstimatefeeBean.class);
                // The rebate arrives as an int in data and is converted with fentoyuan for
                // display. Any msg other than "ok" leaves the previous text on tv_rebate_money.
                if ("ok".equals(bean.getMsg())) {
                    final int data = bean.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_rebate_money.setText(DxUserMethod.fentoyuan(String.valueOf(data)) + "元");
                        }
                    });
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary backmsg) {

            }
        }).get();
    }

    //获取请求的级别
    private void requestTgw() {
        ArrayList<String> body = new ArrayList<>();
        body.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        new HttpClientCall_Shop_Back("/getTgw", body, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary backmsg) {
                String allmsg = backmsg.msg.toString();
                Gson gson = new Gson();
                GetTgwData restTokenData = gson.fromJson(allmsg, GetTgwData.class);
                if ("ok".equals(restTokenData.getMsg())) {
                    GetTgwData.DataBean data = restTokenData.getData();
                    // The level is saved as text so that initView, getUserincome and later visits
                    // can read it from preferences.
                    AppSPUtils.setValueToPrefrences("tgw_tb", data.getTgw_tb());
                    AppSPUtils.setValueToPrefrences("tgw_jd", data.getTgw_jd());
                    AppSPUtils.setValueToPrefrences("tgw_level", String.valueOf(data.getLevel()));
                    mTgw_level = AppSPUtils.getValueFromPrefrences("tgw_level", "");
                    // Same level-to-visibility mapping as initView, posted with runOnUiThread
                    // because it changes views from the response callback.
                    if (!TextUtils.isEmpty(mTgw_level) && mTgw_level != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTgw_level.equals("0") || mTgw_level.equals("1")) {
                                    ll_order_extension.setVisibility(View.GONE);
                                    ll_agent.setVisibility(View.VISIBLE);
                                } else if (mTgw_level.equals("2") || mTgw_level.equals("3")) {
                                    ll_order_extension.setVisibility(View.VISIBLE);
                                    ll_agent.setVisibility(View.GONE);
                                } else if (mTgw_level.equals("-2") || mTgw_level.equals("-3")) {
                                    ll_order_extension.setVisibility(View.VISIBLE);
                                    ll_agent.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    // Called on every "ok" response whatever the level, so the promoter status and
                    // income load even for levels 0 and 1.
                    getApplyPromoterInfo();
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary backmsg) {

            }
        }).get();
    }

    //获取申请推广人的信息
    private void getApplyPromoterInfo() {
        ArrayList<String> body = new ArrayList<>();
        body.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        new HttpClientCall_Shop_Back("/promoter/info", body, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary backmsg) {
                // Parsed with fastjson rather than Gson, and success is a code of 200 instead of
                // msg "ok". getUserincome still runs when data is null, leaving mStatus as it was.
                PromoterApplyInfo promoterApplyInfo = JSON.parseObject(backmsg.msg, PromoterApplyInfo.class);
                if (promoterApplyInfo.getCode() == 200) {
                    if (promoterApplyInfo.getData() != null) {
                        mStatus = String.valueOf(promoterApplyInfo.getData().getStatus());
                    }
                    getUserincome();
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary backmsg) {

            }
        }).get();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_go_tx:
                // An empty level ignores the tap. Levels 0 and 1 get a toast, and any other value,
                // including unknown ones, goes on to the withdrawal switch.
                if (!TextUtils.isEmpty(mTgw_level) && mTgw_level != null) {
                    if (mTgw_level.equals("0") || mTgw_level.equals("1")) {
                        Toast.makeText(mContext, "您还不是推广者", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mConfStatus == 1) {
                            showInputPassWordDialog();
                        } else {
                            Toast.makeText(mContext, "提现功能已关闭", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            case R.id.ll_go_query:
                if (!TextUtils.isEmpty(mTgw_level) && mTgw_level != null) {
                    if (mTgw_level.equals("0") || mTgw_level.equals("1")) {
                        Toast.makeText(mContext, "您还不是推广者", Toast.LENGTH_SHORT).show();
                    } else {
                        // ll_go_query and ll_order_extension use the same level gate and both open
                        // OrderDetailActivity.
                        startActivity(new Intent(this, OrderDetailActivity.class));
                    }
                }
                break;
            case R.id.ll_order_extension:
                if (!TextUtils.isEmpty(mTgw_level) && mTgw_level != null) {
                    if (mTgw_level.equals("0") || mTgw_level.equals("1")) {
                        Toast.makeText(mContext, "您还不是推广者", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(this, OrderDetailActivity.class));
                    }
                }
                break;

            case R.id.ll_tb_order:
                //淘宝订单
                OpenTbClient openTbClient = new OpenTbClient(mContext);
                openTbClient.getTbOrderList();
                break;

            case R.id.ll_jd_order:
                //京东订单
                OpenJdClient openJdClient = new OpenJdClient(mContext);
                openJdClient.getJdOrderList();
                break;

            case R.id.ll_dx_order:
                //东西订单
                startActivity(new Intent(this, ShopDxOrderCenter.class));
                break;

            case R.id.ll_question:
                //常见问题
                startActivity(new Intent(this, OrderCommonQuestionActivity.class));
                break;

            case R.id.ll_course:
                //查看教程
                startActivity(new Intent(this, OrderCourseActivity.class));
                break;

            case R.id.ll_agent:
                //代理
                if ("0".equals(mStatus)) {
                    startActivity(new Intent(this, PromotersExaminingActivity.class));
                } else if ("1".equals(mStatus)) {
                    Toast.makeText(mContext, "审核已通过", Toast.LENGTH_SHORT).show();
                } else if ("2".equals(mStatus)) {
                    startActivity(new Intent(this, PromotersRefuseActivity.class));
                } else {
                    startActivity(new Intent(this, ApplyPromotersRuleActivity.class));
                }
                break;
            default:
                break;
        }
    }

    // 显示提现密码输入框
    private void showInputPassWordDialog() {
        WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display width sizes the dialog body to three quarters of the screen; for example 1080
        // pixels gives (int) (1080 * 0.75) = 810.
        display = systemService.getDefaultDisplay();
        View view = LayoutInflater.from(mContext).inflate(R.layout.input_order_draw_dialog, null);
        inputPassDialog = new Dialog(mContext, R.style.dialog);
        inputPassDialog.setContentView(view);

        editText = view.findViewById(R.id.sdk2_pwd_edit_simple);
        LinearLayout ll_pass_dialog = view.findViewById(R.id.ll_input_pay_pass_bg);
        ll_pass_dialog.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not cancelable, so the back key and outside taps do not close it; only the cancel icon
        // or a chkPayPass callback dismisses it.
        inputPassDialog.setCancelable(false);
        ImageView iv_dialog_cancel = view.findViewById(R.id.iv_dialog_cancel);
        security_linear = (SecurityPasswordEditText) view.findViewById(R.id.security_linear);
        // The password is checked as soon as the secure field reports all digits entered, with no
        // confirm button.
        security_linear.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String s) {
                chkPayPass(s);
            }
        });
        // Waits 1000 ms before focusing and opening the soft keyboard. The null check covers
        // getSystemService returning no input manager.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                //打开软键盘
                InputMethodManager inputManager = (InputMethodManager) MyOrderActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 1000);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPassDialog.dismiss();
            }
        });
        inputPassDialog.show();
    }

    //检查支付密码是否正确
    private void chkPayPass(String pass) {
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        // The entered digits are trimmed and sent only as their MD5 hash in the "pass" form field,
        // with userid and token in the body list.
        final String paypass = pass.trim();
        ArrayList<String> body = new ArrayList<>();
        body.add("userid=" + username);
        body.add("&token=" + token);
        FormBody.Builder form = new FormBody.Builder();
        form.add("pass", MD5.getMD5(paypass));
        new HttpClientCall_Back(this, "/user/chkPayPass", body, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                // The dialog is closed on both success and error, so a wrong password ends the
                // attempt and the user must tap ll_go_tx again.
                inputPassDialog.dismiss();
                if ("ok".equals(backmsg.msg)) {
                    // Needs mConfMin, mConfMax and mCommission from getExchangeConf. With min
                    // "1000" and max "50000", a commission of "20000" is requested as is, and
                    // "80000" is cut to "50000" and requested. "500" only shows the below-minimum
                    // toast.
                    if (Double.valueOf(mConfMin) <= Double.valueOf(mCommission) && Double.valueOf(mCommission) <= Double.valueOf(mConfMax)) {
                        requestApplyExchange(mCommission);
                    } else if (Double.valueOf(mCommission) > Double.valueOf(mConfMax)) {
                        // Capping changes the stored mCommission too. The refresh after a
                        // successful withdrawal replaces it through getUserincome and
                        // getExchangeConf.
                        mCommission = mConfMax;
                        requestApplyExchange(mCommission);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyOrderActivity.this, "可提现金额低于最低提现额度", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                inputPassDialog.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyOrderActivity.this, backmsg.msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void isClick() {

            }
        }).post(form);
    }

    //APP 申请提现
    private void requestApplyExchange(String money) {
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> body = new ArrayList<>();
        body.add("userid=" + username);
        body.add("&token=" + token);
        FormBody.Builder form = new FormBody.Builder();
        // The amount goes in the "money" form field in the same form as the commission string from
        // the server, whole or capped at the max.
        form.add("money", money);
        new HttpClientCall_Back(this, "/user/applyExchange", body, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                if ("ok".equals(backmsg.msg)) {
                    // On success the income is reloaded, which also refreshes the limits and the
                    // rebate before the success toast.
                    getUserincome();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyOrderActivity.this,
                                    "提现申请成功", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                // The server's message text is shown as the toast, so an empty message gives an
                // empty toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyOrderActivity.this,
                                backmsg.msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void isClick() {

            }
        }).post(form);
    }
}
