/*
 * Runs a withdrawal to a bank card through a wallet payment SDK, starting from a balance given in
 * fen. onCreate reads the balance extra and fetches the withdrawal limits and fees, and only when
 * that succeeds are the views bound, the amount watcher attached and the SDK callback registered.
 * Each edit of the amount is validated, and a legal amount updates the fee and arrival labels.
 * Confirm validates again, asks the server to create a withholding order and opens the SDK with
 * the returned ids. The SDK callback then queries the order result with the stored request id and
 * toasts its status.
 */
package com.evvanex.game.max.BankCardUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.R;
import com.ehking.sdk.wepay.interfaces.WalletPay;
import com.ehking.sdk.wepay.net.bean.AuthType;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.bean.WeiBaoConfBean_tixian;
import com.hyphenate.easeui.bean.WeiBaoWithholdingBean;
import com.hyphenate.easeui.bean.WeiBaoWithholdingResultBean;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

//银行卡提现界面
public class BankCardCashActivity extends EaseBaseActivity implements View.OnClickListener {
    private EaseTitleBar mTitle_bar;
    /**
     * Holds the balance in fen as a decimal string from the "balance" extra; the limit check
     * parses it with Integer.parseInt, so it must hold a whole number.
     */
    private String mBalance = null;
    private Context mContext;
    private EditText mEt_cash_money;
    private TextView mTv_can_cash_money;
    private TextView mTv_total_cash;
    private LinearLayout mLl_tv_confirm;
    private TextView mTv_arrive_money;
    private String wallPayTitleColor = "#FFFFFF";
    private String wallPayButtonColor = "#3396fb";
    private TextView mTv_common_problem;
    /**
     * These are defaults for the yuan limits, the full-balance-only mode, the fixed fee and the
     * percentage fee, and the config response overwrites each of them before the views are used.
     */
    private int maxCashMoney = 5000;
    private int minCashMoney = 20;
    private boolean clearAll = false;
    private int extAdd = 1;
    private double fee = 0.8;
    private LinearLayout mLl_select_bank_card;
    private LinearLayout mLl_open_card_province;
    private LinearLayout mLl_open_card_city;
    /**
     * Guards confirm against re-entry: it is cleared when a request starts and set again on a
     * validation, server or network failure, and in the SDK callback.
     */
    private boolean isClickWalletPay = true; //防止重复提交
    private Display display;
    /**
     * WalletPay is a shared singleton, so the callback set on it is global, and onDestroy removes
     * it only while it is still this activity's.
     */
    private WalletPay walletPay = WalletPay.Companion.getInstance();
    /**
     * Holds the request id of the withholding order in flight; it is set just before the SDK
     * opens, then read and cleared by queryWithHolding.
     */
    private String finalRequestID = null;
    private TextView mTv_draw_cash_rate;
    /**
     * Registered on the SDK only after the config loads, and it re-enables confirm first, whatever
     * the outcome.
     */
    private WalletPay.WalletPayCallback walletPayCallback = new WalletPay.WalletPayCallback() {
        @Override
        public void callback(String type, String status, String errorMessage) {
            // 支付SDK回调信息， WITHHOLDING SUCCESS 只是提现下单成功， 实际到帐结果需要进一步查询。
            isClickWalletPay = true;
            // The result is queried only for a WITHHOLDING callback with SUCCESS or PROCESS and a
            // stored request id. Since queryWithHolding clears the id, a repeated callback for the
            // same order shows the error toast instead of querying again.
            if ("WITHHOLDING".equals(type) && ("SUCCESS".equals(status) || "PROCESS".equals(status)) && finalRequestID != null) {
                queryWithHolding();
            } else {
                // The toast is posted with runOnUiThread so it works on whichever thread the SDK
                // calls back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BankCardCashActivity.this, errorMessage,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    };

    /**
     * Holds the parsed config response, which draw2String reads, so it must be set before initView
     * runs.
     */
    WeiBaoConfBean_tixian weiBaoConfBean;
    private TextView mTv_weibao_notice_rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_cash);
        mContext = this;
        mBalance = getIntent().getStringExtra("balance");
        // A missing extra counts as a zero balance, so "0" reaches fentoyuan and the limit check
        // instead of null.
        if (mBalance == null)
            mBalance = "0";
        // Views are not bound here but only after the config request succeeds, so until then, or
        // if it fails, the view fields stay null and no listeners are attached.
        getWeiBaoConfig_transfer();

    }

    @Override
    protected void onDestroy() {
        // The singleton's callback is cleared only if it is still ours, so a callback that another
        // screen registered later is kept.
        if (walletPay.walletPayCallback == walletPayCallback) {
            walletPay.setWalletPayCallback(null);
        }
        super.onDestroy();
    }


    private void getWeiBaoConfig_transfer() {
        // Credentials come from saved preferences with "" as the fallback, and each query piece
        // after the first carries its own leading '&'.
        final String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> list = new ArrayList<String>();
        list.add("userid=" + userid);
        list.add("&token=" + token);

        HttpClientCall_WeiBao_Back clientCall_weiBao_back = new HttpClientCall_WeiBao_Back("/getWeiBaoConf", list, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary backmsg) {
                weiBaoConfBean = JSON.parseObject(backmsg.msg, WeiBaoConfBean_tixian.class);
                // A response without data is ignored, and so is a nonzero code, which leaves the
                // views unbound and the defaults in place.
                if (weiBaoConfBean.getData() == null) {
                    return;
                }
                final int code = weiBaoConfBean.getCode();
                final WeiBaoConfBean_tixian.DataBean dataBean = weiBaoConfBean.getData();
                if (code == 0) {
                    maxCashMoney = dataBean.getTixian().getMax();
                    minCashMoney = dataBean.getTixian().getMin();
                    clearAll = dataBean.getTixian().isClearAll();
                    extAdd = dataBean.getTixian().getExtadd();
                    fee = dataBean.getTixian().getFee();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The order matters here. initView binds the fields used next, and the
                            // watcher is attached before showTotalCash so that filling in the full
                            // balance fires it and fills the fee labels.
                            initView();
                            //初始化时可提现金额按照分转的
                            mTv_can_cash_money.setText(DxUserMethod.fentoyuan(mBalance));
                            mEt_cash_money.addTextChangedListener(cashMoneyWatcher);
                            showTotalCash(mBalance);
                            walletPay.setWalletPayCallback(walletPayCallback);
                        }
                    });
                }
            }

            @Override
            public void onback_error(final HttpBackType_Ordinary backmsg) {
                if (BankCardCashActivity.this == null)
                    return;
                BankCardCashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BankCardCashActivity.this, backmsg.msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        clientCall_weiBao_back.get();
    }


    TextWatcher cashMoneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher reads the field rather than s, trims it and validates with resets but no
            // toast, and any text the validator writes back fires this watcher again and is
            // checked again.
            String cashStr = mEt_cash_money.getText().toString().trim();
            if (isLegalFromInput(cashStr, true, false)) {
                showCash(cashStr);
            }
        }
    };

    private boolean isLegalFromInput(String inputStr, boolean isNeedResetText) {
        return isLegalFromInput(inputStr, isNeedResetText, false);
    }

    /**
     * Returns true only for a number with at most two decimals that is at least minCashMoney and
     * at most both the balance in yuan and maxCashMoney. With isNeedResetText it corrects the
     * field, and with isNeedShowToast it explains the minimum and maximum failures.
     */
    private boolean isLegalFromInput(String inputStr, boolean isNeedResetText, boolean isNeedShowToast) {
        // Empty input is not legal, and it leaves the field and the labels unchanged.
        if ("".equals(inputStr))
            return false;
        if (inputStr.contains(".")) {
            int indexOf = inputStr.indexOf(".");
            // A leading point, as in ".5", clears the field entirely.
            if (indexOf == 0) {
                if (isNeedResetText) {
                    mEt_cash_money.setText("");
                }
                return false;
            } else if (indexOf < 0) {
                return false;
            }
            // A trailing point, as in "12.", may stay while the user is still typing, but it is
            // not yet a legal amount.
            if (indexOf == inputStr.length() - 1) {
                return false;
            }
            // A second point, as in "1.2.", removes the last character from the field's live text,
            // which gives "1.2".
            if (indexOf != inputStr.lastIndexOf(".")) {
                String newStr = mEt_cash_money.getEditableText().delete(inputStr.length() - 1, inputStr.length()).toString();
                if (isNeedResetText) {
                    mEt_cash_money.setText(newStr);
                }
                return false;
            }
            // With too many decimals, as in "12.345", the point is at 2 and 6 - 2 - 1 = 3 > 2, so
            // the character at index 5 is deleted, which gives "12.34".
            if ((inputStr.length() - indexOf - 1) > 2) {
                String newStr = mEt_cash_money.getEditableText().delete(indexOf + 3, indexOf + 4).toString();
                if (isNeedResetText) {
                    mEt_cash_money.setText(newStr);
                }
                return false;
            }
        }

        //判断输入金额是否小于最小提现金额
        if (Double.valueOf(inputStr) < minCashMoney) {
            // Below the minimum the typed text stays, but the arrival label resets to "0.00" and
            // the fee label to "1.00".
            if (isNeedResetText)
                showCashDefault();
            if (isNeedShowToast) {
                Toast.makeText(this, "提现金额小于最小提现金额", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        //安分转计算的金额超过余额，也去掉
        if (Double.valueOf(inputStr) > Double.valueOf(Integer.parseInt(mBalance) * 0.01)) {
            // A balance of "12345" fen caps the amount at 12345 * 0.01 = 123.45 yuan, and typing
            // more replaces the text with the full balance. A balance string that is not an
            // integer makes parseInt throw here.
            if (isNeedResetText)
                mEt_cash_money.setText(DxUserMethod.fentoyuan(mBalance));
            return false;
        }
        // This is checked after the balance cap, so when both are exceeded the field is first set
        // to the balance, and the next watcher pass then caps it at maxCashMoney.
        if (Double.valueOf(inputStr) > maxCashMoney) {
            if (isNeedResetText)
                mEt_cash_money.setText(String.valueOf(maxCashMoney));
            if (isNeedShowToast) {
                Toast.makeText(this, "提现金额大于最大提现金额", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("提现");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEt_cash_money = (EditText) findViewById(R.id.et_cash_money);
        mTv_can_cash_money = (TextView) findViewById(R.id.tv_can_cash_money);
        mTv_total_cash = (TextView) findViewById(R.id.tv_total_cash);
        mLl_tv_confirm = (LinearLayout) findViewById(R.id.ll_tv_confirm);
        mTv_arrive_money = (TextView) findViewById(R.id.tv_arrive_money);
        mTv_common_problem = (TextView) findViewById(R.id.tv_common_problem);
        mTv_draw_cash_rate = (TextView) findViewById(R.id.lv_DrawCashRate);
        mTv_weibao_notice_rule = (TextView) findViewById(R.id.weibao_notice_rule);
        mTv_weibao_notice_rule.setText(draw2String());

        mTv_total_cash.setOnClickListener(this);
        mLl_tv_confirm.setOnClickListener(this);
        mTv_common_problem.setOnClickListener(this);
        // With clearAll, the "all" button is hidden and the field cannot take focus, so the amount
        // stays at the full balance that showTotalCash set.
        if (!clearAll) {
            mTv_total_cash.setVisibility(View.VISIBLE);
            mEt_cash_money.setFocusable(true);
            mEt_cash_money.setFocusableInTouchMode(true);
            mEt_cash_money.setClickable(true);
        } else {
            mTv_total_cash.setVisibility(View.GONE);
            mEt_cash_money.setFocusable(false);
            mEt_cash_money.setFocusableInTouchMode(false);
            mEt_cash_money.setClickable(false);
        }
    }

    /**
     * Builds numbered lines such as "1 .text", each ending in "\r\n", from the config notices, and
     * returns "" when there is no tixian section. The config callback checks the data before
     * calling initView.
     */
    private String draw2String() {
        WeiBaoConfBean_tixian.DataBean.TixianBean tixianBean = weiBaoConfBean.getData().getTixian();
        if (null == tixianBean) return "";

        StringBuilder tmpStr = new StringBuilder();
        for (int i = 0; i < tixianBean.getNotice().size(); i++) {
            tmpStr.append((i + 1) + " .");
            tmpStr.append(tixianBean.getNotice().get(i));
            tmpStr.append("\r\n");
        }
        return tmpStr.toString();
    }

    @Override
    public void onClick(View v) {
        // The debounce timestamp is the DxModel singleton's sendmessagetime, not a field of this
        // activity, so both buttons share one 2500 ms window.
        if (System.currentTimeMillis() - DxModel.getInstance().sendmessagetime < 2500) {
            return;
        }
        DxModel.getInstance().sendmessagetime = System.currentTimeMillis();

        int id = v.getId();
        switch (id) {
            //全部金额
            case R.id.tv_total_cash:
                showTotalCash(mBalance);
                break;
            case R.id.ll_tv_confirm:
                // The guard is cleared before the request so that a second tap cannot start
                // another order.
                if (isClickWalletPay) {
                    isClickWalletPay = false;
                    cashMoney(mEt_cash_money.getText().toString());
                }
                break;
        }
    }

    //点击全部分转余额回显元
    private void showTotalCash(String balance) {
        //分转余额回显元
        String balance_adjust = DxUserMethod.fentoyuan(balance);
        // Setting the text fires cashMoneyWatcher, which validates the amount and updates the fee
        // and arrival labels.
        mEt_cash_money.setText(balance_adjust);
    }

    private void showCashDefault() {
        mTv_arrive_money.setText("0.00");
        mTv_draw_cash_rate.setText("1.00");
    }

    /**
     * The fee is a percentage plus a fixed part. With fee 0.8 and extAdd 1, an input of 100 gives
     * 0.8 * 100 * 0.01 = 0.8, plus 1 makes 1.8 before DxUserMethod.ceil with scale 2. The arrival
     * amount is then 100 - 1.8 through DxUserMethod.sub.
     */
    private void showCash(String inputStr) {
        //计算手续费和到账金额
        double dCashFee = fee;
        double permilCommission = dCashFee * Double.parseDouble(inputStr) * 0.01;
        double dExtadd = extAdd;
        // This local Double shadows the field fee, which was already copied into dCashFee above.
        Double fee = DxUserMethod.ceil((permilCommission + dExtadd), 2);
        Double arriveMoney = DxUserMethod.sub(Double.valueOf(inputStr), fee);
        mTv_arrive_money.setText(arriveMoney.toString());
        mTv_draw_cash_rate.setText(fee.toString());
    }

    //提现金额
    private void cashMoney(String value) {
        // Validates without changing the field, but with toasts for limit failures, and on failure
        // it releases the confirm guard at once.
        if (!isLegalFromInput(value, false, true)) {
            isClickWalletPay = true;
            return;
        }

        // Converts yuan to fen for the server, so 12.5 becomes "1250". Rounding absorbs any
        // floating-point error left after the multiplication.
        String money = String.valueOf(Math.round(Double.valueOf(value) * 100));

        List<String> list = new ArrayList<String>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        FormBody.Builder btfBuilder = new FormBody.Builder();
        btfBuilder.add("money", money);

        HttpClientCall_WeiBao_Back clientCall_weiBao_back = new HttpClientCall_WeiBao_Back("/withholding", list, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary backmsg) {
                WeiBaoWithholdingBean weiBaoWithholdingBean = JSON.parseObject(backmsg.msg, WeiBaoWithholdingBean.class);
                final int code = weiBaoWithholdingBean.getCode();
                final WeiBaoWithholdingBean.DataBean dataBean = weiBaoWithholdingBean.getData();
                // These stay null when the response has no data, which sends it to the failure
                // branch below.
                String status = null;
                String merchantId = null;
                String walletId = null;
                String orderStatus = null;
                String token = null;
                String requestId = null;
                if (dataBean != null) {
                    status = dataBean.getStatus();
                    merchantId = dataBean.getMerchantId();
                    walletId = dataBean.getWalletId();
                    token = dataBean.getToken();
                    requestId = dataBean.getRequestId();

                    orderStatus = dataBean.getOrderStatus();
                }

                //判断返回是否为空
                if (code == 0 && merchantId != null && walletId != null && "SUCCESS".equals(status) && "INIT".equals(orderStatus)) {
                    // Accepted only with code 0, non-null merchant and wallet ids, status SUCCESS
                    // and order status INIT. The request id is stored before the SDK opens so that
                    // the callback can query this order.
                    walletPay.setColor(wallPayButtonColor, wallPayTitleColor);
                    finalRequestID = requestId;
                    final String finalMerchantId = merchantId;
                    final String finalWalletId = walletId;
                    final String finalToken = token;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK is initialised and opened on the UI thread with this
                            // activity as its context.
                            walletPay.init(BankCardCashActivity.this);
                            walletPay.setBiopsy(1);
                            walletPay.setIsRandomKeyboard(DxModel.getInstance().IsRandomKeyboard);//使用随机密码键盘
                            walletPay.evoke(finalMerchantId, finalWalletId, finalToken, AuthType.WITHHOLDING.name(), finalRequestID);
                        }
                    });
                } else {
                    isClickWalletPay = true;
                    final String errmsg = weiBaoWithholdingBean.getMsg();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BankCardCashActivity.this, errmsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary backmsg) {
                isClickWalletPay = true;
                final String errmsg = backmsg.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BankCardCashActivity.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        clientCall_weiBao_back.post(btfBuilder);
    }

    private void queryWithHolding() {
        List<String> list = new ArrayList<String>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        // The id is captured into the query and cleared at once, so each order gets only one
        // result query.
        list.add("&requestId=" + finalRequestID);
        finalRequestID = null;

        new HttpClientCall_WeiBao_Back("/withholdingResult", list, new CallBackListener_Ordinary() {

            @Override
            public void onback_true(HttpBackType_Ordinary backmsg) {
                WeiBaoWithholdingResultBean weiBaoWithholdingBean = JSON.parseObject(backmsg.msg, WeiBaoWithholdingResultBean.class);
                final int code = weiBaoWithholdingBean.getCode();
                final WeiBaoWithholdingResultBean.DataBean dataBean = weiBaoWithholdingBean.getData();

                String status = null;
                String orderStatus = null; //[INIT, PROCESS, SUCCESS, FAIL, CANCEL]
                if (dataBean != null) {
                    status = dataBean.getStatus();
                    orderStatus = dataBean.getOrderStatus();
                }

                // Status SUCCESS means the query itself succeeded, and the toast then reflects
                // orderStatus. Any value not listed, null included, falls back to the cancelled
                // message.
                if (code == 0 && "SUCCESS".equals(status)) {
                    String tmpStr = "提现取消";
                    if ("SUCCESS".equals(orderStatus))
                        tmpStr = "提现成功";
                    else if ("PROCESS".equals(orderStatus))
                        tmpStr = "提现进行中";
                    else if ("INIT".equals(orderStatus))
                        tmpStr = "提现初始化";
                    else if ("FAIL".equals(orderStatus))
                        tmpStr = "提现失败";
                    else if ("CANCEL".equals(orderStatus))
                        tmpStr = "提现取消";
                    final String finalTmpStr = tmpStr;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BankCardCashActivity.this, finalTmpStr,Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // A failed query shows a message only when the data carries an order error
                    // message, and otherwise it fails silently.
                    if (dataBean != null) {
                        final String orderErrmsg = dataBean.getOrderErrorMessage();
                        if (orderErrmsg != null)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BankCardCashActivity.this, orderErrmsg,Toast.LENGTH_LONG).show();
                                }
                            });
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary backmsg) {
                // A network failure of the query is toasted but not retried, and confirm was
                // already re-enabled by the SDK callback.
                final String errmsg = backmsg.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BankCardCashActivity.this, errmsg,Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).get();

    }
}
