/*
 * Shows the user's wallet screen: the balance, plus rows that open recharge, withdrawal, record,
 * bank-card, real-name and pay-password screens. The screen first shows the cached balance, then
 * refreshes the balance and the user's flags from "/user/getInfo" on create and again on every
 * restart. Those flags (pay password set, real name present) decide which rows are visible and
 * which route a click takes. The real-name and forgot-password flows first fetch an api type
 * through HnapayClientRequest, then open the verification screen. Changing the pay password goes
 * through a dialog that checks the old password on the server.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.R;
import com.evvanex.game.max.db.InviteMessgeDao;
import com.evvanex.game.max.widget.DxContactItemView;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxBankListActivity;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxVerificationCodeActivity;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;

/**
 * Every clickable row shares one HeaderItemClickListener. The screen state lives in the fields
 * below, which updateUserInfo and getApiTypeFormServer fill in asynchronously.
 */
public class DxOwnerMyMoneyPackageActivity extends BaseActivity {
    private DxContactItemView applicationItem;
    private InviteMessgeDao inviteMessgeDao;
    private DxTitleBar easeTitleBar;
    private LinearLayout ll_back;
    private TextView tv_my_money_count;
    private LinearLayout ll_remain_money_detail;
    private LinearLayout rl_recharge;
    private LinearLayout rl_drawMoney;
    private RelativeLayout rl_recharge_record;
    private RelativeLayout rl_drawMoney_record;
    private RelativeLayout rl_redpack_detail;

    private RelativeLayout mRl_transfer_detail;
    private RelativeLayout mRl_bank_card;
    private RelativeLayout mRl_real_name_sign;
    private RelativeLayout mRl_set_pay_pass;
    private RelativeLayout mRl_update_pay_pass;
    private RelativeLayout mRl_forget_pay_pass;

