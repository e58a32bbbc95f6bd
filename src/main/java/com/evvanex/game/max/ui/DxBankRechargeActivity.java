/*
 * Recharge screen that tops up the user's balance through WeChat Pay, Alipay or a saved "hnpay"
 * bank card. onCreate registers the WeChat API, binds views and requests the recharge
 * configuration, whose pay_list turns each enabled WeChat or Alipay entry into a placeholder
 * BanksBean in the shared cards list; when the type 4 bank channel is enabled, the server's cards
 * are fetched and spliced into that list. updateRechargeCard picks the default entry into
 * mDefaultBank and adapts the label, icon, limit texts and amount filter to it. Tapping recharge
 * validates the amount, checks card status, asks the server whether a pay password exists and then
 * shows either a set-password prompt or a password dialog. The entered password goes to
 * checkPayPassWord, which calls openWXRecharge, openAliRecharge or payOrder_bank, each ordering
 * the amount in cents; Alipay results return through mHandle.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dorlarex.alipay.utils.util.AuthResult;
import com.dorlarex.alipay.utils.util.OrderInfoUtil2_0;
import com.dorlarex.alipay.utils.util.PayResult;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.Constants;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.bean.PayOrderBean;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.CommonTools;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.GetCardsInfoFromLocal;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.CardInfoBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HnaRechargeInfoBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.ZfbPayBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnapayResultGetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxBankListActivity;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxVerificationCodeActivity;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.SelectPayWayUntil;
import com.hyphenate.easeui.ui.DxAddBankCardInfoActivity;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.CashierInputFilter;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.SecurityEditCompileListener;
import com.hyphenate.easeui.widget.SecurityPasswordEditText;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields that the network callbacks below read and write, so
 * the order in which those callbacks fire decides what the card row and the amount field show.
 */
