/*
 * Shows one bound bank card, passed in the starting intent, and lets the user unbind it once the
 * pay password is checked. The card's bank code is looked up in local card info to fill in the
 * icon, the bank name and the quota rows. The tip icon opens a bottom sheet whose unbind action
 * first fetches /user/getInfo and then opens either a pay-password dialog or a prompt to set a pay
 * password. A completed password is MD5-hashed and checked at /user/chkPayPass. Only after that
 * succeeds is /user/delBank called with the card's order id, and the activity then finishes with a
 * toast. Both dialogs are kept in fields because later network callbacks dismiss them.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.HttpUntil;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.GetCardsInfoFromLocal;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.CardInfoBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.DelBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.SetPayPassActivity;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.SecurityEditCompileListener;
import com.hyphenate.easeui.widget.SecurityPasswordEditText;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;

/**
 * Detail screen for one card; control moves from the sheet to the user-info request, then the
 * password check, then the delete request, each step started from the previous step's callback.
 */
public class DxBankCardDetailActivity extends EaseBaseActivity implements View.OnClickListener {
    /**
     * Card read from the intent in onCreate; bindBankCardInfo and unbindBankCard dereference it,
     * so the extra must be present.
     */
    private GetBankBean.DataBean.BanksBean mBankCardDetail;
    private ImageView mIv_back;
    private ImageView mIv_tip;
    private ImageView mIv_bank_icon;
    private TextView mTv_bank_name;
    private TextView mTv_bank_card_number;
    private TextView mTv_once_limit;
    private TextView mTv_day_limit;
    private TextView mTv_month_limit;
    private LinearLayout mLl_once_limit;
    private LinearLayout mLl_day_limit;
    private LinearLayout mLl_month_limit;
    private Context mContext;
    /**
     * Bottom action sheet, replaced each time showUnbindDialog runs; closeWithMessage reads it,
     * and that method is only reached through the sheet's unbind action, so the field is set by
     * then.
     */
    private Dialog dialog;
    private Display mDisplay;
    /**
     * Password dialog, recreated by each checkPayPassWordDialog call and dismissed by its cancel
     * icon or by either outcome of the password check.
     */
    private Dialog mInputPassDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_detail);
        mContext = this;
        mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The key "bankCardDetail" matches the extra DxBankListActivity puts when a list row is
        // tapped.
        mBankCardDetail = (GetBankBean.DataBean.BanksBean) getIntent().getSerializableExtra("bankCardDetail");
        // Views must be found before binding, because bindBankCardInfo writes into them.
        initView();
        bindBankCardInfo();
    }

    /**
     * Fills the views from the card's short number plus the local card info for its bank code;
     * when no local entry exists, only the number and the raw bank code are shown.
     */
    private void bindBankCardInfo() {
        mTv_bank_card_number.setText(mBankCardDetail.getShortCardNo());

        String bankCode = mBankCardDetail.getBankCode();
        CardInfoBean.cardBean cardBean = GetCardsInfoFromLocal.getInstance(mContext).getCardInfo(bankCode);
        if (cardBean != null) {
            // The true flag here differs from the list row, which passes false for the card
            // background image.
            GetCardsInfoFromLocal.getInstance(mContext).setCardResIdFromLocal(cardBean.getBankIcon(),mIv_bank_icon, true);

            String bankName = cardBean.getName();
            mTv_bank_name.setText(bankName);

            // A quota of "-1" hides the single and daily rows, while the monthly row instead stays
            // visible with a fixed no-limit label. Any other value is shown with a yuan sign, e.g.
            // singlequota "5000" becomes "¥5000".
            if (!"-1".equals(cardBean.getSinglequota())) {
                mLl_once_limit.setVisibility(View.VISIBLE);
                mTv_once_limit.setText("¥"+cardBean.getSinglequota());
            }else{
                mLl_once_limit.setVisibility(View.GONE);
            }
            if (!"-1".equals(cardBean.getDayquota())) {
                mLl_day_limit.setVisibility(View.VISIBLE);
                mTv_day_limit.setText("¥"+cardBean.getDayquota());
            }else{
                mLl_day_limit.setVisibility(View.GONE);
            }
            if (!"-1".equals(cardBean.getMonthquota())) {
                mLl_month_limit.setVisibility(View.VISIBLE);
                mTv_month_limit.setText("¥"+cardBean.getMonthquota());
            }else{
                mLl_month_limit.setVisibility(View.VISIBLE);
                mTv_month_limit.setText("无限额");
            }
        }else{
            // Unknown bank code: the icon is removed, the bank code itself stands in for the name,
            // and every limit row is hidden.
            mIv_bank_icon.setVisibility(View.GONE);
            mTv_bank_name.setText(mBankCardDetail.getBankCode());

            mLl_once_limit.setVisibility(View.GONE);
            mLl_day_limit.setVisibility(View.GONE);
            mLl_month_limit.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mIv_tip = (ImageView) findViewById(R.id.iv_tip);
        mIv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
        mTv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        mTv_bank_card_number = (TextView) findViewById(R.id.tv_bank_card_number);
        mTv_once_limit = (TextView) findViewById(R.id.tv_once_limit);
        mTv_day_limit = (TextView) findViewById(R.id.tv_day_limit);
        mTv_month_limit = (TextView) findViewById(R.id.tv_month_limit);
        mLl_once_limit = (LinearLayout) findViewById(R.id.ll_once_limit);
        mLl_day_limit = (LinearLayout) findViewById(R.id.ll_day_limit);
        mLl_month_limit = (LinearLayout) findViewById(R.id.ll_month_limit);

        mIv_back.setOnClickListener(this);
        mIv_tip.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back and tip icons are registered with this listener in initView.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_tip) {
            showUnbindDialog();
        }

    }

    /**
     * Builds a fresh bottom sheet on each call and stores it in dialog, replacing any earlier
     * instance.
     */
    private void showUnbindDialog() {
        mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_unbind_bank, null);
        // The minimum width equal to the display width makes the sheet span the full screen at the
        // bottom.
        inflate.setMinimumWidth(mDisplay.getWidth());

        LinearLayout ll_unbind_bank_card = (LinearLayout) inflate.findViewById(R.id.ll_unbind_bank_card);
        ll_unbind_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfoForPayPassWord();
            }
        });

        LinearLayout ll_cancel = (LinearLayout) inflate.findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // The sheet is created after the cancel listener is attached, but that listener only reads
        // dialog when clicked, by which time the field holds this instance.
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Asks the server whether a pay password exists and which dialog comes next. The user id and
     * token come from saved preferences, with an empty string if missing, and the token entry
     * carries its own & prefix.
     */
    private void getUserInfoForPayPassWord() {
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        new HttpClientCall_Back(this, "/user/getInfo", tmparr, false, new CallBackListener() {
            @Override
            public void onback_error(HttpBackType calledata) {
            }

            @Override
            public void onback_true(HttpBackType calledata) {
                // Only a msg of "ok" moves on; any other message drops the flow silently.
                if ("ok".equals(calledata.msg)) {
                    try {
                        boolean paypass = calledata.data.getBoolean("paypass");
                        String realname = calledata.data.getString("realname");
                        boolean isIdentity;
                        // A null or empty realname counts as no identity, and that flag decides
                        // what SetPayPassActivity receives.
                        if (realname == null || TextUtils.isEmpty(realname)) {
                            isIdentity = false;
                        } else {
                            isIdentity = true;
                        }
                        if (paypass) {
                            checkPayPassWordDialog();
                        } else {
                            showNoPayPassDialog(isIdentity);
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
     * Prompt shown when no pay password is set; confirming opens SetPayPassActivity with
     * isHavePayPass false and isIdentity as 1 or 0.
     */
    private void showNoPayPassDialog(final boolean isIdentity) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_go_set_pay_pass, null);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        double width = display.getWidth();
        Double.isNaN(width);
        // The dialog takes 80% of the screen width, e.g. 1080 px wide gives 864 px.
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is not dismissed here, so it is still showing when the user returns.
                startActivity(new Intent(DxBankCardDetailActivity.this, SetPayPassActivity.class)
                        .putExtra("isHavePayPass", false).putExtra("isIdentity", isIdentity ? 1 : 0));
            }
        });

        dialog.show();
    }

    /**
     * Builds the password dialog; the password widget reports the entered digits through
     * onNumCompleted, which starts the server check.
     */
    private void checkPayPassWordDialog() {
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.paypass_dialog, null);
        final EditText editText = (EditText) inflate.findViewById(R.id.sdk2_pwd_edit_simple);
        ImageView iv_dialog_cancel = (ImageView) inflate.findViewById(R.id.iv_dialog_cancel);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputPassDialog.dismiss();
            }
        });

        SecurityPasswordEditText security_linear = (SecurityPasswordEditText)
                inflate.findViewById(R.id.security_linear);
        security_linear.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String numCompleted) {
                checkPayPassWord(numCompleted);
            }
        });

        // Focus and the soft keyboard are requested 500 ms later, giving mInputPassDialog time to
        // be created and shown below before the field takes input.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 500);


        mInputPassDialog = new Dialog(mContext, R.style.dialog);
        mInputPassDialog.setContentView(inflate);
        // Not cancelable, so only the cancel icon or the result of the password check closes it.
        mInputPassDialog.setCancelable(false);

        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = mInputPassDialog.getWindow().getAttributes();
        double width = display.getWidth();
        Double.isNaN(width);
        params.width = (int) (width * 0.8);
        mInputPassDialog.getWindow().setAttributes(params);
        mInputPassDialog.show();
    }

    /**
     * Rejects an empty entry with a prompt toast. Otherwise it posts the MD5 hash of the digits,
     * never the plain digits, as form field "pass", and unbinds the card only if the server
     * accepts it.
     */
    private void checkPayPassWord(String numCompleted) {
        if ("".equals(numCompleted)) {
            Toast.makeText(mContext, "请输入支付密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + userid);
        tmparr.add("&token=" + token);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pass", MD5.getMD5(numCompleted));
        new HttpClientCall_Back(this, "/user/chkPayPass", tmparr, false, new CallBackListener() {
            @Override
            public void onback_error(HttpBackType calledata) {
                // A wrong password shows the server message and closes only the password dialog;
                // the sheet stays open for another try.
                Toast.makeText(DxBankCardDetailActivity.this, calledata.msg, Toast.LENGTH_SHORT).show();
                mInputPassDialog.dismiss();
            }

            @Override
            public void onback_true(HttpBackType calledata) {
                // The password dialog is closed before the delete request starts, so it cannot
                // stay over the screen while the activity finishes.
                mInputPassDialog.dismiss();
                unbindBankCard();
            }

            @Override
            public void isClick() {
            }
        }).post(builder);
    }

    /**
     * Deletes the card by its hnapayOrderId. Success needs both msg "ok" and code "0"; anything
     * else shows the server's msg. Every outcome, including a transport error, ends in
     * closeWithMessage, so the screen closes either way.
     */
    private void unbindBankCard() {
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + userid);
        tmparr.add("&token=" + token);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("hnapayOrderId",mBankCardDetail.getHnapayOrderId());

        new HttpUntil(mContext).setMethod("/user/delBank").setTmparr(tmparr)
                .setCallBackListener(new CallBackListener_Ordinary() {

                    @Override
                    public void onback_true(HttpBackType_Ordinary calldata) {
                        // The whole response text arrives in calldata.msg and is parsed as JSON
                        // into DelBankBean.
                        final DelBankBean delBankBean = JSON.parseObject(calldata.msg, DelBankBean.class);
                        if ("ok".equals(delBankBean.getMsg()) && "0".equals(delBankBean.getCode())) {
                            closeWithMessage("解绑成功");
                        } else {
                            closeWithMessage(delBankBean.getMsg());
                        }
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary calldata) {
                        closeWithMessage(calldata.msg);
                    }
                })
                .excute(builder);
    }

    /**
     * Shows msg, closes the sheet and finishes, back to the list. The toast and the dialog calls
     * are posted to the UI thread.
     */
    private void closeWithMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                if (dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // finish is called straight away on the calling thread, without waiting for the posted
        // toast and dismiss to run.
        finish();
    }
}