    /**
     * These three fields are set only in the getInfo success callback. Until it arrives, mPaypass
     * is false and mRealname is null, so an early click takes the "no pay password" and "no real
     * name" branches.
     */
    private boolean mLoginpass;
    private boolean mPaypass;
    private String mRealname;
    /**
     * Only the old-password dialog is kept here, so onDestroy dismisses only that dialog; the
     * real-name dialog is a local variable and is never stored.
     */
    private Dialog mDialog;
    /**
     * Defaults to 2 and is replaced by the server's apiType after a successful card query; the
     * real-name dialog's confirm button passes whatever value it holds at that moment.
     */
    private int mApiType = 2;
    /**
     * Replaced on each getApiTypeFormServer call, so onDestroy releases only the latest request
     * object.
     */
    private HnapayClientRequest hnapayClientRequest;
    /**
     * Registers one shared listener on every row and shows the cached "user_money" preference at
     * once ("0" if unset), before the network refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_owner_moneybig_lister);
        HeaderItemClickListener clickListener = new HeaderItemClickListener();

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(clickListener);
        tv_my_money_count = (TextView) findViewById(R.id.tv_my_money_count);
        tv_my_money_count.setText(DxUserMethod.fentoyuan(AppSPUtils.getValueFromPrefrences("user_money","0")));
        rl_recharge = (LinearLayout) findViewById(R.id.rl_recharge);
        rl_recharge.setOnClickListener(clickListener);

        rl_drawMoney = (LinearLayout) findViewById(R.id.rl_drawMoney);
        rl_drawMoney.setOnClickListener(clickListener);

        rl_recharge_record = (RelativeLayout) findViewById(R.id.rl_recharge_record);
        rl_recharge_record.setOnClickListener(clickListener);

        rl_drawMoney_record = (RelativeLayout) findViewById(R.id.rl_drawMoney_record);
        rl_drawMoney_record.setOnClickListener(clickListener);

        rl_redpack_detail = (RelativeLayout) findViewById(R.id.rl_redpack_detail);
        rl_redpack_detail.setOnClickListener(clickListener);

        mRl_transfer_detail = (RelativeLayout) findViewById(R.id.rl_transfer_detail);
        mRl_transfer_detail.setOnClickListener(clickListener);

        mRl_bank_card = (RelativeLayout) findViewById(R.id.rl_bank_card);
        mRl_bank_card.setOnClickListener(clickListener);

        mRl_real_name_sign = (RelativeLayout) findViewById(R.id.rl_real_name_sign);
        mRl_real_name_sign.setOnClickListener(clickListener);

        mRl_set_pay_pass = (RelativeLayout) findViewById(R.id.rl_set_pay_pass);
        mRl_set_pay_pass.setOnClickListener(clickListener);

        mRl_update_pay_pass = (RelativeLayout) findViewById(R.id.rl_update_pay_pass);
        mRl_update_pay_pass.setOnClickListener(clickListener);

        mRl_forget_pay_pass = (RelativeLayout) findViewById(R.id.rl_forget_pay_pass);
        mRl_forget_pay_pass.setOnClickListener(clickListener);

        ll_remain_money_detail = (LinearLayout) findViewById(R.id.ll_remain_money_detail);
        ll_remain_money_detail.setOnClickListener(clickListener);
        // Refreshes the balance and flags from the server; the cached value stays on screen until
        // this succeeds.
        updateUserInfo();
    }

    /**
     * Runs when the user comes back from any sub-screen (recharge, withdraw, set password), so
     * balance and row visibility reflect what changed there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateUserInfo();
    }

    /**
     * Sends the stored user id and token to "/user/getInfo". The second entry starts with "&", so
     * the two entries read as userid=…&token=… when joined in order.
     */
    private void updateUserInfo() {
        ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        new HttpClientCall_Back(this, "/user/getInfo", params, false, new CallBackListener() {
            @Override
            public void isClick() { }
            @Override
            public void onback_true(HttpBackType httpBackType) {
                try {
                    // The money string is written to preferences first and then read back for
                    // display, so the cache and the label always match.
                    AppSPUtils.setValueToPrefrences("user_money",httpBackType.data.getString("money"));
                    tv_my_money_count.setText(DxUserMethod.fentoyuan(AppSPUtils.getValueFromPrefrences("user_money","0")));
                    mLoginpass = httpBackType.data.getBoolean("loginpass");
                    mPaypass = httpBackType.data.getBoolean("paypass");
                    mRealname = httpBackType.data.getString("realname");
                    // If a pay password exists, only the update and forgot rows show; if not, only
                    // the set row shows. Exactly one of the two groups is visible.
                    if (mPaypass) {
                        mRl_set_pay_pass.setVisibility(View.GONE);
                        mRl_update_pay_pass.setVisibility(View.VISIBLE);
                        mRl_forget_pay_pass.setVisibility(View.VISIBLE);
                    } else {
                        mRl_set_pay_pass.setVisibility(View.VISIBLE);
                        mRl_update_pay_pass.setVisibility(View.GONE);
                        mRl_forget_pay_pass.setVisibility(View.GONE);
                    }
                    // An empty or null realname shows the real-name row; any non-empty value hides
                    // it.
                    if (TextUtils.isEmpty(mRealname)) {
                        mRl_real_name_sign.setVisibility(View.VISIBLE);
                    }else{
                        mRl_real_name_sign.setVisibility(View.GONE);
                    }
                } catch (JSONException e) { e.printStackTrace(); }

            }
            @Override
            public void onback_error(HttpBackType httpBackType) {}
        }).get();
    }