public class DxBankRechargeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bank);
        mContext = this;
        // Registers the WeChat API first so mIWXAPI exists before openWXRecharge can send a
        // PayReq.
        init(Constants.APP_ID);
        initView();
        // Must follow initView: this request's callbacks fill cards and payListBeanMap and redraw
        // the card row, which needs the views already bound.
        getRechargeInfo();
        // mHandle is only needed once an Alipay pay thread posts its result, which can only happen
        // after the user has finished the password flow, so creating it after the network request
        // starts is enough.
        initZfbHandler();
    }

    /**
     * Set to this in onCreate; used for Toasts, dialogs, intents and the HnapayClientRequest
     * instances.
     */
    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private TextView mTv_bank_recharge;
    private LinearLayout mRl_select_bank;
    private EditText mEt_recharge_money;
    /**
     * Response of getCardsFromServer with the bank list, realname, identity and the apiType and
     * payType values; stays null until that call succeeds, so readers fall back to -1.
     */
    private GetBankBean data;
    /**
     * Combined list of payment choices: placeholder entries for enabled WeChat and Alipay in
     * pay_list order, with the hnpay cards inserted at the position where the type 4 entry
     * appeared. The chosen entry is the one whose getDefaultCard() is 1, switched through
     * CommonTools.swichDefaultCard.
     */
    private List<GetBankBean.DataBean.BanksBean> cards = new ArrayList<>();
    private List<HnaRechargeInfoBean.DataBean.PayListBean> payListBeans = null;
    /**
     * Keyed by the type number as a string, for example "4" for the bank card channel; every
     * pay_list entry is stored whatever its status, so readers check getStatus() == 1 themselves,
     * and a repeated type overwrites the earlier entry.
     */
    private Map<String, HnaRechargeInfoBean.DataBean.PayListBean> payListBeanMap = new HashMap<>();
    TextView tv_default_recharge_card_number, tv_default_recharge_card_limit, tv_day_month_limit;
    /**
     * Request codes for the DxOwnerAuth binding screens started by bindAlipay and bindWeixin.
     */
    private static final int AUTH_ZFB = 1;
    private static final int AUTH_WX = 2;
    ImageView img_default_recharge_card_icon;
    LinearLayout ll_default_recharge_card_limit;
    //微信
    private IWXAPI mIWXAPI;
    //支付宝
    private static final int ALIPAY_SDK_FLAG = 11;
    /**
     * ALIPAY_SDK_FLAG and ALIAUTH_SDK_FLAG are the msg.what values that mHandle switches on.
     */
    private static final int ALIAUTH_SDK_FLAG = 12;
    private Handler mHandle = null;

    //重启
    @Override
    protected void onRestart() {
        super.onRestart();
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

        tv_default_recharge_card_number = findViewById(R.id.tv_default_recharge_card_number);
        img_default_recharge_card_icon = findViewById(R.id.img_default_recharge_card_icon);
        ll_default_recharge_card_limit = findViewById(R.id.ll_default_recharge_card_limit);
        tv_default_recharge_card_limit = findViewById(R.id.tv_default_recharge_card_limit);
        tv_day_month_limit = findViewById(R.id.tv_day_month_limit);

        mRl_select_bank = findViewById(R.id.rl_select_bank);
        mEt_recharge_money = findViewById(R.id.et_recharge_money);
        // Captured before any CashierInputFilter is applied, so it holds the layout's own filters
        // and can be restored when a WeChat or Alipay entry becomes the default.
        mDefaultFilters = mEt_recharge_money.getFilters();
        mEt_recharge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end after every change, including the "0." rewrite made
                // in afterTextChanged.
                mEt_recharge_money.setSelection(s.toString().length());

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading decimal point replaces the whole text with "0.", so typing "." first
                // gives "0." and the next digit follows it; the setText fires the watcher again,
                // but "0." no longer starts with "." so it does not repeat.
                if (mEt_recharge_money.getText().toString().trim().indexOf(".") == 0) {
                    mEt_recharge_money.setText("0.");
                }
            }
        });
        mTv_bank_recharge = findViewById(R.id.tv_bank_recharge);
        mTv_bank_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means neither WeChat, Alipay nor any bank card was loaded, so
                // there is nothing to pay with.
                if (cards.size() == 0) {
                    Toast.makeText(mContext, "请选择银行卡", Toast.LENGTH_LONG).show();
                    return;
                }
                // Re-read because the selection dialog may have moved the default flag since the
                // row was last drawn.
                mDefaultBank = getDefaultBank(cards);
                String money = mEt_recharge_money.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(mContext, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects zero amounts such as "0.00"; the payment methods also stop when the
                // amount rounds to zero cents.
                if (Double.valueOf(money) <= 0) {
                    Toast.makeText(mContext, "充值金额错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Continues with the card status check and the pay password lookup on the server.
                getUserInfoForPayPassWord();
            }
        });
    }

    AlertDialog mBankStatusDialog;

    /**
     * Shows a message from DxUserMethod.getCardStatusMsg for the two statuses that block payment:
     * status 3 gets a non-cancelable dialog offering to open DxBankListActivity, status 2 gets one
     * dismiss button, and any other status shows nothing. The dialog is kept in mBankStatusDialog
     * so its own buttons can dismiss it.
     */
    private void showStatusDialog(int status) {
        String bottomStatus = "";
        bottomStatus = DxUserMethod.getCardStatusMsg(status, false);
        if (status == 3) {
            mBankStatusDialog = new AlertDialog(mContext).builder().setTitle("提示").setMsg(bottomStatus).setCancelable(false).setNegativeButton("前往解绑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mBankStatusDialog) {
                        mBankStatusDialog.dismiss();
                    }
                    Intent intent = new Intent(mContext, DxBankListActivity.class);
                    mContext.startActivity(intent);

                }
            }).setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mBankStatusDialog) {
                        mBankStatusDialog.dismiss();
                    }
                }
            });
            mBankStatusDialog.show();
        } else if (status == 2) {
            mBankStatusDialog = new AlertDialog(mContext).builder().setTitle("提示").setMsg(bottomStatus).setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mBankStatusDialog) {
                        mBankStatusDialog.dismiss();
                    }
                }
            });
            mBankStatusDialog.show();
        }
    }

    /**
     * 选择充值卡的监听器，没有卡时跳转去绑卡
     */
    private View.OnClickListener selectCardListener = new View.OnClickListener() {

        // Takes apiType from the loaded card data, or -1 before it arrives. With no entries it
        // sends the user either to DxVerificationCodeActivity, when no "bank_card_name" is stored,
        // or to DxAddBankCardInfoActivity with the apiType, and closes this screen in both cases.
        // Otherwise it opens the SelectPayWayUntil bank list, with isHnaPay true only when the
        // type "4" entry exists and has status 1.
        @Override
        public void onClick(View arg0) {
            int apiType = -1;
            if (null != data && null != data.getData()){
                apiType = data.getData().getApiType();
            }
            // The stored "bank_card_name" is the realname saved by getCardsFromServer, so an empty
            // value sends the user through verification before adding a card.
            if (cards.size() == 0){
                String name = AppSPUtils.getValueFromPrefrences("bank_card_name", "");
                if (TextUtils.isEmpty(name)){
                    startActivity(new Intent(mContext, DxVerificationCodeActivity.class));
                }else {
                    startActivity(new Intent(mContext, DxAddBankCardInfoActivity.class)
                            .putExtra("apiType",apiType));
                }
                finish();
            }else {
                boolean isHnaPay = false;
                if (null != payListBeanMap.get("4")){
                    HnaRechargeInfoBean.DataBean.PayListBean payListBean4 = payListBeanMap.get("4");
                    if (payListBean4.getStatus() == 1){
                        isHnaPay = true;
                    }
                }
                new SelectPayWayUntil(DxBankRechargeActivity.this, isHnaPay)
                        .setSubTitle("选择充值银行卡")
                        .setTvBtnAddCard("使用新卡充值")
                        .setFromPlace(2)
                        .setBanks(cards)
                        .setApiType(apiType)
                        .setHnapayResultGetBankBean(new HnapayResultGetBankBean() {
                            @Override
                            public void onHnapayClick(GetBankBean.DataBean.BanksBean cardBean) {
                                //null 需要点击 添加新卡按钮
                                if (null == cardBean) {
                                    finish();
                                } else {
                                    // Moves the default flag to the chosen entry and redraws with
                                    // isInit false, so getDefaultBank reads that flag instead of
                                    // the stored preference.
                                    CommonTools.swichDefaultCard(cards, cardBean);
                                    updateRechargeCard(false);
                                }
                            }
                        }).showBankListDialog();
            }
        }
    };

    //用来控制选择银行卡的监听器是否打开
    private void addSelectListener(boolean isAdd) {
        // Passing null removes the listener, which leaves the card row unclickable while no usable
        // data is loaded.
        if (isAdd) {
            mRl_select_bank.setOnClickListener(selectCardListener);
        } else {
            mRl_select_bank.setOnClickListener(null);
        }
    }

    /**
     * Entry used for payment; set by updateRechargeCard, refreshed on each recharge tap and read
     * by checkPayPassWord and payOrder_bank.
     */
    private GetBankBean.DataBean.BanksBean mDefaultBank;
    /**
     * Default card in the server's own bank list when it loaded; payOrder_bank compares it by
     * reference with mDefaultBank after a successful payment.
     */
    private GetBankBean.DataBean.BanksBean mServerDefaultBank;
    private InputFilter[] mDefaultFilters;

    //初始化当前默认的银行卡
    private GetBankBean.DataBean.BanksBean initDefaultBank(List<GetBankBean.DataBean.BanksBean> cards) {
        GetBankBean.DataBean.BanksBean bank = null;
        String currentType = AppSPUtils.getValueFromPrefrences("RechargeDefaultType", "");
        if (!"".equals(currentType)) {
            if (cards.size() > 0) {
                for (GetBankBean.DataBean.BanksBean banksBean : cards) {
                    if ("hnpay".equals(currentType) && banksBean.getDefaultCard() == 1) {
                        bank = banksBean;
                        break;
                    }
                    if (!"hnpay".equals(currentType) && currentType.equals(banksBean.getPayTypeName())) {
                        bank = banksBean;
                        break;
                    }
                }
                if (null == bank){
                    bank = cards.get(0);
                }
            }
        } else {
            if (cards.size() > 0) {
                for (GetBankBean.DataBean.BanksBean banksBean : cards) {
                    if ("wxpay".equals(banksBean.getPayTypeName()) || "alipay".equals(banksBean.getPayTypeName()) || banksBean.getDefaultCard() == 1) {
                        bank = banksBean;
                        break;
                    }
                }
                if (null == bank){
                    bank = cards.get(0);
                }
            }
        }

        return bank;
    }

    //获取当前默认的银行卡
    private GetBankBean.DataBean.BanksBean getDefaultBank(List<GetBankBean.DataBean.BanksBean> cards) {
        GetBankBean.DataBean.BanksBean bank = null;

        if (cards.size() > 0) {
            for (GetBankBean.DataBean.BanksBean banksBean : cards) {
                if (banksBean.getDefaultCard() == 1) {
                    bank = banksBean;
                    break;
                }
            }
            if (null == bank){
                bank = cards.get(0);
            }
        }

        return bank;
    }

    //刷新充值默认卡
    private void updateRechargeCard(boolean isInit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                img_default_recharge_card_icon.setVisibility(View.VISIBLE);
                tv_default_recharge_card_number.setVisibility(View.VISIBLE);
                // Without entries the row either offers "use a new card", staying clickable so
                // selectCardListener can route to the add-card flow, when the type 4 channel is
                // enabled, or goes blank and unclickable.
                if (cards.size() == 0) {
                    HnaRechargeInfoBean.DataBean.PayListBean payListBean = payListBeanMap.get("4");
                    if (payListBean != null && payListBean.getStatus() == 1) {
                        img_default_recharge_card_icon.setVisibility(View.VISIBLE);
                        Glide.with(DxBankRechargeActivity.this).load(R.drawable.bank_add_new_card).into(img_default_recharge_card_icon);
                        tv_default_recharge_card_number.setText("使用新卡充值");
                        tv_default_recharge_card_number.setPadding(20, 0, 0, 0);
                        ll_default_recharge_card_limit.setVisibility(View.INVISIBLE);
                        tv_day_month_limit.setVisibility(View.INVISIBLE);
                        addSelectListener(true);
                    } else {
                        img_default_recharge_card_icon.setVisibility(View.INVISIBLE);
                        tv_default_recharge_card_number.setText("");
                        ll_default_recharge_card_limit.setVisibility(View.INVISIBLE);
                        tv_day_month_limit.setVisibility(View.INVISIBLE);
                        addSelectListener(false);
                    }
                } else {
                    // Clears the left padding that the "use a new card" state may have set
                    // earlier.
                    tv_default_recharge_card_number.setPadding(0, 0, 0, 0);
                    ll_default_recharge_card_limit.setVisibility(View.VISIBLE);
                    tv_day_month_limit.setVisibility(View.VISIBLE);
                    if (isInit) {
                        mDefaultBank = initDefaultBank(cards);
                        CommonTools.swichDefaultCard(cards, mDefaultBank);
                    } else {

                        mDefaultBank = getDefaultBank(cards);
                    }
                    if (null != mDefaultBank) {
                        // WeChat and Alipay have no per-card limits: the original input filters
                        // come back and both limit texts are hidden.
                        if ("wxpay".equals(mDefaultBank.getPayTypeName())) {
                            tv_default_recharge_card_number.setText("微信");
                            img_default_recharge_card_icon.setImageResource(R.drawable.select_pay_wx);
                            mEt_recharge_money.setFilters(mDefaultFilters);
                            tv_default_recharge_card_limit.setVisibility(View.INVISIBLE);
                            tv_day_month_limit.setVisibility(View.INVISIBLE);
                        } else if ("alipay".equals(mDefaultBank.getPayTypeName())) {
                            tv_default_recharge_card_number.setText("支付宝");
                            img_default_recharge_card_icon.setImageResource(R.drawable.select_pay_zfb);
                            mEt_recharge_money.setFilters(mDefaultFilters);
                            tv_default_recharge_card_limit.setVisibility(View.INVISIBLE);
                            tv_day_month_limit.setVisibility(View.INVISIBLE);
                        } else if ("hnpay".equals(mDefaultBank.getPayTypeName())) {
                            String bankCode = mDefaultBank.getBankCode();
                            String lastNumber = mDefaultBank.getShortCardNo();
                            CardInfoBean.cardBean cardsBeans = GetCardsInfoFromLocal.getInstance(mContext).getCardInfo(bankCode);
                            if (null != cardsBeans) {
                                GetCardsInfoFromLocal.getInstance(mContext).setCardResIdFromLocal(cardsBeans.getBankIcon(), img_default_recharge_card_icon, true);
                                String bankName = cardsBeans.getName() + "（" + lastNumber + "）";
                                String status = DxUserMethod.getCardStatusMsg(mDefaultBank.getStatus(), true);
                                tv_default_recharge_card_number.setText(bankName + " " + status);
                                // Kept in a field as the single-transaction limit string for the
                                // selected card.
                                mSinglequota = cardsBeans.getSinglequota();
                                if (!"-1".equals(mSinglequota)) {
                                    String quota = "单次限额" + mSinglequota + "元";
                                    tv_default_recharge_card_limit.setText(quota);
                                    tv_default_recharge_card_limit.setVisibility(View.VISIBLE);
                                } else {
                                    tv_default_recharge_card_limit.setVisibility(View.INVISIBLE);
                                }
                                // The amount field gets a CashierInputFilter built from the
                                // single-transaction limit, replacing the default filters until a
                                // WeChat or Alipay entry is drawn again.
                                InputFilter[] filters = {new CashierInputFilter(Integer.parseInt(mSinglequota))};
                                mEt_recharge_money.setFilters(filters);
                                String quota = "";
                                if (!"-1".equals(cardsBeans.getDayquota())) {
                                    quota += "单日限额" + cardsBeans.getDayquota() + "元";
                                }
                                if (!"-1".equals(cardsBeans.getMonthquota())) {
                                    if ("".equals(quota)) {
                                        quota += "月累计限额" + cardsBeans.getMonthquota() + "元";
                                    } else {
                                        quota += "，月累计限额" + cardsBeans.getMonthquota() + "元";
                                    }
                                }
                                tv_day_month_limit.setText(quota);
                            } else {
                                String bankName = bankCode + "（" + lastNumber + "）";
                                tv_default_recharge_card_number.setText(bankName);
                                tv_default_recharge_card_limit.setVisibility(View.GONE);
                                tv_day_month_limit.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the user's hnpay cards. On code "0" each card is tagged "hnpay" and inserted into
     * cards at index, then on the UI thread the realname and identity are saved to preferences,
     * mServerDefaultBank is recorded, the row is enabled and redrawn with isInit true. Any other
     * code, or a request error, disables the row and shows the message. Nothing happens while
     * EaseBaseActivity.getCurrentActivity() is null.
     */
    private void getCardsFromServer(final int index) {
        HnapayClientRequest hnapayClientRequest = new HnapayClientRequest(mContext);
        hnapayClientRequest.setHnaPayCallBack(new HnaPayCallBack() {

            @Override
            public void resultOK(int resultCode, final String resultMsg) {
                try {
                    final GetBankBean getBankBean = JSON.parseObject(resultMsg, GetBankBean.class);
                    final Activity activity = EaseBaseActivity.getCurrentActivity();
                    if (null != activity) {
                        if ("0".equals(getBankBean.getCode())) {
                            data = getBankBean;
                            for (GetBankBean.DataBean.BanksBean item : data.getData().getBanks()) {
                                item.setPayTypeName("hnpay");
                            }
                            // Inserting at index keeps the cards at the type 4 entry's place among
                            // the WeChat and Alipay placeholders; see the trace in
                            // getRechargeInfo.
                            cards.addAll(index, data.getData().getBanks());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String realname = data.getData().getRealname();
                                    String identityCode = data.getData().getIdentity();
                                    // The stored "bank_card_name" is what selectCardListener
                                    // checks before choosing between verification and adding a
                                    // card.
                                    AppSPUtils.setValueToPrefrences("bank_card_name", realname);
                                    AppSPUtils.setValueToPrefrences("identityCode", identityCode);
                                    mServerDefaultBank = getDefaultBank(data.getData().getBanks());
                                    addSelectListener(true);
                                    updateRechargeCard(true);

                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addSelectListener(false);
                                    Toast.makeText(mContext, getBankBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    addSelectListener(false);
                }
            }

            @Override
            public void resultERR(int errCode, final String errMsg) {
                final Activity activity = EaseBaseActivity.getCurrentActivity();
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addSelectListener(false);
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        });
        hnapayClientRequest.getHnaPayCards();
    }

    /**
     * Loads the recharge configuration. A data status of 0 only shows a maintenance Toast, leaving
     * cards empty and the row without a listener; otherwise every pay_list entry is mapped,
     * enabled non-bank types become placeholder entries, and the bank cards are fetched when type
     * 4 is enabled.
     */
    private void getRechargeInfo() {
        // A one-element array so the anonymous callback can update the value; -1 means the bank
        // channel is off.
        final int[] cardIndex = {-1};
        HnapayClientRequest hnapayClientRequest = new HnapayClientRequest(mContext);
        hnapayClientRequest.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int resultCode, String resultMsg) {
                try {
                    HnaRechargeInfoBean rechargeInfoBean = JSON.parseObject(resultMsg, HnaRechargeInfoBean.class);
                    if ("0".equals(rechargeInfoBean.getCode())) {
                        if (rechargeInfoBean.getData().getStatus() == 0) {
                            Toast.makeText(DxBankRechargeActivity.this, "系统维护中...", Toast.LENGTH_SHORT).show();
                        } else {
                            payListBeans = rechargeInfoBean.getData().getPay_list();
                            int index = 0;
                            for (int i = 0; i < payListBeans.size(); i++) {
                                HnaRechargeInfoBean.DataBean.PayListBean payListBean = payListBeans.get(i);
                                payListBeanMap.put(String.valueOf(payListBean.getType()), payListBean);
                                if (payListBean.getStatus() == 1) {
                                    // Type 1 becomes "wxpay" and type 2 "alipay"; any other
                                    // enabled non-bank type gets an empty payTypeName, which
                                    // matches no branch in updateRechargeCard or checkPayPassWord,
                                    // so nothing is drawn or paid for it.
                                    if (payListBean.getType() != 4) {
                                        GetBankBean.DataBean.BanksBean banksBean = new GetBankBean.DataBean.BanksBean();
                                        if (payListBean.getType() == 1) {
                                            banksBean.setPayTypeName("wxpay");
                                        } else if (payListBean.getType() == 2) {
                                            banksBean.setPayTypeName("alipay");
                                        } else {
                                            banksBean.setPayTypeName("");
                                        }
                                        index += 1;
                                        cards.add(banksBean);
                                    }
                                }
                                if (payListBean.getType() == 4) {
                                    if (payListBean.getStatus() == 1) {
                                        // Records how many placeholders precede the bank channel.
                                        // Example: pay_list [type 1 on, type 4 on, type 2 on]
                                        // gives cardIndex 1 and, after the loop, cards [wx, ali];
                                        // the fetched cards A and B then go in at 1, giving [wx,
                                        // A, B, ali].
                                        cardIndex[0] = index;
                                    }
                                }
                            }
                            // With the bank channel enabled the redraw waits for the cards to
                            // arrive in getCardsFromServer; otherwise it happens now.
                            if (cardIndex[0] != -1) {
                                getCardsFromServer(cardIndex[0]);
                            } else {
                                addSelectListener(true);
                                updateRechargeCard(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void resultERR(int errCode, String errMsg) {
            }

        });
        hnapayClientRequest.getHnaRechargeInfo();
    }

    /**
     * A selected card with status 2 or 3 stops here with the status dialog. Otherwise it asks
     * "/user/getInfo", using the stored user id and token, whether a pay password exists: yes
     * opens the password dialog, no opens the set-password prompt with whether a realname is
     * present. Only a msg of "ok" leads on, and a JSONException from the data fields stops the
     * flow with no dialog.
     */
    private void getUserInfoForPayPassWord() {
        if (mDefaultBank != null){
            int status = mDefaultBank.getStatus();
            if (status == 2 || status == 3) {
                showStatusDialog(status);
                return;
            }
        }
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        HttpClientCall_Back netcall = new HttpClientCall_Back(this, "/user/getInfo", list, false, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType bean) {
                if ("ok".equals(bean.msg)) {
                    try {
                        boolean isHavePayPass = bean.data.getBoolean("paypass");
                        String identityCardName = bean.data.getString("realname");
                        boolean isIdentity = identityCardName != null && !TextUtils.isEmpty(identityCardName);
                        if (isHavePayPass) {
                            //密码输入框
                            checkPayPassWordDialog();
                        } else {
                            //去设置支付密码
                            showNoPayPassDialog(isIdentity);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType bean) {

            }

            @Override
            public void isClick() {

            }
        });
        netcall.get();
    }

    private Dialog mInputPassDialog;

    /**
     * @param isIdentity 是否已经认证过身份了
     */
    private void showNoPayPassDialog(final boolean isIdentity) {//false未认证，true已认证
        // Builds a cancelable prompt 80% as wide as the screen, for example 864 px on a 1080 px
        // display. Confirming opens SetPayPassActivity with isHavePayPass false and isIdentity as
        // 1 or 0 and leaves the prompt open.
        final Dialog dialog;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View mDialogView = inflater.inflate(R.layout.dialog_go_set_pay_pass, null);
        TextView cancel = (TextView) mDialogView.findViewById(R.id.tv_cancel);
        TextView confirm_set_pass = (TextView) mDialogView.findViewById(R.id.tv_confirm);
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(mDialogView);
        dialog.setCancelable(true);

        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); // 设置生效

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        confirm_set_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DxBankRechargeActivity.this, SetPayPassActivity.class)
                        .putExtra("isHavePayPass", false)
                        .putExtra("isIdentity", isIdentity ? 1 : 0));
            }
        });
        dialog.show();
    }

    /**
     * Builds the non-cancelable password dialog, so only the cancel icon closes it before a
     * password is entered. Once SecurityPasswordEditText reports all digits through
     * onNumCompleted, the password goes to checkPayPassWord, which dismisses the dialog through
     * the mInputPassDialog field.
     */
    private void checkPayPassWordDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View mDialogView = inflater.inflate(R.layout.paypass_dialog, null);
        final EditText mPayEditText = (EditText) mDialogView.findViewById(R.id.sdk2_pwd_edit_simple);
        ImageView iv_dialog_cancel = mDialogView.findViewById(R.id.iv_dialog_cancel);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputPassDialog.dismiss();
            }
        });
        SecurityPasswordEditText sdk2_pwd_edit_simple = mDialogView.findViewById(R.id.security_linear);
        sdk2_pwd_edit_simple.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String et_psd) {
                checkPayPassWord(et_psd);
            }
        });
        //开启输入法
        mPayEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPayEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.showSoftInput(mPayEditText, 0);
                }
            }
        }, 500);

        mInputPassDialog = new Dialog(mContext, R.style.dialog);
        mInputPassDialog.setContentView(mDialogView);
        mInputPassDialog.setCancelable(false);

        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = mInputPassDialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    // 宽度设置为屏幕的0.8
        mInputPassDialog.getWindow().setAttributes(p);     //设置生效
        mInputPassDialog.show();
    }

    /**
     * 按默认支付方式下单，微信、支付宝未绑定时先去绑定
     *
     * @param password
     */
    private void checkPayPassWord(String password) {
        // An empty password keeps the dialog open with a hint. Otherwise the dialog closes and the
        // payment method follows mDefaultBank's payTypeName. When WeChat or Alipay is not yet
        // bound, the binding screen opens and no order is placed in this call.
        if ("".equals(password)) {
            Toast.makeText(mContext, "请输入支付密码", Toast.LENGTH_SHORT).show();
        } else {
            mInputPassDialog.dismiss();
            if (mDefaultBank == null) {
                return;
            }
            if ("wxpay".equals(mDefaultBank.getPayTypeName())) {
                if (!bindWeixin()) {
                    return;
                }
                openWXRecharge(password);
            } else if ("alipay".equals(mDefaultBank.getPayTypeName())) {
                if (!bindAlipay()) {
                    return;
                }
                openAliRecharge(password);
            } else if ("hnpay".equals(mDefaultBank.getPayTypeName())) {
                payOrder_bank(password);
            }
        }
    }

    /**
     * The stored flag counts only as the string "true", in any case, because of
     * Boolean.parseBoolean; the default "false", or any other value, opens DxOwnerAuth with
     * authtype 1.
     */
    private boolean bindAlipay() {
        String hasalipay = AppSPUtils.getValueFromPrefrences("user_alipaypass", "false");
        if (Boolean.parseBoolean(hasalipay)) {
            return true;
        } else {
            Intent intent = new Intent(mContext, DxOwnerAuth.class);
            intent.putExtra("authtype", 1);
            startActivityForResult(intent, AUTH_ZFB);
            return false;
        }
    }

    private boolean bindWeixin() {
        // Stored as the string "true" or "false", like the Alipay flag above.
        String haswx = AppSPUtils.getValueFromPrefrences("user_wxpaypass", "false");
        if (Boolean.parseBoolean(haswx)) {
            return true;
        } else {
            // authtype 2 selects WeChat binding, as authtype 1 selects Alipay in bindAlipay.
            Intent intent = new Intent(mContext, DxOwnerAuth.class);
            intent.putExtra("authtype", 2);
            startActivityForResult(intent, AUTH_WX);
            return false;
        }
    }

    /**
     * The Handler is created on the main thread in onCreate, so handleMessage runs there and can
     * show Toasts for results posted from the Alipay pay thread. ALIPAY_SDK_FLAG maps the SDK
     * status to a Toast, and ALIAUTH_SDK_FLAG reports a failed authorization with its auth code;
     * other messages go to the base Handler.
     */
    private void initZfbHandler() {
        mHandle = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ALIPAY_SDK_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            Toast.makeText(EaseBaseActivity.getCurrentActivity(), "充值成功!", Toast.LENGTH_SHORT).show();
                            // Saved so initDefaultBank preselects Alipay the next time the screen
                            // opens.
                            AppSPUtils.setValueToPrefrences("RechargeDefaultType", "alipay");
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "正在处理中...",
                                        Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6001")) {//交易取消，用户点击取消按钮
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付取消",
                                        Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6002")) {// 网络连接出错
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付网络连接出错",
                                        Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "4000")) {// 订单支付失败
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付失败",
                                        Toast.LENGTH_SHORT).show();
                            } else {// 其他错误
                                Toast.makeText(EaseBaseActivity.getCurrentActivity(), "支付失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                    case ALIAUTH_SDK_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                        if (!TextUtils.equals(resultStatus, "9000") || !TextUtils.equals(authResult.getResultCode(), "200")) {
                            // 其他状态值则为授权失败
                            Toast.makeText(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    private String mSinglequota;

    /**
     * Converts the amount to cents with Math.round, so "12.34" becomes 1234 and "0.004" becomes 0,
     * which stops silently. The order is placed through msp.payorder with "alipay" and no card id.
     * On result code 200 and code "0", the order string is rebuilt from the server's fields with
     * OrderInfoUtil2_0 and the URL-encoded sign is appended. PayTask.payV2 blocks while the Alipay
     * SDK runs, so it runs on a new thread and posts its result map to mHandle.
     */
    private void openAliRecharge(String password) {
        double input = Double.valueOf(mEt_recharge_money.getText().toString().trim());
        long payNumber = Math.round(input * 100);
        String payMoney = String.valueOf(payNumber);
        if (Integer.parseInt(payMoney) <= 0) {
            return;
        }
        HnapayClientRequest msp = new HnapayClientRequest(mContext);
        //设置返回结果，下单结果
        msp.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int resultCode, final String resultMsg) {
                // Result codes other than 200 show nothing.
                if (resultCode == 200) {
                    try {
                        ZfbPayBean bean = JSON.parseObject(resultMsg, ZfbPayBean.class);
                        if ("0".equals(bean.getCode())) {
                            // Only the exact sign type "RSA2" sets the rsa2 flag passed to
                            // buildOrderParamMap.
                            boolean rsa2 = (bean.getData().getSign_type().equals("RSA2"));
                            Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(bean.getData().getApp_id(), bean.getData().getBiz_content(),
                                    bean.getData().getCharset(), bean.getData().getMethod(), bean.getData().getTimestamp(),
                                    bean.getData().getVersion(), bean.getData().getNotify_url(), rsa2);
                            String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

                            String sign = "";
                            try {
                                // The sign is appended as a query value, so it is URL-encoded; if
                                // encoding fails, an empty sign is appended.
                                sign = URLEncoder.encode(bean.getData().getSign(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            final String orderInfo = orderParam + "&sign=" + sign;
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(DxBankRechargeActivity.this);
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
                        } else {
                            Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void resultERR(int errCode, String errMsg) {
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }

        });
        //支付平台下单
        msp.payorder(payMoney, "alipay", "", password);
    }

    /**
     * Creates the WeChat API with signature checking on and registers the app id, which is also
     * the id used in onCreate.
     */
    public void init(String appid) {

        mIWXAPI = WXAPIFactory.createWXAPI(this, appid, true);

        // 将该app注册到微信
        mIWXAPI.registerApp(appid);
    }

    /**
     * Uses the same cents conversion as openAliRecharge and places the order with "wxpay". The
     * response's "data" fields are copied into a PayReq that mIWXAPI.sendReq sends from a new
     * thread. A missing field raises JSONException and shows the server's msg or "支付失败"; a request
     * error shows its own message; a null response shows nothing.
     */
    private void openWXRecharge(String password) {
        double input = Double.valueOf(mEt_recharge_money.getText().toString().trim());
        long payNumber = Math.round(input * 100);
        String payMoney = String.valueOf(payNumber);
        if (Integer.parseInt(payMoney) <= 0) {
            return;
        }
        HnapayClientRequest msp = new HnapayClientRequest(mContext);
        //设置返回结果，下单结果
        msp.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int resultCode, String resultMsg) {
                if (resultMsg != null) {
                    try {
                        final JSONObject res = new JSONObject(resultMsg).getJSONObject("data");
                        final String appid = res.getString("appid");
                        final String partnerid = res.getString("partnerid");
                        final String prepayid = res.getString("prepayid");
                        // Named packag because package is a Java keyword; it fills
                        // PayReq.packageValue.
                        final String packag = res.getString("package");
                        final String noncestr = res.getString("noncestr");
                        final String timestamp = res.getString("timestamp");
                        final String sign = res.getString("sign");
                        final String orderid = res.getString("orderid");

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayReq req = new PayReq();
                                req.appId = appid;
                                req.partnerId = partnerid;
                                req.prepayId = prepayid;
                                req.packageValue = packag;
                                req.nonceStr = noncestr;
                                req.timeStamp = timestamp;
                                req.sign = sign;
                                mIWXAPI.sendReq(req);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showWxOrderError("支付失败", resultMsg);
                    }
                }

            }

            @Override
            public void resultERR(int errCode, String errMsg) {
                showWxOrderError(errMsg, null);
            }

        });
        //支付平台下单
        msp.payorder(payMoney, "wxpay", "", password);
    }

    /**
     * Shows fallback unless resultMsg is JSON with a non-empty "msg", which wins. For example,
     * {"msg":"x"} shows "x", while "{}" or unparsable text shows fallback. The Toast goes through
     * runOnUiThread because callers run in network callbacks, and empty text shows nothing.
     */
    private void showWxOrderError(String fallback, String resultMsg) {
        String msg = fallback;
        if (resultMsg != null) {
            try {
                String serverMsg = new JSONObject(resultMsg).optString("msg");
                if (!TextUtils.isEmpty(serverMsg)) {
                    msg = serverMsg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String text = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //使用银行卡支付
    private void payOrder_bank(String password) {
        double input = Double.valueOf(mEt_recharge_money.getText().toString().trim());
        long payNumber = Math.round(input * 100);
        String payMoney = String.valueOf(payNumber);
        if (Integer.parseInt(payMoney) <= 0) {
            return;
        }
        final String payTypeName = mDefaultBank.getPayTypeName();
        int apiType = -1;
        if (null != data){
            apiType = data.getData().getPayType();
        }
        HnapayClientRequest msp = new HnapayClientRequest(mContext);
        msp.setmVcodeDialog(apiType);
        //设置返回结果，下单结果
        msp.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int resultCode, String resultMsg) {
                // Code "0" means success, "1200" starts face verification without closing the
                // screen, and any other code shows the server's msg.
                final PayOrderBean payOrderBean = JSON.parseObject(resultMsg, PayOrderBean.class);
                if ("0".equals(payOrderBean.getCode())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Saved so initDefaultBank preselects a bank card the next time the
                            // screen opens.
                            AppSPUtils.setValueToPrefrences("RechargeDefaultType", payTypeName);
                            Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The reference check works because cards holds the same objects as data's
                    // bank list: when the user paid with a card other than the server's default,
                    // that card is made the default on the server as well.
                    if (null != mDefaultBank && null != mServerDefaultBank
                            && "hnpay".equals(mDefaultBank.getPayTypeName())
                            && mServerDefaultBank != mDefaultBank) {
                        HnapayClientRequest request = new HnapayClientRequest(DxBankRechargeActivity.this);
                        request.setDefaultHnaPayCards(mDefaultBank.getHnapayOrderId());
                    }
                    finish();
                } else if ("1200".equals(payOrderBean.getCode())) {
                    // Face verification begins by clearing its stored time and then sending
                    // handler_start_activity, in both what and arg1, to FaceVerify.faceHandle.
                    FaceVerify.getInstance(DxBankRechargeActivity.this).setFaceActivityTine("");
                    Message msg = new Message();
                    msg.what = FaceVerify.handler_start_activity;
                    msg.arg1 = FaceVerify.handler_start_activity;
                    FaceVerify.faceHandle.sendMessage(msg);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, payOrderBean.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    });
                }

            }

            @Override
            public void resultERR(int errCode, String errMsg) {
            }

        });
        //支付平台下单
        msp.payorder(payMoney, payTypeName, mDefaultBank.getHnapayOrderId(), password);
    }
}
