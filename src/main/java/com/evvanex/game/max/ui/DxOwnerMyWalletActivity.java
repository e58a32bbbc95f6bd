/*
 * Shows the user's wallet balance and sends each wallet row either to its own screen or to the
 * wallet payment SDK. getData fetches the user's wallet info, shows the balance, and saves the
 * merchant id, wallet id and name fields to preferences. onClick then lets most rows through only
 * when a wallet id has been saved. The card and security rows first request a token through
 * getWeiBaoToken and, on success, open the SDK with the cached ids. mWalletPayCallback receives
 * the SDK result and reopens the gate that getWeiBaoToken closed; it is installed in onCreate and
 * onRestart and removed in onDestroy only while it is still the installed callback.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.BankCardUtils.BankCardCashActivity;
import com.evvanex.game.max.BankCardUtils.BankCardRechargeActivity;
import com.evvanex.game.max.BankCardUtils.BillDetailActivity;
import com.evvanex.game.max.BankCardUtils.DxRealNameRZActivity;
import com.evvanex.game.max.BankCardUtils.RechargeDetailActivity;
import com.evvanex.game.max.BankCardUtils.RedPackageDetailActivity;
import com.evvanex.game.max.BankCardUtils.TransferDetailActivity;
import com.evvanex.game.max.BankCardUtils.UpdateAccountInfoActivity;
import com.evvanex.game.max.R;
import com.ehking.sdk.wepay.interfaces.WalletPay;
import com.ehking.sdk.wepay.net.bean.AuthType;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.Request.getUserInfo;
import com.hyphenate.easeui.bean.WeiBaoTokenBean;
import com.hyphenate.easeui.bean.WeiBaoUserInfoBean;

import java.util.ArrayList;

public class DxOwnerMyWalletActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLl_back;
    private TextView mTv_my_wallet_count;

    private LinearLayout mRl_recharge;

    private LinearLayout mRl_drawMoney;

    private RelativeLayout mRl_recharge_detail;

    private RelativeLayout mRl_cash_detail;

    private RelativeLayout mRl_bill_detail;

    private RelativeLayout mRl_transfer_detail;

    private RelativeLayout mRl_package_detail;

    private RelativeLayout mRl_real_name_rz;

    private RelativeLayout mRl_update_account_info;

    private RelativeLayout mRl_bank_card;
    private RelativeLayout mRl_security_setting;
    /**
     * Colors passed to walletPay.setColor before each SDK launch, the button color first and the
     * title color second.
     */
    private String wallPayTitleColor = "#FFFFFF";
    private String wallPayButtonColor = "#3396fb";

    /**
     * Merchant and wallet ids filled in by getData; getWeiBaoToken will not launch the SDK while
     * either is still null.
     */
    private String mMerchantId = null;
    private String mWalletId = null;
    /**
     * Raw balance string from the server, handed to the withdrawal screen as the balance extra; it
     * is null until getData has succeeded once.
     */
    private String mBalance = null;
    private String mIdCardNoDesc;
    private String mNameDesc;
    /**
     * Gate for the card and security rows. getWeiBaoToken sets it false, and only a token failure,
     * a transport error or the SDK callback set it back to true, so a second tap while a launch is
     * pending does nothing.
     */
    private boolean isClickWalletPay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        // Field initializers have already run at this point, so walletPay and mWalletPayCallback
        // are both set; the SDK reports card and security results to this callback.
        walletPay.walletPayCallback = mWalletPayCallback;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the balance and the stored ids when the user comes back, for example after a
        // recharge or withdrawal screen closes.
        getData();
        // Recharge and withdrawal set their own wallet SDK callback; the card and security rows need this one.
        walletPay.walletPayCallback = mWalletPayCallback;
    }

    @Override
    protected void onDestroy() {
        // Clears the callback only if it is still this screen's own, so a callback that another
        // screen has installed since then stays in place.
        if (walletPay.walletPayCallback == mWalletPayCallback) {
            walletPay.walletPayCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Binds every row to onClick and then starts the first getData request, so the balance appears
     * as soon as the reply arrives.
     */
    private void initView() {
        mLl_back = findViewById(R.id.ll_back);
        mTv_my_wallet_count = findViewById(R.id.tv_my_wallet_count);
        mRl_recharge = findViewById(R.id.rl_recharge);
        mRl_drawMoney = findViewById(R.id.rl_drawMoney);
        mRl_bill_detail = findViewById(R.id.rl_bill_detail);
        mRl_recharge_detail = findViewById(R.id.rl_recharge_detail);
        mRl_cash_detail = findViewById(R.id.rl_cash_detail);
        mRl_transfer_detail = findViewById(R.id.rl_transfer_detail);
        mRl_package_detail = findViewById(R.id.rl_package_detail);
        mRl_real_name_rz = findViewById(R.id.rl_real_name_rz);
        mRl_update_account_info = findViewById(R.id.rl_update_account_info);
        mRl_security_setting = findViewById(R.id.rl_security_setting);
        mRl_bank_card = findViewById(R.id.rl_bank_card);
        //绑定点击事件
        mLl_back.setOnClickListener(this);
        mRl_recharge.setOnClickListener(this);
        mRl_drawMoney.setOnClickListener(this);
        mRl_recharge_detail.setOnClickListener(this);
        mRl_cash_detail.setOnClickListener(this);
        mRl_bill_detail.setOnClickListener(this);
        mRl_transfer_detail.setOnClickListener(this);
        mRl_package_detail.setOnClickListener(this);
        mRl_real_name_rz.setOnClickListener(this);
        mRl_update_account_info.setOnClickListener(this);
        mRl_bank_card.setOnClickListener(this);
        mRl_security_setting.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Ignores any click within 2500 ms of the time stored in the shared DxModel field
        // sendmessagetime. For example, after a tap at 10000 ms, a tap at 11000 is dropped and a
        // tap at 12600 goes through. Dropped taps do not move the stored time, and the back row is
        // throttled as well.
        if (System.currentTimeMillis() - DxModel.getInstance().sendmessagetime < 2500) {
            return;
        }
        DxModel.getInstance().sendmessagetime = System.currentTimeMillis();
        switch (v.getId()) {
            // Every row except back and the real-name row must pass isRealName first.
            case R.id.rl_recharge:
                if (isRealName()) {
                    Intent intent1 = new Intent(this, BankCardRechargeActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.rl_drawMoney:
                if (isRealName()) {
                    Intent intent = new Intent(this, BankCardCashActivity.class);
                    intent.putExtra("balance", mBalance);
                    startActivity(intent);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_recharge_detail:
                if (isRealName()) {
                    // RechargeDetailActivity serves both recharge and withdrawal history; the
                    // tradeType extra chooses which one it shows.
                    Intent intent2 = new Intent(this, RechargeDetailActivity.class).putExtra("tradeType", "WEBOX_RECHARGE");
                    startActivity(intent2);
                }
                break;
            case R.id.rl_cash_detail:
                if (isRealName()) {
                    Intent intent3 = new Intent(this, RechargeDetailActivity.class).putExtra("tradeType", "WEBOX_WITHHOLDING");
                    startActivity(intent3);
                }
                break;
            case R.id.rl_bill_detail:
                if (isRealName()) {
                    Intent intent4 = new Intent(this, BillDetailActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.rl_transfer_detail:
                if (isRealName()) {
                    Intent intent5 = new Intent(this, TransferDetailActivity.class);
                    startActivity(intent5);
                }
                break;
            case R.id.rl_package_detail:
                if (isRealName()) {
                    Intent intent6 = new Intent(this, RedPackageDetailActivity.class);
                    startActivity(intent6);
                }
                break;
            // This row is not gated by isRealName, so the screen opens even when no wallet id is
            // saved.
            case R.id.rl_real_name_rz:
                Intent intent7 = new Intent(this, DxRealNameRZActivity.class);
                startActivity(intent7);
                break;
            case R.id.rl_update_account_info:
                if (isRealName()) {
                    Intent intent8 = new Intent(this, UpdateAccountInfoActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.rl_bank_card:
                if (isRealName()) {
                    // The boolean picks the token type: true asks for a card token and opens the
                    // card list, false opens the security settings.
                    if (isClickWalletPay) {
                        getWeiBaoToken(true);
                    }
                }
                break;
            case R.id.rl_security_setting:
                if (isRealName()) {
                    if (isClickWalletPay) {
                        getWeiBaoToken(false);
                    }
                }
                break;
        }
    }

    /**
     * Passes only when the wbWalletId preference, which getData writes, holds a non-empty value;
     * otherwise it shows a toast and blocks the row. Before the first getData reply arrives, it
     * reads whatever an earlier session saved.
     */
    private boolean isRealName() {
        if ("".equals(AppSPUtils.getValueFromPrefrences("wbWalletId", ""))) {
            Toast.makeText(this, "云零钱已关闭，无法实名！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取用户的状态
     */
    private void getData() {
        // Requests the user's wallet info. Each successful reply overwrites the fields below and
        // the preferences that other screens read, including the wbWalletId that isRealName
        // checks.
        new getUserInfo(this).getData(new getUserInfo.CallBack_getuserinfo() {
            @Override
            public void onback_true(WeiBaoUserInfoBean wbuserinfoBean) {
                String balance = wbuserinfoBean.getData().getBalance();
                mBalance = balance;
                // A balance of exactly "0" is shown as 0.00 directly; any other value is formatted
                // through DxUserMethod.fentoyuan.
                if ("0".equals(balance)) {
                    mTv_my_wallet_count.setText("0.00");
                } else {
                    mTv_my_wallet_count.setText(DxUserMethod.fentoyuan(balance));
                }
                mIdCardNoDesc = wbuserinfoBean.getData().getIdCardNoDesc();
                mNameDesc = wbuserinfoBean.getData().getNameDesc();
                mMerchantId = wbuserinfoBean.getData().getMerchantId();
                mWalletId = wbuserinfoBean.getData().getWalletId();
                AppSPUtils.setValueToPrefrences("wbRealID", mIdCardNoDesc);
                AppSPUtils.setValueToPrefrences("wbRealName", mNameDesc);
                AppSPUtils.setValueToPrefrences("wbMerchantId", mMerchantId);
                AppSPUtils.setValueToPrefrences("wbWalletId", mWalletId);
            }

            @Override
            public void onback_error(WeiBaoUserInfoBean dataBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error with code 11 produces no toast; every other error code shows
                        // the server's message.
                        if (dataBean.getCode() != 11) {
                            Toast.makeText(DxOwnerMyWalletActivity.this, dataBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onback_failed() {

            }
        });
    }

    /**
     * 请求用户的状态值
     *
     * @param isCard 是否是银行卡：true:是 false:否 当该值为true时，仅仅用来绑定查看储蓄卡
     */
    void getWeiBaoToken(final boolean isCard) {
        // Closes the gate before the request, so repeated taps cannot start a second token request
        // or a second SDK launch.
        isClickWalletPay = false;
        ArrayList<String> tail = new ArrayList<>();
        // Query parts: the first has no leading & and each later one carries its own, so the card
        // request adds exactly one extra type=card part.
        tail.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        tail.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        if (isCard) {
            tail.add("&type=card");
        }
        new HttpClientCall_WeiBao_Back("/token", tail, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary back) {
                WeiBaoTokenBean weiBaoTokenBean = JSON.parseObject(back.msg, WeiBaoTokenBean.class);
                int code = weiBaoTokenBean.getCode();
                WeiBaoTokenBean.DataBean data = weiBaoTokenBean.getData();
                String status = "";
                if (data != null) {
                    status = data.getStatus();
                }
                // Launches the SDK only when the reply code is 0, the status is SUCCESS and
                // getData has already filled both ids. A reply without data leaves status empty
                // and falls to the else branch, so data is never read as null below.
                if (code == 0 && mMerchantId != null && mWalletId != null && "SUCCESS".equals(status)) {
                    if (isCard) {
                        final String token = data.getToken();
                        final String resquestId = data.getRequestId();
                        // Both branches do the same SDK setup on the UI thread and differ only in
                        // the AuthType passed to evoke: ACCESS_CARDlIST for the card list and
                        // ACCESS_SAFETY for security settings.
                        walletPay.setColor(wallPayButtonColor, wallPayTitleColor);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                walletPay.init(DxOwnerMyWalletActivity.this);
                                walletPay.setBiopsy(1);
                                walletPay.setIsRandomKeyboard(DxModel.getInstance().IsRandomKeyboard);
                                // The gate stays closed here; mWalletPayCallback reopens it once
                                // the SDK reports back.
                                walletPay.evoke(mMerchantId, mWalletId, token, AuthType.ACCESS_CARDlIST.name(), resquestId);
                            }
                        });
                    } else {
                        final String token = data.getToken();
                        final String resquestId = data.getRequestId();
                        walletPay.setColor(wallPayButtonColor, wallPayTitleColor);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                walletPay.init(DxOwnerMyWalletActivity.this);
                                walletPay.setBiopsy(1);
                                walletPay.setIsRandomKeyboard(DxModel.getInstance().IsRandomKeyboard);
                                walletPay.evoke(mMerchantId, mWalletId, token, AuthType.ACCESS_SAFETY.name(), resquestId);
                            }
                        });
                    }
                } else {
                    // Reopens the gate and shows the reply's msg. This branch also covers a code-0
                    // reply that arrives before getData has set the ids.
                    isClickWalletPay = true;
                    DxOwnerMyWalletActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        Toast.makeText(DxOwnerMyWalletActivity.this, weiBaoTokenBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary backmsg) {
                // A transport error also reopens the gate and shows the helper's message.
                isClickWalletPay = true;
                DxOwnerMyWalletActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DxOwnerMyWalletActivity.this, backmsg.msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).get();
    }
    /**
     * Declared after the methods but still initialized during construction, before onCreate uses
     * it; it must come before mWalletPayCallback only in textual order, which it does.
     */
    private WalletPay walletPay = WalletPay.Companion.getInstance();

    private WalletPay.WalletPayCallback mWalletPayCallback = new WalletPay.WalletPayCallback() {
        @Override
        public void callback(String token, String status, final String errorMessage) {
            // Any SDK result, whether success or not, lets the card and security rows be tapped
            // again.
            isClickWalletPay = true;
            // Only a non-SUCCESS status produces a toast with the SDK's error text; success is
            // silent.
            if (!"SUCCESS".equals(status)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DxOwnerMyWalletActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };
}