    protected class HeaderItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            // Each record screen gets the same detail activity with a different title extra and
            // its own request code: 2 for balance details, 0 for recharge, 1 for withdrawals, 3
            // for red packets and 4 for transfers.
            switch (v.getId()) {
                case R.id.ll_back: finish(); break;
                case R.id.ll_remain_money_detail:
                    intent = new Intent(DxOwnerMyMoneyPackageActivity.this, DxOwnerRechargeDrawBalanceDetailActivity.class).putExtra("title","零钱明细");
                    startActivityForResult(intent, 2); break;
                case R.id.rl_recharge:
                    intent = new Intent(DxOwnerMyMoneyPackageActivity.this, DxBankRechargeActivity.class);
                    startActivity(intent);break;

                case R.id.rl_drawMoney:
                    intent = new Intent(DxOwnerMyMoneyPackageActivity.this, DxBankDrawMoneyActivity.class);
                    startActivity(intent);break;
                case R.id.rl_recharge_record:
                    intent = new Intent(DxOwnerMyMoneyPackageActivity.this, DxOwnerRechargeDrawBalanceDetailActivity.class).putExtra("title","充值记录");
                    startActivityForResult(intent, 0); break;
                case R.id.rl_drawMoney_record:
                    intent = new Intent(DxOwnerMyMoneyPackageActivity.this, DxOwnerRechargeDrawBalanceDetailActivity.class).putExtra("title","提现记录");
                    startActivityForResult(intent, 1); break;
                case R.id.rl_redpack_detail:
                    intent = new Intent(DxOwnerMyMoneyPackageActivity.this, DxOwnerRechargeDrawBalanceDetailActivity.class).putExtra("title","收到的红包");
                    startActivityForResult(intent, 3); break;
                case R.id.rl_transfer_detail:
                    intent = new Intent(DxOwnerMyMoneyPackageActivity.this, DxOwnerRechargeDrawBalanceDetailActivity.class).putExtra("title","收到的转账");
                    startActivityForResult(intent, 4); break;
                case R.id.rl_bank_card:
                    intent = new Intent(DxOwnerMyMoneyPackageActivity.this, DxBankListActivity.class);
                    startActivity(intent);break;
                // Uses the realname cached by the last refresh. If it is already known, the row
                // just hides; otherwise the api type is fetched with entryFrom 1, which opens the
                // verification screen.
                case R.id.rl_real_name_sign:
                    if (!TextUtils.isEmpty(mRealname)) {
                        mRl_real_name_sign.setVisibility(View.GONE);
                    } else {
                        mRl_real_name_sign.setVisibility(View.VISIBLE);
                        getApiTypeFormServer(1);
                    }
                    break;
                case R.id.rl_set_pay_pass:
                    // isIdentity becomes the int 1 only when a non-empty realname is cached, and 0
                    // otherwise; it is sent along with the current mPaypass flag.
                    boolean isIdentity = false;
                    if (mRealname != null && !TextUtils.isEmpty(mRealname)) { isIdentity = true; }
                    startActivity(new Intent(DxOwnerMyMoneyPackageActivity.this,SetPayPassActivity.class).putExtra("isHavePayPass",mPaypass).putExtra("isIdentity",(isIdentity)?1:0));
                    break;
                case R.id.rl_update_pay_pass:
                    showInputOldPassDialog();
                    break;
                case R.id.rl_forget_pay_pass:
                    // Without a cached realname, entryFrom 2 leads to the dialog asking for
                    // real-name verification. With one, SetPayPassActivity opens directly, with
                    // isHavePayPass true and isIdentity 1.
                    if (mRealname == null || TextUtils.isEmpty(mRealname)) {
                        getApiTypeFormServer(2);
                    }else{
                        startActivity(new Intent(DxOwnerMyMoneyPackageActivity.this,SetPayPassActivity.class).putExtra("isHavePayPass",true).putExtra("isIdentity",1));
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * Queries the bank-card endpoint only to learn the api type. entryFrom picks the next step on
     * success: 1 opens DxVerificationCodeActivity with that type, and 2 shows the real-name
     * dialog; any other value only stores the type.
     */
    private void getApiTypeFormServer(final int entryFrom) {
        hnapayClientRequest = new HnapayClientRequest(this);
        hnapayClientRequest.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int requestType, String res) {
                GetBankBean getBankBean = null;
                try {
                    // Code "0" counts as success; any other code shows the server message as a
                    // toast. Parse failures, or a null bean or data, are caught by the broad catch
                    // and only printed.
                    getBankBean = JSON.parseObject(res, GetBankBean.class);
                    if ("0".equals(getBankBean.getCode())) {
                        mApiType = getBankBean.getData().getApiType();
                        if (entryFrom == 1) {//实名认证
                            startActivity(new Intent(DxOwnerMyMoneyPackageActivity.this, DxVerificationCodeActivity.class).putExtra("apiType",mApiType));
                        }
                        if (entryFrom == 2) {//忘记支付密码
                            showRealNameDialog();
                        }
                    }else{
                        Toast.makeText(DxOwnerMyMoneyPackageActivity.this,getBankBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void resultERR(int requestType, final String errmsg) {
                // The error toast is posted to the UI thread because this callback may arrive off
                // it; resultOK makes no such switch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DxOwnerMyMoneyPackageActivity.this,errmsg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        hnapayClientRequest.getHnaPayCards();
    }
    @Override
    protected void onDestroy() {
        // Releases the latest Hnapay request and closes the old-password dialog if it is still
        // showing.
        super.onDestroy();
        if (hnapayClientRequest != null) { hnapayClientRequest.activityDestory(); }
        if (mDialog != null && mDialog.isShowing()) { mDialog.dismiss(); }
    }
    /**
     * The confirm button opens the verification screen with the current mApiType and then closes
     * the dialog; cancel only closes it. Touching outside also closes it, since the dialog is
     * cancelable.
     */
    private void showRealNameDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_go_real_name,null);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        final Dialog dialog = new Dialog(this,R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Width is 80% of the display width, truncated toward zero; on a 1080 px wide screen that
        // gives 864 px.
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕的0.8
        dialog.getWindow().setAttributes(p);     //设置生效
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
                startActivity(new Intent(DxOwnerMyMoneyPackageActivity.this, DxVerificationCodeActivity.class).putExtra("apiType",mApiType));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 展示输入原支付密码的dialog
     */
    private void showInputOldPassDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_old_pass,null);
        final EditText et_old_pass = (EditText) view.findViewById(R.id.et_old_pass);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // A new dialog replaces the field on each call, so only the most recent one is tracked for
        // dismissal.
        mDialog = new Dialog(this,R.style.dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input of only spaces enables the button
                // (its length is above zero) yet a click sends nothing.
                String oldPass = et_old_pass.getText().toString().trim();
                if (!TextUtils.isEmpty(oldPass)) {//验证原始支付密码
                    checkOldPass(oldPass);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        et_old_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The button's enabled state and colour follow the raw text length: any character
                // enables it and shows it blue, while empty text disables it and shows it grey.
                if (s.length() > 0) {
                    tv_confirm.setTextColor(getResources().getColor(R.color.btn_pressed_blue));
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setTextColor(getResources().getColor(R.color.btn_gray_normal));
                    tv_confirm.setEnabled(false);
                }
            }
        });
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕的0.8
        mDialog.getWindow().setAttributes(p);     //设置生效
        mDialog.show();
    }

    /**
     * The user id and token go in the request parameters, and the form body carries only the MD5
     * of the old password, never the plain text.
     */
    private void checkOldPass(final String oldPass) {
        final String userName = AppSPUtils.getValueFromPrefrences("currentusername","");
        String cUrll = AppSPUtils.getValueFromPrefrences("currenttoken","");
        ArrayList<String> strings = new ArrayList<>();
        strings.add("userid=" + userName);
        strings.add("&token=" + cUrll);
        FormBody.Builder params = new FormBody.Builder();
        params.add("pass", MD5.getMD5(oldPass));

        new HttpClientCall_Back(this, "/user/chkPayPass", strings, false, new CallBackListener() {
            @Override
            public void isClick() { }
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // On success, ChangePayPassActivity receives the plain old password as an extra.
                // This screen closes only if the dialog is still showing; otherwise it stays open
                // behind the new screen.
                Intent intent = new Intent(DxOwnerMyMoneyPackageActivity.this, ChangePayPassActivity.class).putExtra("oldPayPass",oldPass);
                startActivity(intent);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    finish();
                }
            }
            @Override
            public void onback_error(HttpBackType httpBackType) { }
        }).post(params);
    }
}
