/*
 * Drives a withdrawal screen that loads the balance and per-route withdrawal settings, then the
 * user's saved bank cards, chooses a starting route, and submits the amount together with the
 * payment password. Loading is chained. getDrawMoneyInfo fills mMoney, mShowListBeans and mapCfg,
 * then calls getCardsFromServer(true), whose reply sets data and mServerDefaultBank and calls
 * initPayType, which applies a route through initPayTypeStep. The route state (mDrawType,
 * mDefaultBank and the amount field's input filter) is shared by the route setters, the card
 * chooser and the submit path. Submitting runs checkZfbOrWx, getUserInfoForPayPassWord, the
 * password dialog, checkPayPassWord and finally drawMoney, which on success stores the route type
 * and closes the screen.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.adapter.PopAdapter;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.CommonTools;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.GetCardsInfoFromLocal;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.CardInfoBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.TiXianBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.TiXianInfoBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnapayResultGetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxBankListActivity;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxVerificationCodeActivity;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.SelectPayWayUntil;
import com.hyphenate.easeui.ui.DxAddBankCardInfoActivity;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.SetPayPassActivity;
import com.hyphenate.easeui.utils.CashierInputFilter;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.SecurityEditCompileListener;
import com.hyphenate.easeui.widget.SecurityPasswordEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 第三方银行卡提现
 */
