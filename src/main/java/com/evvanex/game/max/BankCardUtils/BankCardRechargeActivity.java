/*
 * Lets the user pick a recharge amount and pay it through the WalletPay SDK, then checks the
 * result with the server. getRechargeInfo fetches the amount options, and showRechargeInfo turns
 * the type-4 list into radio buttons keyed by label, each holding an amount in cents. Checking a
 * button stores that cents value in mRechargeMoney, and tapping pay posts it to "/recharge". A
 * valid order then evokes the SDK with its merchant, wallet, token and request id. The SDK
 * callback, registered in onCreate and cleared in onDestroy, queries "/rechargeResult" with the
 * saved request id and toasts the outcome, while isClickWalletPay blocks a second order until
 * then.
 */
package com.evvanex.game.max.BankCardUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.BankCardUtils.customComponents.CustomRadioGroup;
import com.evvanex.game.max.R;
import com.ehking.sdk.wepay.interfaces.WalletPay;
import com.ehking.sdk.wepay.net.bean.AuthType;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.bean.RechargeInfoBean;
import com.hyphenate.easeui.bean.WeiBaoRechargeBean;
import com.hyphenate.easeui.bean.WeiBaoRechargeResulltBean;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class BankCardRechargeActivity extends EaseBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Default display, read in onCreate; showSysTipDialog sizes its dialog from its width.
     */
    private Display display;
    private Context mContext;
    private CustomRadioGroup mCustomRadioGroup;
    private String mRechargeMoney;
    private EaseTitleBar mTitle_bar;
    private TextView mTv_recharge_money, mTv_current_balance;
    private TextView mTv_go_pay;
    /**
     * Maps a label such as "50.0元" to its cents string such as "5000". LinkedHashMap keeps the
     * server's order, so the buttons appear in that order and the first one is checked by default.
     * It stays null until showRechargeInfo runs.
     */
    private Map<String,String> RechargeItems=null;
    private LinearLayout mLl_select_bank_card;
    private String wallPayTitleColor = "#FFFFFF";
    private String wallPayButtonColor = "#3396fb";
    /**
     * Shared SDK singleton; its walletPayCallback field holds one callback, so the last activity
     * to register wins.
     */
    private WalletPay walletPay = WalletPay.Companion.getInstance();
    /**
     * Request id of the order handed to the SDK, read by the SDK callback to query the result;
     * queryRecharge sets it back to null.
     */
    private String finalResquestId=null;
    /**
     * True while a new order may be started. onClick sets it false, and it is set true again on a
     * failed "/recharge", on a network error, or on any SDK callback.
     */
    private boolean isClickWalletPay=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_recharge);
        mContext = this;
        initView();
        display= ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Assigning replaces any callback registered earlier on the shared singleton.
        walletPay.walletPayCallback = mWalletPayCallback;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if still this activity's callback, so a newer instance's registration is
        // not removed.
        if (walletPay.walletPayCallback == mWalletPayCallback) {
            walletPay.walletPayCallback = null;
        }
        super.onDestroy();
    }

    private void initView() {
        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setTitle("充值");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getRechargeInfo();
    }

    /**
     * Linear scan that returns the amount list of the first entry whose type matches, or null when
     * none matches or the list is empty.
     */
    private List<Double> getPayListFromType(List<RechargeInfoBean.DataBean.PayListBean> Pay_List,int PayType)
    {
        for (int i = 0; i < Pay_List.size(); i++) {

            if(Pay_List.get(i).getType()==PayType)
            {
                return Pay_List.get(i).getList();
            }
        }
        return null;
    }


    /**
     * Only the type-4 list is used. The views and the pay click listener are wired only past the
     * null check, so without that list the screen shows no options and the pay button does
     * nothing.
     */
    private void showRechargeInfo(List<RechargeInfoBean.DataBean.PayListBean> Pay_List)
    {
        List<Double> RechangeItems=getPayListFromType(Pay_List,4);

        if(RechangeItems==null){
            return;
        }
        RechargeItems=new LinkedHashMap<String,String>();
        for (int i = 0; i <RechangeItems.size(); i++) {
            Double rechangeMoney= RechangeItems.get(i);
            // amount in cents
            int Money = Double.valueOf(DxUserMethod.mul(rechangeMoney.doubleValue(), 100.0)).intValue();
            // Equal amounts produce the same key, so a repeated amount yields one button.
            RechargeItems.put(rechangeMoney.toString()+"元", String.valueOf(Money));
        }


        mCustomRadioGroup = (CustomRadioGroup) findViewById(R.id.rechare_group);
        mTv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        mTv_go_pay = (TextView) findViewById(R.id.tv_go_pay);
        mTv_go_pay.setOnClickListener(this);
        mCustomRadioGroup.setChild(R.layout.activity_item_bank_rechare);
        for (String s : RechargeItems.keySet()) {
            mCustomRadioGroup.addView(s);
        }
        // The listener is set before the first button is checked, so setChecked fires
        // onCheckedChanged and fills mRechargeMoney and the amount text. Without this,
        // mRechargeMoney would stay null until the user taps.
        mCustomRadioGroup.setOnCheckedChangeListener(this);
        RadioButton radioButton=(RadioButton)mCustomRadioGroup.getChildAt(0);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }


    private  void getRechargeInfo(){
        List<String> list = new ArrayList<String>();

        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        new HttpClientCall_Back(this, "/user/rechargeInfo", list, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backType) {
                RechargeInfoBean rechargeInfoBean = JSON.parseObject(backType.allmsg, RechargeInfoBean.class);
                // The body is parsed before msg is checked. When msg is not "ok", nothing is
                // shown.
                if("ok".equals(backType.msg))
                {
                    // Status is compared as text, so this works whatever numeric or string type
                    // getStatus returns. Any value other than 1 shows the maintenance toast.
                    if("1".equals(String.valueOf(rechargeInfoBean.getData().getStatus())))
                    {
                        showRechargeInfo(rechargeInfoBean.getData().getPay_list());
                    }else
                    {
                        Toast.makeText(getBaseContext(),"充值系统维护中...",Toast.LENGTH_SHORT).show();
                    }

                }

                return;
            }

            @Override
            public void isClick() {

            }

            @Override
            public void onback_error(HttpBackType backType) {

            }
        }).get();
    }

    @Override
    public void onClick(View view) {
        // Throttle shared through the DxModel singleton with other users of sendmessagetime. A tap
        // within 2500 ms of the last accepted one is ignored and does not move the timestamp; for
        // example, taps at 0 and 2000 ms leave only the first.
        if (System.currentTimeMillis() - DxModel.getInstance().sendmessagetime < 2500) {
            return;
        }
        DxModel.getInstance().sendmessagetime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.tv_go_pay:
                // Stops a second order while the first is waiting for the server or the SDK.
                if(isClickWalletPay)
                {
                    isClickWalletPay=false;
                    goRecharge();
                }

                break;
        }
    }

    private void goRecharge(){
        List<String> list = new ArrayList<String>();

        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));//用户编号
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));//token令牌

        // Sends the cents string chosen in changCheckedTextColor, for example "5000" for 50 yuan.
        FormBody.Builder formBody = new FormBody.Builder()
                .add("money", mRechargeMoney);

        new HttpClientCall_WeiBao_Back("/recharge", list, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary backType) {

                // A missing data block leaves every field null, so the check below fails and the
                // server's msg is toasted.
                WeiBaoRechargeBean rechargeBean = JSON.parseObject(backType.msg, WeiBaoRechargeBean.class);

                int code=rechargeBean.getCode();
                WeiBaoRechargeBean.DataBean dataBean=rechargeBean.getData();
                String  status=null,merchantId=null,walletId=null,token=null,requestId=null,OrderStatus=null;
                if(dataBean!=null)
                {
                    status=rechargeBean.getData().getStatus();
                    merchantId=rechargeBean.getData().getMerchantId();
                    walletId=rechargeBean.getData().getWalletId();
                    token=rechargeBean.getData().getToken();
                    requestId=rechargeBean.getData().getRequestId();
                    OrderStatus=rechargeBean.getData().getOrderStatus();

                }

                // An order is used only when code is 0, merchantId and walletId are present,
                // status is SUCCESS and the order is still INIT; token and requestId are not
                // checked.
                if(code==0&&merchantId!=null&&walletId!=null&&"SUCCESS".equals(status)&&"INIT".equals(OrderStatus))
                {
                    walletPay.setColor(wallPayButtonColor, wallPayTitleColor);
                    // Saved before evoke so the SDK callback can find the order it belongs to.
                    finalResquestId =requestId;
                    final String finalMerchantId = merchantId;
                    final String finalWalletId = walletId;
                    final String finalToken = token;

                    // SDK setup and evoke are posted to the UI thread, as are the toasts from
                    // these network callbacks.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            walletPay.init(BankCardRechargeActivity.this);
                            walletPay.setBiopsy(1);
                            walletPay.setIsRandomKeyboard(DxModel.getInstance().IsRandomKeyboard);
                            walletPay.evoke(finalMerchantId, finalWalletId,finalToken, AuthType.RECHARGE.name(),finalResquestId);
                        }
                    });
                    // isClickWalletPay stays false here; the SDK callback resets it.
                    return;
                }
                isClickWalletPay=true;
                String errmsg=rechargeBean.getMsg();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BankCardRechargeActivity.this,errmsg,Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onback_error(HttpBackType_Ordinary backType) {
                isClickWalletPay=true;
                String errmsg=backType.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BankCardRechargeActivity.this,errmsg,Toast.LENGTH_LONG).show();
                    }
                });

            return;
            }
        }).post(formBody);
    }

    /**
     * Clears the pending id at once, so a later SDK success callback with no new order does not
     * query again; the id in use is the parameter.
     */
    private void queryRecharge(String resquestId){
        finalResquestId=null;
        List<String> list = new ArrayList<String>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));//用户编号
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));//token令牌
        list.add("&requestId="+resquestId);//requestId

        new HttpClientCall_WeiBao_Back("/rechargeResult", list,  new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary backType) {

                WeiBaoRechargeResulltBean resulltBean = JSON.parseObject(backType.msg, WeiBaoRechargeResulltBean.class);

                int code=resulltBean.getCode();
                WeiBaoRechargeResulltBean.DataBean dataBean=resulltBean.getData();
                String  status=null,OrderStatus=null,OrderErrorMessage=null;
                if(dataBean!=null)
                {
                    status=resulltBean.getData().getStatus();
                    OrderStatus=resulltBean.getData().getOrderStatus();


                }

                // Success needs code 0 and both status and orderStatus equal to SUCCESS. Otherwise
                // the order's error message is toasted if the data block carries one; with no data
                // block or no message, nothing is shown.
                if(code==0&&"SUCCESS".equals(status)&&"SUCCESS".equals(OrderStatus))
                {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(BankCardRechargeActivity.this,"充值成功",Toast.LENGTH_LONG).show();
                        }
                    });

                    return;
                }
                else if(dataBean!=null)
                {
                    OrderErrorMessage=dataBean.getOrderErrorMessage();
                    if(OrderErrorMessage!=null)
                    {
                        final String errmsg=OrderErrorMessage;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(BankCardRechargeActivity.this,errmsg,Toast.LENGTH_LONG).show();
                            }
                        });

                        return;
                    }
                }

            }

            @Override
            public void onback_error(HttpBackType_Ordinary backType) {
                String errmsg=backType.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BankCardRechargeActivity.this,errmsg,Toast.LENGTH_LONG).show();
                    }
                });

                return;
            }
        }).get();
    }

    /**
     * Builds a dialog whose background is 85% of the display width, for example 918 px on a 1080
     * px screen. The confirm button only shows a toast and the cancel button dismisses the dialog.
     */
    private void showSysTipDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_face_recognition, null);
        LinearLayout lLayout_bg = (LinearLayout) inflate.findViewById(R.id.lLayout_bg);
        Button btn_done = (Button) inflate.findViewById(R.id.btn_recognition);
        Button btn_cancel = (Button) inflate.findViewById(R.id.btn_unRecognition);
        final Dialog dialog = new Dialog(mContext, R.style.AlertDialogStyle);


        dialog.setContentView(inflate);

        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "去认证", Toast.LENGTH_SHORT).show();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        changCheckedTextColor(radioGroup, checkId);
    }

    /**
     * Looks up the cents value by the button's text and shows it in yuan: "50.0元" gives "5000",
     * and 5000 * 0.01 gives 50.0. The checked button turns white and every other button blue. Each
     * child is cast to RadioButton.
     */
    private void changCheckedTextColor(RadioGroup radioGroup, int checkId) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (checkId == radioButton.getId()) {
                mRechargeMoney=RechargeItems.get(radioButton.getText());
                double rgm = Integer.parseInt(mRechargeMoney)*0.01;
                mTv_recharge_money.setText(String.valueOf(rgm));
                radioButton.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                radioButton.setTextColor(Color.parseColor("#3396fb"));
            }
        }
    }

    /**
     * s names the operation and result its outcome. The flag is reset first on every path. Only a
     * successful RECHARGE with a pending request id leads to a server check; anything else toasts
     * the SDK's message.
     */
    private WalletPay.WalletPayCallback mWalletPayCallback = new WalletPay.WalletPayCallback() {
        @Override
        public void callback(String s, String result, String msg) {
            isClickWalletPay = true;
            if("RECHARGE".equals(s)&&"SUCCESS".equals(result)&&finalResquestId!=null)
            {
                queryRecharge(finalResquestId);
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BankCardRechargeActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };
}
