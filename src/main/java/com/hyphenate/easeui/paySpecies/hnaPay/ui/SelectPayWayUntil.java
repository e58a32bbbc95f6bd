/*
 * Builds a bottom-sheet dialog that lists the user's bank cards and reports the chosen card to a
 * caller-supplied HnapayResultGetBankBean. Callers set it up through chained setters (cards,
 * default code, subtitle, button text, fromPlace, apiType) and then call showBankListDialog. That
 * method inflates the layout, picks which action row to show, and hands the cards to CardsAdapter
 * together with bankSelectLister. A card with status 1 becomes selectedCard and is passed on.
 * Other statuses pass null or nothing, depending on fromPlace, and open a notice from
 * showStatusDialog. The caller's listener is called without a null check when a card or an action
 * row is tapped, so set it before showing.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.adapter.CardsAdapter;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.SetDefaultBankCardBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnapayResultGetBankBean;
import com.hyphenate.easeui.ui.DxAddBankCardInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectPayWayUntil {
    private Context mContext;
    /**
     * Replaced by setBanks. CardsAdapter receives this list when the dialog is built, so set it
     * before showBankListDialog.
     */
    private List<GetBankBean.DataBean.BanksBean> banks = new ArrayList<GetBankBean.DataBean.BanksBean>();
    /**
     * Only ever set to a card whose status is 1. It keeps its value across later showings of the
     * dialog.
     */
    private GetBankBean.DataBean.BanksBean selectedCard = null;
    private HnapayResultGetBankBean hnapayResultGetBankBean;
    private Dialog dialog;
    private Display display;
    private ImageView iv_back;
    private String subTitle;
    /**
     * Passed to CardsAdapter. In hnaPayCallBack, an empty value makes a status other than 1 show a
     * toast instead of reporting the card.
     */
    private String defaultCode = "";
    private String tvBtnAddCard;
    private ListView ll_cards;
    private int fromPlace = 0;

    private boolean isSupportBank = false;//是否支持银行卡（是否展示添加银行卡的按钮）
    private boolean isSupportLingQian = false;//是否支持领取零钱（是否展示领取零钱的按钮）
    private boolean isLess = false;//是否余额不足
    /**
     * Stays -1 unless setApiType is called. It is forwarded as the apiType extra only on the
     * add-card path that skips SMS verification.
     */
    private int mApiType = -1;//传给添加银行卡页面的api类型

    public SelectPayWayUntil setApiType(int apiType) {
        mApiType = apiType;
        return this;
    }

    public SelectPayWayUntil(Context context, boolean isSupportBank) {
        // Sets isSupportLingQian and isLess to false.
        this(context, isSupportBank, false,false);
    }

    public SelectPayWayUntil(Context context, boolean isSupportBank, boolean isSupportLingQian,boolean isLess) {
        this.mContext = context;
        this.isSupportBank = isSupportBank;
        this.isSupportLingQian = isSupportLingQian;
        this.isLess = isLess;
    }

    public SelectPayWayUntil setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public SelectPayWayUntil setDefaultCode(String defaultCode) {
        this.defaultCode = defaultCode;
        return this;
    }

    public SelectPayWayUntil setTvBtnAddCard(String tvBtnAddCard) {
        this.tvBtnAddCard = tvBtnAddCard;
        return this;
    }

    public SelectPayWayUntil setBanks(List<GetBankBean.DataBean.BanksBean> banks) {
        this.banks = banks;
        return this;
    }

    public SelectPayWayUntil setHnapayResultGetBankBean(HnapayResultGetBankBean hnapayResultGetBankBean) {
        this.hnapayResultGetBankBean = hnapayResultGetBankBean;
        return this;
    }

    /**
     * @param fromPlace 这个方法可不写，不写就默认是0：
     *                  0:默认  ： 显示返回按钮
     *                  2、3：选择不可用的银行卡时不回调null，只在点击"前往解绑"时回调
     */
    public SelectPayWayUntil setFromPlace(int fromPlace) {
        this.fromPlace = fromPlace;
        return this;
    }

    /**
     * 显示银行卡列表
     */
    public void showBankListDialog() {
        // The sheet is stretched to the full display width so it spans the screen.
        display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_bank, null);
        view.setMinimumWidth(display.getWidth());
        // 新增银行卡 按钮
        LinearLayout ll_add_new_bank_card = (LinearLayout) view.findViewById(R.id.ll_add_new_bank_card);
        ll_add_new_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ((Activity) mContext);
                if (activity != null) {
                    String bank_card_name = AppSPUtils.getValueFromPrefrences("bank_card_name", "");
                    // With no bank_card_name stored, the user goes through
                    // DxVerificationCodeActivity first. Otherwise the user goes straight to the
                    // add-card screen with mApiType.
                    if (TextUtils.isEmpty(bank_card_name)) {
                        activity.startActivity(new Intent(mContext, DxVerificationCodeActivity.class));
                    } else {
                        activity.startActivity(new Intent(mContext, DxAddBankCardInfoActivity.class).putExtra("apiType", mApiType));
                    }
                    // The caller gets selectedCard here. It holds a card picked in an earlier
                    // showing, or null, because a status-1 pick already closes this dialog.
                    dialog.dismiss();
                    hnapayResultGetBankBean.onHnapayClick(selectedCard);
                }


            }
        });
        //领取零钱
        LinearLayout ll_go_recharge = (LinearLayout) view.findViewById(R.id.ll_go_recharge);
        ll_go_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ((Activity) mContext);
                if (activity != null) {
                    try {
                        // The recharge screen is looked up by class name at runtime. If the class
                        // is absent, the exception is only printed, and the dialog still closes
                        // and reports to the caller.
                        Class<?> rechargeClass = Class.forName("com.evvanex.game.max.ui.DxBankRechargeActivity");
                        activity.startActivity(new Intent(mContext, rechargeClass));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    hnapayResultGetBankBean.onHnapayClick(selectedCard);
                }
            }
        });
        // isSupportBank takes precedence: when both flags are true, only the add-card row shows.
        // When neither is true, both rows are hidden.
        if (isSupportBank) {
            ll_add_new_bank_card.setVisibility(View.VISIBLE);
            ll_go_recharge.setVisibility(View.GONE);
        } else if (isSupportLingQian) {
            ll_add_new_bank_card.setVisibility(View.GONE);
            ll_go_recharge.setVisibility(View.VISIBLE);
        } else {
            ll_add_new_bank_card.setVisibility(View.GONE);
            ll_go_recharge.setVisibility(View.GONE);
        }
        // 银行卡列表
        ll_cards = (ListView) view.findViewById(R.id.ll_cards);
        // Single-choice list. CardsAdapter also receives the ListView, defaultCode and
        // bankSelectLister, through which it reports taps.
        ll_cards.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ll_cards.setAdapter(new CardsAdapter(R.layout.dialog_select_bank_item, mContext, banks, ll_cards, defaultCode, bankSelectLister));
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        if (fromPlace == 0) {
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            iv_back.setVisibility(View.GONE);
        }
        TextView tvSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        tvSubTitle.setText(subTitle);
        TextView tv_add_new_bank_card = (TextView) view.findViewById(R.id.tv_add_new_bank_card);
        tv_add_new_bank_card.setText(tvBtnAddCard);
        // dialog is assigned only here, after the click listeners above were created. They read it
        // at click time, so it is set by then.
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with zero x and y offsets pins the sheet to the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Holds the current status notice so that its own buttons can dismiss it.
     */
    private AlertDialog mBankStatusDialog;
    /**
     * 选择银行卡
     */
    private HnapayResultGetBankBean bankSelectLister = new HnapayResultGetBankBean() {
        @Override
        public void onHnapayClick(GetBankBean.DataBean.BanksBean banksBean) {
            // Any tap closes the sheet first, whatever the card's status.
            dialog.dismiss();
            if (banksBean != null) {
                int status = banksBean.getStatus();
                if (status == 1) {
                    selectedCard = banksBean;
                    hnapayResultGetBankBean.onHnapayClick(selectedCard);
                } else {
                    // For example, a status-2 card with fromPlace 0 reports null and shows the
                    // notice. With fromPlace 3, it reports nothing and only shows the notice.
                    if (fromPlace != 2 && fromPlace != 3) {
                        hnapayResultGetBankBean.onHnapayClick(null);
                    }
                    showStatusDialog(status);
                }
            }
        }
    };

    private void showStatusDialog(int status) {
        // The message text comes from DxUserMethod. Only statuses 3 and 2 get a dialog; any other
        // status besides 1 shows nothing.
        String cardStatusMsg = DxUserMethod.getCardStatusMsg(status, false);
        if (status == 3) {
            // Status 3 gets a notice that cannot be cancelled, with an unbind action that opens
            // DxBankListActivity. For fromPlace 2 or 3, the deferred null is reported when that
            // action is tapped.
            mBankStatusDialog = new AlertDialog(mContext).builder()
                    .setTitle("提示")
                    .setMsg(cardStatusMsg)
                    .setCancelable(false)
                    .setNegativeButton("前往解绑", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fromPlace == 2 || fromPlace == 3) {
                                if (hnapayResultGetBankBean != null) {
                                    hnapayResultGetBankBean.onHnapayClick(null);
                                }
                            }
                            if (mBankStatusDialog != null) {
                                mBankStatusDialog.dismiss();
                            }
                            Intent intent = new Intent(mContext, DxBankListActivity.class);
                            mContext.startActivity(intent);
                        }
                    }).
                            setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBankStatusDialog != null) {
                                mBankStatusDialog.dismiss();
                            }
                        }
                    });
            mBankStatusDialog.show();
        } else if (status == 2) {
            // Status 2 only offers a cancel button.
            mBankStatusDialog = new AlertDialog(mContext).builder()
                    .setTitle("提示")
                    .setMsg(cardStatusMsg)
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBankStatusDialog != null) {
                                mBankStatusDialog.dismiss();
                            }
                        }
                    });
            mBankStatusDialog.show();

        }
    }


    /**
     * Parses a set-default-card reply. Code "0" maps data status 0, 1 or -1 to a message. With an
     * empty defaultCode, only status 1 reports selectedCard, and any other status toasts the
     * message. A non-empty defaultCode reports selectedCard whatever the status.
     */
    HnaPayCallBack hnaPayCallBack = new HnaPayCallBack() {
        @Override
        public void resultOK(int type, String resault) {

            final SetDefaultBankCardBean defaultBankCardBean = JSON.parseObject(resault, SetDefaultBankCardBean.class);
            final Activity activity = (Activity) mContext;
            if (activity != null) {
                // Any other code toasts the server's msg.
                if ("0".equals(defaultBankCardBean.getCode())) {
                    String strStatus = "";
                    int status = defaultBankCardBean.getData().getStatus();
                    if (status == 0) {
                        strStatus = "默认银行卡设置失败";
                    } else if (status == 1) {
                        strStatus = "默认银行卡设置成功";
                    } else if (status == -1) {
                        strStatus = "已是默认银行卡";
                    }
                    final String finalStrStatus = strStatus;
                    if ("".equals(defaultCode)) {
                        if (status != 1) {
                            // Toasts are posted to the UI thread because the reply may not arrive
                            // on it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, finalStrStatus, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            hnapayResultGetBankBean.onHnapayClick(selectedCard);
                        }
                    } else {
                        hnapayResultGetBankBean.onHnapayClick(selectedCard);
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, defaultBankCardBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        @Override
        public void resultERR(int type, final String resault) {
            Activity activity = (Activity) mContext;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, resault, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };


    /**
     * 获取支付类型为hnpay的银行卡数量
     */
    private int getBankCount() {
        int count = 0;
        for (GetBankBean.DataBean.BanksBean bankBean : banks) {
            // The comparison starts from the constant, so a card with a null pay type name is
            // skipped rather than failing.
            if ("hnpay".equals(bankBean.getPayTypeName())) {
                count++;
            }

        }
        return count;
    }
}