public class DxBankDrawMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Route types for the zfb and wx keys as the code compares them: checkZfbOrWx and drawMoney
     * test mDrawType against them, and bindAlipay and bindWeixin send them as the authtype extra
     * to DxOwnerAuth.
     */
    private static final int AUTH_ZFB = 1;
    private static final int AUTH_WX = 2;

    private EaseTitleBar mTitle_bar;
    private LinearLayout mLl_select_bank;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private ImageView mImg_default_draw_bank_icon;
    private TextView mTv_default_draw_bank_name;
    private TextView mTv_default_draw_card_arrive_time;
    private TextView mTv_balance;
    private TextView mTv_quota;
    private TextView mTv_draw_all_money;
    private TextView mTv_draw_all_moneyById;
    private TextView mTv_current_fee;
    private EditText mEt_draw_money;
    private TextView mTv_bank_draw;
    private TextView mTv_draw_time;
    private TextView mTv_draw_type_txt;
    /**
     * Balance text produced by DxUserMethod.fentoyuan from the server money. It is null until
     * getDrawMoneyInfo succeeds; while it is null or empty, the amount watcher skips its limit
     * check, the withdraw-all button does nothing and checkZfbOrWx refuses to submit.
     */
    private String mMoney;
    /**
     * Holds only the config entries whose status is 1, in server order; the route popup shows this
     * list and indexes it by click position.
     */
    private List<TiXianInfoBean.DataBean.CfgBean.ListBean> mShowListBeans = new ArrayList<>();
    /**
     * Holds every config entry by key whatever its status, so lookups can tell a disabled route
     * from an absent one; a repeated key keeps the later entry.
     */
    private Map<String, TiXianInfoBean.DataBean.CfgBean.ListBean> mapCfg = new HashMap<>();
    private TiXianInfoBean.DataBean.CfgBean TiXianCfg = null;
    /**
     * Type of the active route as read from its config entry; -1 means no usable route, and 4 is
     * the value for which the code requires and sends a card id.
     */
    private int mDrawType;
    private double mFee;
    private double mMin;
    private double mExtadd;
    /**
     * Holds the dialog last built by checkPayPassWordDialog so that its cancel icon and
     * checkPayPassWord can dismiss it.
     */
    private Dialog mInputPassDialog;
    private LinearLayout mRl_select_bank;

    /**
     * Card used for a bank withdrawal. updateDrawCard sets it, and checkZfbOrWx resets it to the
     * list's default card just before the password step.
     */
    private GetBankBean.DataBean.BanksBean mDefaultBank;
    /**
     * Latest card-list response; it is null until getCardsFromServer first succeeds and is
     * replaced by each reload.
     */
    private GetBankBean data;
    /**
     * Default card from the first card load only; drawMoney compares the submitted card to it by
     * reference to decide whether to tell the server about a new default.
     */
    private GetBankBean.DataBean.BanksBean mServerDefaultBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_draw_money);
        mContext = this;
        // Views must be bound before the info request starts, because its callbacks write into
        // them and enable the amount field.
        initView();
        getDrawMoneyInfo();
    }

    /**
     * Returning to this screen reloads the cards and their statuses while the bank type is chosen;
     * the chosen type stays.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mDrawType == 4) {
            // Passing false keeps the current route and only redraws the card row and turns the
            // card chooser back on.
            getCardsFromServer(false);
        }
    }

    /**
     * Requests the balance and route configuration. On code "0" it rebuilds mShowListBeans and
     * mapCfg and only then loads the cards, so the card handling always sees the new config. Any
     * other code, or a transport error, shows the message and leaves the amount field disabled on
     * first load.
     */
    private void getDrawMoneyInfo() {
        HnapayClientRequest hnapayClientRequest = new HnapayClientRequest(mContext);
        hnapayClientRequest.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int code, String result) {
                final TiXianInfoBean tiXianInfoBean = JSON.parseObject(result, TiXianInfoBean.class);
                if ("0".equals(tiXianInfoBean.getCode())) {
                    mMoney = DxUserMethod.fentoyuan(String.valueOf(tiXianInfoBean.getData().getMoney()));
                    TiXianCfg = tiXianInfoBean.getData().getCfg();
                    List<TiXianInfoBean.DataBean.CfgBean.ListBean> list = tiXianInfoBean.getData().getCfg().getList();
                    // Clearing first keeps a repeated load from appending duplicate popup rows.
                    mShowListBeans.clear();
                    for (TiXianInfoBean.DataBean.CfgBean.ListBean bean : list) {
                        if (bean.getStatus() == 1) {
                            mShowListBeans.add(bean);
                        }
                        mapCfg.put(bean.getKey(), bean);
                    }
                    // Card loading starts only after the config maps are filled, because
                    // initPayType reads them.
                    getCardsFromServer(true);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, tiXianInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void resultERR(int code, final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        hnapayClientRequest.getHnaDrawInfo();
    }

    /**
     * Loads the saved cards. With tag true (the first load after the config arrives), it chooses
     * the starting route through initPayType. With tag false (a reload from onRestart), it keeps
     * the route, redraws the card row and turns the chooser on. A non-zero code, an error, or an
     * exception while handling the reply turns the chooser off.
     */
    private void getCardsFromServer(final boolean tag) {
        HnapayClientRequest hnapayClientRequest = new HnapayClientRequest(mContext);
        hnapayClientRequest.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int code, String result) {
                try {
                    final GetBankBean getBankBean = JSON.parseObject(result, GetBankBean.class);
                    // UI work is posted through whichever activity EaseBaseActivity reports as
                    // current; when that is null, the reply is dropped with no screen change.
                    Activity currentActivity = EaseBaseActivity.getCurrentActivity();
                    if (currentActivity != null) {
                        if ("0".equals(getBankBean.getCode())) {
                            data = getBankBean;
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String bank_card_name = data.getData().getRealname();
                                    String identityCode = data.getData().getIdentity();
                                    // The stored real name later decides, in onClick, whether
                                    // adding a first card starts at DxVerificationCodeActivity
                                    // (empty name) or at DxAddBankCardInfoActivity.
                                    AppSPUtils.setValueToPrefrences("bank_card_name",bank_card_name);
                                    AppSPUtils.setValueToPrefrences("identityCode",identityCode);
                                    List<GetBankBean.DataBean.BanksBean> banks = data.getData().getBanks();
                                    //把通道类型设为：hnpay
                                    for (GetBankBean.DataBean.BanksBean bank : banks){
                                        bank.setPayTypeName("hnpay");
                                    }
                                    // The first load picks a whole route; a reload only refreshes
                                    // the card row, so a zfb or wx route chosen meanwhile is not
                                    // replaced.
                                    if (tag) {
                                        // Captured here, on the first load only, so that drawMoney
                                        // can later tell whether the user switched cards.
                                        mServerDefaultBank = getDefaultBank(data.getData().getBanks());
                                        initPayType(getBankBean);
                                    } else {
                                        updateDrawCard();
                                        addSelectListener(true);
                                    }

                                }
                            });


                        } else {
                            currentActivity.runOnUiThread(new Runnable() {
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
            public void resultERR(final int code, final String result) {
                Activity currentActivity = EaseBaseActivity.getCurrentActivity();
                if (currentActivity != null) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addSelectListener(false);
                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        hnapayClientRequest.getHnaPayCards();
    }

    /**
     * Binds the views and wires clicks. The card row (mRl_select_bank) is not wired here;
     * addSelectListener wires it once the cards are known.
     */
    private void initView() {
        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DxBankDrawMoneyActivity.this.finish();
            }
        });
        mTitle_bar.setTitle("提现");
        mRl_select_bank = findViewById(R.id.rl_select_bank);
        mImg_default_draw_bank_icon = findViewById(R.id.img_default_draw_bank_icon);
        mTv_default_draw_bank_name = findViewById(R.id.tv_default_draw_bank_name);
        mTv_default_draw_card_arrive_time = findViewById(R.id.tv_default_draw_card_arrive_time);
        mEt_draw_money = findViewById(R.id.et_draw_money);
        mTv_balance = findViewById(R.id.tv_balance);
        mTv_quota = findViewById(R.id.tv_quota);
        mTv_draw_all_money = findViewById(R.id.tv_draw_all_money);
        mTv_current_fee = findViewById(R.id.tv_current_fee);
        mTv_bank_draw = findViewById(R.id.tv_bank_draw);
        mTv_draw_time = findViewById(R.id.tv_draw_time);
        mTv_draw_type_txt = findViewById(R.id.tv_draw_type_txt);
        mLl_select_bank = findViewById(R.id.ll_select_bank);
        mLl_select_bank.setOnClickListener(this);
        mTv_bank_draw.setOnClickListener(this);
        mTv_draw_all_money.setOnClickListener(this);
        mEt_draw_money.setEnabled(false);//获取到余额前禁止输入
        mEt_draw_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end after every edit, including the programmatic setText
                // calls from this watcher and from the withdraw-all button.
                mEt_draw_money.setSelection(s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = mEt_draw_money.getText().toString().trim();
                // A leading dot is rewritten to "0.", so ".5" becomes "0.". The setText re-enters
                // this watcher, and its second pass sees the dot at index 1 and goes on to the
                // limit check.
                if (s1.indexOf(".") == 0) {
                    mEt_draw_money.setText("0.");
                    return;
                }
                // Compares the entry with the balance as doubles. With a balance of "50.00",
                // typing "60" shows a toast and disables the withdraw button, while "40" enables
                // it. An empty entry leaves the button as it was.
                if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(mMoney)) {
                    if (Double.valueOf(s1) > Double.valueOf(mMoney)) {
                        Toast.makeText(mContext, "提现金额不能超过余额", Toast.LENGTH_SHORT).show();
                        mTv_bank_draw.setEnabled(false);//设置为不可点击
                        //设置背景色
                        mTv_bank_draw.setBackgroundColor(getResources().getColor(R.color.btn_normal_blue));
                    } else {
                        mTv_bank_draw.setEnabled(true);//设置为可以点击
                        //设置背景颜色
                        mTv_bank_draw.setBackgroundColor(getResources().getColor(R.color.btn_pressed_blue));
                    }
                }
            }
        });
    }

    /**
     * 更新界面上默认银行卡信息显示
     */
    private void updateDrawCard() {
        // Redraws the card row from data, so data must already be set. With no cards it shows the
        // add-card icon and text. Otherwise it stores the default card in mDefaultBank and shows
        // the bank name from the local card table, the short card number and a status label.
        String drawTime = "2小时内到账";
        mTv_default_draw_card_arrive_time.setText(drawTime);
        List<GetBankBean.DataBean.BanksBean> banks = data.getData().getBanks();
        if (banks.size() == 0) {
            mImg_default_draw_bank_icon.setVisibility(View.VISIBLE);
            mTv_default_draw_bank_name.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.bank_add_new_card).into(mImg_default_draw_bank_icon);
            mTv_default_draw_bank_name.setText("使用新卡提现");
        } else {
            mDefaultBank = getDefaultBank(banks);
            if (mDefaultBank != null) {
                String defaultBankCode = mDefaultBank.getBankCode();
                String shortCardNo = mDefaultBank.getShortCardNo();
                mImg_default_draw_bank_icon.setVisibility(View.VISIBLE);
                mTv_default_draw_bank_name.setVisibility(View.VISIBLE);
                // If the bank code is not in the local card table, the icon and name keep whatever
                // they showed before.
                CardInfoBean.cardBean cardBean = GetCardsInfoFromLocal.getInstance(mContext).getCardInfo(defaultBankCode);
                if (cardBean != null) {
                    GetCardsInfoFromLocal.getInstance(mContext).setCardResIdFromLocal(cardBean.getBankIcon(),mImg_default_draw_bank_icon,true);
                    String nameAndNo = cardBean.getName() + "（" + shortCardNo + "）";
                    int bankCardStatus = mDefaultBank.getStatus();
                    boolean isSubTitle = true;
                    String statusString = DxUserMethod.getCardStatusMsg(bankCardStatus,isSubTitle);
                    mTv_default_draw_bank_name.setText(nameAndNo+" "+statusString);
                }
            }
        }
    }



    /**
     * Picks the first card flagged defaultCard == 1, else the first card in the list, else null
     * for an empty list; flags [0,1,1] give the second card and [0,0] give the first.
     */
    private GetBankBean.DataBean.BanksBean getDefaultBank(List<GetBankBean.DataBean.BanksBean> mBanks) {
        if (mBanks.size() > 0) {
            for (GetBankBean.DataBean.BanksBean bean : mBanks) {
                if (bean.getDefaultCard() == 1) return bean;
            }
            return mBanks.get(0);
        } else {
            return null;
        }
    }

    /**
     * Kept in a field so that the button listeners built inside the builder chain can dismiss the
     * dialog they belong to.
     */
    AlertDialog mBankStatusDialog;
    /**
     * Shows a notice, with text from DxUserMethod.getCardStatusMsg, only for card status 3 or 2.
     * Status 3 gets a non-cancelable dialog whose other button opens DxBankListActivity; status 2
     * gets only a cancel button. Any other status shows nothing.
     */
    private void showStatusDialog(int status) {
        String subTitle = DxUserMethod.getCardStatusMsg(status,false);
        if (status == 3) {
            mBankStatusDialog = new AlertDialog(mContext).builder()
                    .setTitle("提示").setMsg(subTitle)
                    .setCancelable(false)
                    .setNegativeButton("前往解绑", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mBankStatusDialog !=null) mBankStatusDialog.dismiss();
                            Intent intent = new Intent(mContext, DxBankListActivity.class);
                            DxBankDrawMoneyActivity.this.mContext.startActivity(intent);
                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mBankStatusDialog !=null)   mBankStatusDialog.dismiss();
                        }
                    });
            mBankStatusDialog.show();
        }else if(status == 2){
            mBankStatusDialog = new AlertDialog(mContext).builder()
                    .setTitle("提示").setMsg(subTitle)
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mBankStatusDialog !=null)   mBankStatusDialog.dismiss();
                        }
                    });
            mBankStatusDialog.show();
        }
    }

    /**
     * Turns click handling on the card row on or off. It is turned on for the bank route and after
     * a successful card reload, and off for the other routes and on card-load failures.
     */
    private void addSelectListener(boolean isShow) {
        if (isShow) {
            mRl_select_bank.setOnClickListener(this);
        } else {
            mRl_select_bank.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_draw_all_money:
                // Fills the field with the whole balance; before the balance loads, the tap does
                // nothing.
                if (mMoney != null) {
                    mEt_draw_money.setText(mMoney);
                }
                break;
            case R.id.tv_bank_draw://点击提现按钮
                // Validation and the password flow start here; the withdrawal request itself is
                // sent only after the password is entered.
                checkZfbOrWx();
                break;
            case R.id.rl_select_bank:
                // The value stays -1 when data or its payload is missing, and it is passed on as
                // the apiType extra.
                int hnapayApiType = -1;
                if (data != null && data.getData() != null) {
                    hnapayApiType = data.getData().getApiType();
                }
                // Without saved cards, the screen hands over to card setup and closes itself. The
                // setup screen depends on whether the last card load stored a real name.
                if (data.getData().getBanks().size() == 0) {
                    String realName = AppSPUtils.getValueFromPrefrences("bank_card_name","");
                    if(TextUtils.isEmpty(realName)) {
                        Intent intent = new Intent(mContext, DxVerificationCodeActivity.class);
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(mContext, DxAddBankCardInfoActivity.class)
                                .putExtra("apiType", hnapayApiType));
                    }
                    finish();
                } else {
                    // The chooser is told whether the "bank" route is enabled, meaning present in
                    // the config with status 1.
                    boolean isSupportHnapay = false;
                    if (mapCfg.get("bank") != null && mapCfg.get("bank").getStatus() == 1) {
                        isSupportHnapay = true;
                    }
                    SelectPayWayUntil payWayUntil = new SelectPayWayUntil(this, isSupportHnapay);
                    payWayUntil.setSubTitle("选择提现银行卡").setTvBtnAddCard("使用新卡提现")
                            .setFromPlace(3).setBanks(data.getData().getBanks())
                            .setApiType(hnapayApiType)
                            .setHnapayResultGetBankBean(new HnapayResultGetBankBean() {
                                @Override
                                public void onHnapayClick(GetBankBean.DataBean.BanksBean bean) {
                                    // A null selection closes this screen. A card is made the
                                    // default in the local list, and updateDrawCard then reads it
                                    // back into mDefaultBank; drawMoney later reports it to the
                                    // server if it is not mServerDefaultBank.
                                    if (bean == null) {
                                        finish();
                                    } else {
                                        // 把选中的卡设为默认卡
                                        CommonTools.swichDefaultCard(data.getData().getBanks(), bean);
                                        updateDrawCard();

                                    }
                                }

                            }).showBankListDialog();
                }

                break;
            case R.id.ll_select_bank:
                showPopSelectBank(mLl_select_bank);
                break;
            default:
                break;
        }
    }


    /**
     * Shows the enabled routes below the anchor. The window is built once, sized to the anchor's
     * width, and dims the activity window to alpha 0.8; its dismiss listener restores alpha 1. On
     * later calls, a showing window is dismissed (restoring alpha) and a hidden one dims the
     * window again; both cases then reach showAsDropDown.
     */
    private void showPopSelectBank(View view) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.pop_select_bank, null);
        ListView mLv_pop_listView = v.findViewById(R.id.lv_pop_listView);
        PopAdapter adapter = new PopAdapter(mContext, mShowListBeans);
        mLv_pop_listView.setAdapter(adapter);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(v, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.8f;
            getWindow().setAttributes(params);
            mPopupWindow.setOutsideTouchable(true); //点击外部可关闭
            mPopupWindow.setFocusable(true); //获取焦点
            mPopupWindow.setAnimationStyle(R.style.RightTopPopAnim); //设置动画
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.8f;
                getWindow().setAttributes(params);
            }
        }
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(view);
        }
        mLv_pop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mShowListBeans, the same list the adapter was built from,
                // so the clicked row and the applied route stay aligned.
                selectedPayType(mShowListBeans.get(position));
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 构造提现说明文字
     *
     * @param listBean
     * @return
     */
    private String draw2String(TiXianInfoBean.DataBean.CfgBean.ListBean listBean) {
        // Numbers each notice line, so notices ["A", "B"] give "1 .A\r\n2 .B\r\n"; an empty list
        // gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listBean.getNotice().size(); i++) {
            String data =
                    String.valueOf(i + 1) + " .";
            sb.append(data);
            sb.append(listBean.getNotice().get(i));
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * Applies a route picked from the popup. For zfb, wx and bank it copies type, extadd and fee
     * from the config, caps the amount field with a CashierInputFilter built from the entry's max,
     * and shows the notices. Any other key sets mDrawType to -1 and clears the fee and notice
     * text.
     */
    private void selectedPayType(TiXianInfoBean.DataBean.CfgBean.ListBean listBean) {
        String key = listBean.getKey();

        // If the key is missing from mapCfg, the type, fee and filter keep their previous values
        // and only the labels change.
        TiXianInfoBean.DataBean.CfgBean.ListBean srcPaytype = getPayBean(key);

        if ("zfb".equals(key)) {
            if (srcPaytype != null) {
                mDrawType = srcPaytype.getType();
                mExtadd = UserOtherMethod.String2Double(srcPaytype.getExtadd());
                mFee = UserOtherMethod.String2Double(srcPaytype.getFee());
                String drawText = draw2String(srcPaytype);
                mTv_draw_time.setText(drawText);
                InputFilter[] inputFilters = new InputFilter[1];
                // Integer.parseInt throws NumberFormatException if max is not a plain integer
                // string such as "5000".
                CashierInputFilter cashierInputFilter = new CashierInputFilter(Integer.parseInt(srcPaytype.getMax()));
                inputFilters[0] = cashierInputFilter;
                mEt_draw_money.setFilters(inputFilters);
            }
            mImg_default_draw_bank_icon.setImageResource(R.drawable.select_pay_zfb);
            mTv_default_draw_bank_name.setText("支付宝");
            mTv_draw_type_txt.setText("到账支付宝");
            addSelectListener(false);
        } else if ("wx".equals(key)) {
            if (srcPaytype != null) {
                mDrawType = srcPaytype.getType();
                mExtadd = UserOtherMethod.String2Double(srcPaytype.getExtadd());
                mFee = UserOtherMethod.String2Double(srcPaytype.getFee());
                InputFilter[] inputFilters = new InputFilter[1];
                CashierInputFilter cashierInputFilter = new CashierInputFilter(Integer.parseInt(srcPaytype.getMax()));
                inputFilters[0] = cashierInputFilter;
                mEt_draw_money.setFilters(inputFilters);
                String drawText = draw2String(srcPaytype);
                mTv_draw_time.setText(drawText);
            }
            mImg_default_draw_bank_icon.setImageResource(R.drawable.select_pay_wx);
            mTv_default_draw_bank_name.setText("微信");
            mTv_draw_type_txt.setText("到账微信");
            addSelectListener(false);
        } else if ("bank".equals(key)) {
            if (srcPaytype != null) {
                mDrawType = srcPaytype.getType();
                mExtadd = UserOtherMethod.String2Double(srcPaytype.getExtadd());
                mFee = UserOtherMethod.String2Double(srcPaytype.getFee());
                InputFilter[] inputFilters = new InputFilter[1];
                CashierInputFilter cashierInputFilter = new CashierInputFilter(Integer.parseInt(srcPaytype.getMax()));
                inputFilters[0] = cashierInputFilter;
                mEt_draw_money.setFilters(inputFilters);
                String drawText = draw2String(srcPaytype);
                mTv_draw_time.setText(drawText);
            }
            mTv_draw_type_txt.setText("到账银行卡");
            // The card row is redrawn from data and the chooser is turned on, so the card list
            // must be loaded before this route is picked.
            updateDrawCard();
            addSelectListener(true);
        } else {
            mDrawType = -1;
            mTv_current_fee.setText("");
            mTv_draw_time.setText("");
            mTv_draw_type_txt.setText("没有提示方式");
            addSelectListener(false);
        }
    }

    /**
     * 判断是否支持这种提现方式 通过DRAWTYPE
     * @return
     */
    private boolean isSupportPayType(int drawType){
        boolean isSupport = false;
        Set<Map.Entry<String, TiXianInfoBean.DataBean.CfgBean.ListBean>> entrySet = mapCfg.entrySet();
        for (Map.Entry<String, TiXianInfoBean.DataBean.CfgBean.ListBean> entry : entrySet) {
            TiXianInfoBean.DataBean.CfgBean.ListBean listBean = entry.getValue();
            if (listBean.getType() == drawType && listBean.getStatus() == 1) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    /**
     * 判断是否支持这种提现方式 通过KEY
     * @return
     */
    private boolean isSupportPayKey(String key){
        boolean isSupport = false;
        TiXianInfoBean.DataBean.CfgBean.ListBean srcPaytype = mapCfg.get(key);
        if(srcPaytype!=null){
            if(srcPaytype.getStatus() == 1) isSupport = true;
        }
        return isSupport;
    }

    /**
     * Direct key lookup; it returns null when the server sent no entry for the key.
     */
    private TiXianInfoBean.DataBean.CfgBean.ListBean getPayBean(String key) {
        TiXianInfoBean.DataBean.CfgBean.ListBean srcPaytype = null;
        srcPaytype = mapCfg.get(key);
        return srcPaytype;
    }


    /**
     * Returns an entry with this type whatever its status, or null. If several keys share a type,
     * the one returned follows HashMap iteration order.
     */
    private TiXianInfoBean.DataBean.CfgBean.ListBean getPayBean(int drawType) {
        TiXianInfoBean.DataBean.CfgBean.ListBean srcPaytype = null;
        Set<Map.Entry<String, TiXianInfoBean.DataBean.CfgBean.ListBean>> entrySet = mapCfg.entrySet();
        for (Map.Entry<String, TiXianInfoBean.DataBean.CfgBean.ListBean> entry : entrySet) {
            TiXianInfoBean.DataBean.CfgBean.ListBean listBean = entry.getValue();
            if (listBean.getType() == drawType) {
                srcPaytype = listBean;
            }
        }
        return srcPaytype;
    }

    /**
     * Does the same route setup as selectedPayType, but for the starting route. It also forces the
     * icon and name visible, and for an unknown key it clears only the fee and type text, leaving
     * the notices in place.
     */
    private void initPayTypeStep(String key) {
        if ("zfb".equals(key)) {
            mImg_default_draw_bank_icon.setVisibility(View.VISIBLE);
            mTv_default_draw_bank_name.setVisibility(View.VISIBLE);
            mImg_default_draw_bank_icon.setImageResource(R.drawable.select_pay_zfb);
            mTv_default_draw_bank_name.setText("支付宝");
            mTv_draw_type_txt.setText("到账支付宝");
            TiXianInfoBean.DataBean.CfgBean.ListBean srcPaytype = getPayBean("zfb");
            if (srcPaytype != null) {
                mDrawType = srcPaytype.getType();
                mExtadd = UserOtherMethod.String2Double(srcPaytype.getExtadd());
                mFee = UserOtherMethod.String2Double(srcPaytype.getFee());
                String drawText = draw2String(srcPaytype);
                mTv_draw_time.setText(drawText);
                InputFilter[] inputFilters = new InputFilter[1];
                CashierInputFilter cashierInputFilter = new CashierInputFilter(Integer.parseInt(srcPaytype.getMax()));
                inputFilters[0] = cashierInputFilter;
                mEt_draw_money.setFilters(inputFilters);
            }
            addSelectListener(false);
        } else if ("wx".equals(key)) {
            mImg_default_draw_bank_icon.setVisibility(View.VISIBLE);
            mTv_default_draw_bank_name.setVisibility(View.VISIBLE);
            mImg_default_draw_bank_icon.setImageResource(R.drawable.select_pay_wx);
            mTv_default_draw_bank_name.setText("微信");
            mTv_draw_type_txt.setText("到账微信");
            TiXianInfoBean.DataBean.CfgBean.ListBean srcPaytype = getPayBean("wx");
            if (srcPaytype != null) {
                mDrawType = srcPaytype.getType();
                mExtadd = UserOtherMethod.String2Double(srcPaytype.getExtadd());
                mFee = UserOtherMethod.String2Double(srcPaytype.getFee());
                InputFilter[] inputFilters = new InputFilter[1];
                CashierInputFilter cashierInputFilter = new CashierInputFilter(Integer.parseInt(srcPaytype.getMax()));
                inputFilters[0] = cashierInputFilter;
                mEt_draw_money.setFilters(inputFilters);
                String drawText = draw2String(srcPaytype);
                mTv_draw_time.setText(drawText);
            }
            addSelectListener(false);
        } else if ("bank".equals(key)) {
            mTv_draw_type_txt.setText("到账银行卡");
            TiXianInfoBean.DataBean.CfgBean.ListBean srcPaytype = getPayBean("bank");
            if (srcPaytype != null) {
                mDrawType = srcPaytype.getType();
                mExtadd = UserOtherMethod.String2Double(srcPaytype.getExtadd());
                mFee = UserOtherMethod.String2Double(srcPaytype.getFee());
                InputFilter[] inputFilters = new InputFilter[1];
                CashierInputFilter cashierInputFilter = new CashierInputFilter(Integer.parseInt(srcPaytype.getMax()));
                inputFilters[0] = cashierInputFilter;
                mEt_draw_money.setFilters(inputFilters);
                String drawText = draw2String(srcPaytype);
                mTv_draw_time.setText(drawText);
            }
            updateDrawCard();
            addSelectListener(true);
        } else {
            mDrawType = -1;
            mTv_current_fee.setText("");
            mTv_draw_type_txt.setText("");
            addSelectListener(false);
        }
    }

    /**
     * Chooses the starting route once the balance and cards are known. A type saved by a previous
     * successful withdrawal (preference TiXianDefaultType, read as -100 when absent) is reused if
     * an enabled entry has it. A saved 4 with no cards instead tries zfb, wx, bank in that order.
     * Without a usable saved type, the order is zfb, wx, bank, then "" for no route.
     */
    private void initPayType(GetBankBean getBankBean) {
        mTv_balance.setText("余额：¥" + mMoney);
        // Input is enabled only here, after the balance is shown, so the watcher always has a
        // balance to compare against.
        mEt_draw_money.setEnabled(true);
        int originDrawType = Integer.parseInt(AppSPUtils.getValueFromPrefrences("TiXianDefaultType","-100"));
        if(originDrawType!=-100 && isSupportPayType(originDrawType)){
            if(originDrawType == 4){
                if(getBankBean.getData().getBanks().size()!=0){
                    // getPayBean(int) cannot return null here, because isSupportPayType has just
                    // found an entry of this type.
                    initPayTypeStep(getPayBean(originDrawType).getKey());
                }else {
                    // With a saved 4 and zero cards, zfb disabled and wx enabled, the route
                    // becomes wx.
                    if(isSupportPayKey("zfb") && getBankBean.getData().getBanks().size()==0){
                        initPayTypeStep("zfb");
                    }else if(isSupportPayKey("wx") && getBankBean.getData().getBanks().size()==0){
                        initPayTypeStep("wx");
                    }else if(isSupportPayKey("bank")){
                        initPayTypeStep("bank");
                    }else {
                        initPayTypeStep("");
                    }
                }
            }else {
                initPayTypeStep(getPayBean(originDrawType).getKey());
            }
        }else {
            if(isSupportPayKey("zfb")){
                initPayTypeStep("zfb");
            }else if(isSupportPayKey("wx")){
                initPayTypeStep("wx");
            }else if(isSupportPayKey("bank")){
                initPayTypeStep("bank");
            }else {
                initPayTypeStep("");
            }
        }
    }

    /**
     * 验证支付宝或微信提现
     */
    private void checkZfbOrWx() {
        // mDefaultBank stays set after switching to zfb or wx, so this status check runs only
        // for bank withdrawals.
        if(mDrawType == 4 && mDefaultBank!=null){
            // 判断银行卡提现状态
            int status = mDefaultBank.getStatus();
            // Statuses 2 and 3 stop the submit and show the notice instead; any other status
            // continues to the amount checks.
            if (status == 2 || status == 3) {
                showStatusDialog(status);
                return;
            }
        }


        // The checks run in this order, and each failure stops with a toast: balance loaded,
        // amount entered, amount not below mMin, then the route-specific binding or card check.
        if (TextUtils.isEmpty(mMoney)) {
            Toast.makeText(mContext, "未获取余额，请稍候再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        String strDrawMoney = mEt_draw_money.getText().toString().trim();
        if (TextUtils.isEmpty(strDrawMoney)) {
            Toast.makeText(mContext, "请输入提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        double drawMoney = UserOtherMethod.String2Double(strDrawMoney);
        if (drawMoney < mMin) {
            Toast.makeText(mContext, "提现金额不能小于最低提现金额", Toast.LENGTH_LONG).show();
            return;
        }

        // For the zfb and wx routes, a false or missing binding flag in preferences starts the
        // binding screen and stops. The callbacks are empty, so the user must tap withdraw again
        // after binding.
        if (mDrawType == AUTH_ZFB) {
            //查看用户是否绑定了支付宝
            if (!Boolean.parseBoolean(AppSPUtils.getValueFromPrefrences("user_alipaypass", "false"))) {
                DxOwnerSelectDrawTypeActivity.BindAlipay_callback callback = new DxOwnerSelectDrawTypeActivity.BindAlipay_callback() {
                    @Override
                    public void onAccess() {
                    }

                    @Override
                    public void onFail() {
                    }
                };
                bindAlipay(callback);
                return;//要在绑定了支付宝再进行提现
            }
        } else if (mDrawType == AUTH_WX) {
            if (!Boolean.parseBoolean(AppSPUtils.getValueFromPrefrences("user_wxpaypass", "false"))) {
                DxOwnerSelectDrawTypeActivity.BindAlipay_callback callback = new DxOwnerSelectDrawTypeActivity.BindAlipay_callback() {
                    @Override
                    public void onAccess() {
                    }

                    @Override
                    public void onFail() {
                    }
                };
                bindWeixin(callback);
                return;//要在绑定了微信再进行提现
            }
        } else if(mDrawType == 4){
            // For type 4, the default card is re-read from the current list right before the
            // password step, so a card picked in the chooser is the one submitted.
            List<GetBankBean.DataBean.BanksBean> banks = data.getData().getBanks();
            if(banks.size()==0){
                Toast.makeText(mContext,"请选择银行卡",Toast.LENGTH_LONG).show();
                return;
            }
            mDefaultBank = getDefaultBank(banks);
        }
        // Any type except -1 goes on to the server check for a payment password.
        if (mDrawType != -1) {
            getUserInfoForPayPassWord();
        } else {
            Toast.makeText(this, "提现方式错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 已授权支付宝则回调onAccess，未授权则跳转授权页面
     */
    private void bindAlipay(DxOwnerSelectDrawTypeActivity.BindAlipay_callback callback) {
        // When the flag is already true, the callback runs at once. Otherwise DxOwnerAuth is
        // started for a result with request code 1 and the AUTH_ZFB auth type.
        if (Boolean.parseBoolean(AppSPUtils.getValueFromPrefrences("user_alipaypass", "false"))) {
            callback.onAccess();
        } else {
            Intent intent = new Intent(this, DxOwnerAuth.class);
            intent.putExtra("authtype", AUTH_ZFB);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 已授权微信则回调onAccess，未授权则跳转授权页面
     */
    private void bindWeixin(DxOwnerSelectDrawTypeActivity.BindAlipay_callback callback) {
        // Mirrors bindAlipay for the wx flag, using request code 2 and the AUTH_WX auth type.
        if (Boolean.parseBoolean(AppSPUtils.getValueFromPrefrences("user_wxpaypass", "false"))) {
            callback.onAccess();
        } else {
            Intent intent = new Intent(this, DxOwnerAuth.class);
            intent.putExtra("authtype", AUTH_WX);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * 调取接口查看用户是否有支付密码
     */
    private void getUserInfoForPayPassWord() {
        // Asks the server whether the user has a payment password. A reply with msg "ok" opens the
        // password dialog when paypass is true; otherwise it opens the set-password prompt, with
        // isIdentity true when realname is non-empty. Other replies and request errors end the
        // flow with no message, and JSON errors only print a stack trace.
        final String url = "/user/getInfo";
        List<String> parmer = new ArrayList<>();
        parmer.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        parmer.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        //开启调用方法，并且返回调用结果
        new HttpClientCall_Back(this, url, parmer, false, new CallBackListener() {
            @Override
            public void onback_error(HttpBackType httpBackType) {

            }

            @Override
            public void onback_true(HttpBackType httpBackType) {
                if ("ok".equals(httpBackType.msg)) {
                    try {
                        boolean isHavePass = httpBackType.data.getBoolean("paypass");
                        String realname = httpBackType.data.getString("realname");
                        boolean isIdentity = realname != null && !TextUtils.isEmpty(realname);
                        if (isHavePass) {
                            checkPayPassWordDialog();
                        } else {
                            showNoPayPassDialog(isIdentity);//提现的时候，要判断用户是否有实名认证信息
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void isClick() {

            }
        }).get();
    }

    /**
     * 提示没有支付密码
     */
    private void showNoPayPassDialog(final boolean isIdentity) {
        // Prompts the user to set a payment password; confirm opens SetPayPassActivity with
        // isHavePayPass false and isIdentity as 1 or 0.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_go_set_pay_pass, null);
        TextView mTvCancel = v.findViewById(R.id.tv_cancel);
        TextView mTvConfirm = v.findViewById(R.id.tv_confirm);

        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCancelable(true);

        //获得窗体的大小
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        //获取dialog参数
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        //修改dialog窗体宽度
        wl.width = (int) (display.getWidth() * 0.8);
        // The dialog takes 80% of the display width, so a 1080 px display gives 864 px.
        dialog.getWindow().setAttributes(wl);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DxBankDrawMoneyActivity.this.startActivity(new Intent(DxBankDrawMoneyActivity.this,
                        SetPayPassActivity.class).putExtra("isHavePayPass", false).putExtra("isIdentity", isIdentity ? 1 : 0));//去设置支付密码
            }
        });
        dialog.show();
    }

    /**
     * Builds the non-cancelable password dialog; only the cancel icon or a completed entry closes
     * it. When SecurityPasswordEditText reports that all digits are entered, the password goes to
     * checkPayPassWord.
     */
    private void checkPayPassWordDialog() {

        final Context context = mContext;
        final Dialog inputServerPasswordDialog;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.paypass_dialog, null);

        final EditText mEt_pop_inputPassWord = v.findViewById(R.id.sdk2_pwd_edit_simple);
        ImageView mIv_pop_cancel = v.findViewById(R.id.iv_dialog_cancel);
        SecurityPasswordEditText security_et = v.findViewById(R.id.security_linear);
        mIv_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mInputPassDialog.dismiss();
            }
        });
        security_et.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String password) {
                checkPayPassWord(password);
            }
        });

        // Focus and the keyboard are requested after 500 ms, giving the dialog shown at the end of
        // this method time to attach its window.
        mEt_pop_inputPassWord.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEt_pop_inputPassWord.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.showSoftInput(mEt_pop_inputPassWord, 0);
            }
        }, 500);


        inputServerPasswordDialog = new Dialog(context, R.style.dialog);
        // Stored before show so that the cancel listener and checkPayPassWord, which run later,
        // dismiss this dialog.
        mInputPassDialog = inputServerPasswordDialog;
        inputServerPasswordDialog.setContentView(v);
        inputServerPasswordDialog.setCancelable(false);

        //获得窗体的大小
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        //获取dialog参数
        WindowManager.LayoutParams wl = inputServerPasswordDialog.getWindow().getAttributes();
        //修改dialog窗体宽度
        wl.width = (int) (display.getWidth() * 0.8);
        // This dialog also takes 80% of the display width, so a 720 px display gives 576 px.
        inputServerPasswordDialog.getWindow().setAttributes(wl);

        inputServerPasswordDialog.show();
    }

    /**
     * 校验支付密码
     */
    private void checkPayPassWord(String payPass) {
        // An empty entry shows a toast and keeps the dialog open; any other value closes the
        // dialog and submits.
        if ("".equals(payPass)) {
            Toast.makeText(mContext, "请输入支付密码", Toast.LENGTH_SHORT).show();
            return;
        }
        mInputPassDialog.dismiss();
        drawMoney(payPass);
    }

    /**
     * 提现申请
     */
    private void drawMoney(final String pass) {
        String draw_amount = mEt_draw_money.getText().toString().trim();
        // -1 means no route, so nothing is sent.
        if (mDrawType == -1) {
            return;
        }
        // The amount is scaled by 100 with BigDecimal, so "12.34" becomes 1234 and "12.3" becomes
        // 1230; intValue drops any remaining fraction. A non-numeric field makes the BigDecimal
        // constructor throw NumberFormatException.
        BigDecimal aMoney = new BigDecimal(draw_amount);
        BigDecimal bMoney = new BigDecimal("100");
        BigDecimal cMoney = aMoney.multiply(bMoney);
        int cMoney2Int = cMoney.intValue();
        String hna_draw_amount = Integer.toString(cMoney2Int);
        HnapayClientRequest client = new HnapayClientRequest(mContext);
        client.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int code, String result) {
                final TiXianBean tiXianBean = JSON.parseObject(result, TiXianBean.class);
                // On code "0", a bank withdrawal whose card is not the same object as
                // mServerDefaultBank also asks the server to make that card the default. Then, on
                // the UI thread, the route type is saved for initPayType on the next visit and the
                // screen closes.
                if ("0".equals(tiXianBean.getCode())) {
                    if(mDrawType == 4 && mDefaultBank!=null && mDefaultBank != mServerDefaultBank){
                        // 用户选择提现为银行卡 并且修改了默认卡 通知服务端改一下默认卡
                        new HnapayClientRequest(DxBankDrawMoneyActivity.this).setDefaultHnaPayCards(mDefaultBank.getHnapayOrderId());
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppSPUtils.setValueToPrefrences("TiXianDefaultType",String.valueOf(mDrawType));
                            Toast.makeText(mContext, "提现申请成功", Toast.LENGTH_LONG).show();
                            DxBankDrawMoneyActivity.this.finish();
                        }
                    });

                } else if ("1200".equals(tiXianBean.getCode())) {//需要人脸核验
                    // Code "1200" hands over to FaceVerify by posting a message, with what and
                    // arg1 both set to handler_start_activity, to its shared handler. This screen
                    // stays open and shows no toast.
                    FaceVerify.getInstance(DxBankDrawMoneyActivity.this).setFaceActivityTine("");
                    Message msg = new Message();
                    msg.what = FaceVerify.handler_start_activity;
                    msg.arg1 = FaceVerify.handler_start_activity;
                    FaceVerify.faceHandle.sendMessage(msg);

                } else {
                    // Any other code shows the server's message, and the screen stays open for
                    // another attempt.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, tiXianBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void resultERR(int code, final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // A request is sent only for type 4 with a card, or for the AUTH_ZFB and AUTH_WX types.
        // Bank withdrawals pass the card's getHnapayOrderId value; the others pass null.
        if (mDrawType == 4 && mDefaultBank != null) {// 提现到银行卡，需传银行卡id
            String bankId = mDefaultBank.getHnapayOrderId();
            client.tixian(hna_draw_amount, String.valueOf(mDrawType), bankId, pass);
        }else if(mDrawType == AUTH_ZFB || mDrawType == AUTH_WX){
            client.tixian(hna_draw_amount,String.valueOf(mDrawType),null,pass);
        }

    }

}
