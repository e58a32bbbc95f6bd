/*
 * Collects the card number, holder name, ID number and phone number needed to bind a bank card. On
 * creation it first asks the server for the user's stored card details and saves the identity and
 * real name to preferences. Only then does it inflate the layout, and initView pre-fills and locks
 * the name and ID fields when both saved values exist. Tapping next posts the form with the userid
 * and token to /user/chkBank. The returned apitype picks one of two follow-up screens, each
 * started for a result, and a RESULT_OK from either one finishes this screen.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.ChkBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.HttpUntil;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxBindBankCardAgreementActivity;
import com.hyphenate.easeui.utils.TextInputHelper;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DxAddBankCardInfoActivity extends EaseBaseActivity implements View.OnClickListener {
    private EditText mEt_bank_card_number;
    private EaseTitleBar mTitle_bar;
    private EditText mEt_name;
    private Context mContext;
    private EditText mEt_card_id;
    private EditText mEt_phoneNum;
    private TextView mTv_next;
    private ImageView mIv_phone_tip;
    private TextView mTv_agreement;
    private CheckBox mIv_agree_agreement;
    /**
     * Request codes that let onActivityResult tell the two follow-up flows apart; apitype 2 uses
     * 121 and apitype 1 uses 122.
     */
    private static int HNAPAY_SIGN_NEW_RESULT = 121;
    private static int HNAPAY_SIGN_DORLAREX_RESULT = 122;
    private TextInputHelper mTextInputHelper;
    private String mSmsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        Intent intent = getIntent();
        mSmsCode=intent.getStringExtra("smsCode");
        //从服务器接口获取最新银行卡信息
        getCardsFromServer();
    }

    /**
     * Runs only from the successful card-fetch callback, so the views and mTextInputHelper exist
     * only after that response has arrived.
     */
    private void initView() {

        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle_bar.setTitle("银行卡及身份信息");
        mEt_name = ((EditText) findViewById(R.id.et_name));
        mEt_card_id = ((EditText) findViewById(R.id.et_card_id));
        String bank_card_name = AppSPUtils.getValueFromPrefrences("bank_card_name", "");
        String identityCode = AppSPUtils.getValueFromPrefrences("identityCode", "");
        // Both saved values must be present to lock the fields; if either one is missing, both
        // fields are cleared and left editable.
        if (TextUtils.isEmpty(bank_card_name) || TextUtils.isEmpty(identityCode)) {
            mEt_name.setText("");
            mEt_card_id.setText("");
            mEt_name.setEnabled(true);
            mEt_card_id.setEnabled(true);
        } else {
            mEt_name.setText(DxUserMethod.transferStr(bank_card_name));
            // The ID is masked by keeping its first 4 and last characters from index 14 on, with
            // ten stars between them; an 18-character ID becomes 4 + 10 + 4 = 18 characters.
            String prefix = identityCode.substring(0, 4);
            String suffix = identityCode.substring(14, identityCode.length());
            mEt_card_id.setText(prefix + "**********" + suffix);
            //edittext变成不可编辑样式
            mEt_name.setTextColor(getResources().getColor(R.color.gray_004));
            mEt_card_id.setTextColor(getResources().getColor(R.color.gray_004));
            mEt_name.setEnabled(false);
            mEt_card_id.setEnabled(false);
        }
        mEt_bank_card_number = ((EditText) findViewById(R.id.et_bank_card_number));
        mEt_phoneNum = ((EditText) findViewById(R.id.et_phoneNum));
        mTv_next = ((TextView) findViewById(R.id.tv_next));
        mIv_phone_tip = ((ImageView) findViewById(R.id.iv_phone_tip));
        mTv_agreement = ((TextView) findViewById(R.id.tv_agreement));
        mIv_agree_agreement = ((CheckBox) findViewById(R.id.iv_agree_agreement));

        mTv_agreement.setOnClickListener(this);
        mTv_next.setOnClickListener(this);
        mIv_phone_tip.setOnClickListener(this);

        // The next button and the four fields are registered on one helper, which onDestroy later
        // releases through removeViews.
        mTextInputHelper=new TextInputHelper(mTv_next);
        mTextInputHelper.addViews(
                mEt_name,
                mEt_card_id,
                mEt_bank_card_number,
                mEt_phoneNum);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is null if the screen closes before the card fetch succeeds, because initView
        // never ran.
        if (mTextInputHelper!=null){
            mTextInputHelper.removeViews();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_phone_tip) {
            showPhoneTip();
        } else if (id == R.id.tv_next) {
            getApiType();
        } else if (id == R.id.tv_agreement) {
            startActivity(new Intent(mContext, DxBindBankCardAgreementActivity.class));
        }
    }

    /**
     * Held as a field so the OK button's listener can dismiss it; each tap on the tip icon builds
     * a new dialog.
     */
    private Dialog dialog;

    private void showPhoneTip() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.phone_tip_dialog, null);
        RelativeLayout rl_ok = ((RelativeLayout) inflate.findViewById(R.id.rl_ok));
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        Display defaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The dialog is sized to 80% of the display width, so a 1080 px wide screen gives 864 px.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * Fetches the user's saved card details before anything is shown; the layout is set only
     * inside the success branch of this callback.
     */
    private void getCardsFromServer() {
        HnapayClientRequest mHnapayClientRequest = new HnapayClientRequest(mContext);
        mHnapayClientRequest.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int action, String json) {
                try {
                    GetBankBean getBankBean = JSON.parseObject(json, GetBankBean.class);
                    Activity activity = EaseBaseActivity.getCurrentActivity();
                    // A code of "0" means success; any other code shows the server's message and
                    // leaves the layout unset.
                    if ("0".equals(getBankBean.getCode())) {
                        String identity = getBankBean.getData().getIdentity();
                        String realname = getBankBean.getData().getRealname();
                        // Only non-empty values overwrite the saved preferences, so a blank field
                        // in the response keeps the previously stored name or ID.
                        if (TextUtils.isEmpty(identity) == false) {
                            AppSPUtils.setValueToPrefrences("identityCode", identity);
                        }
                        if (TextUtils.isEmpty(realname) == false) {
                            AppSPUtils.setValueToPrefrences("bank_card_name", realname);
                        }
                        // The layout is inflated here, not in onCreate, so that initView sees the
                        // prefs written just above. Any exception while parsing shows a message
                        // and closes this screen.
                        setContentView(R.layout.activity_add_bank_card_info);
                        initView();
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, getBankBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DxAddBankCardInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "获取银行卡信息失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void resultERR(int action, final String message) {
                // Errors only show a toast, and only when a current activity is available.
                Activity activity = EaseBaseActivity.getCurrentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
        mHnapayClientRequest.getHnaPayCards();
    }

    /**
     * Validates the agreement checkbox, builds the chkBank form and routes the response to one of
     * the two signing screens.
     */
    private void getApiType() {
        // Without the agreement ticked, a toast is shown and no request is sent.
        if (!mIv_agree_agreement.isChecked()) {
            Toast.makeText(mContext, "请勾选用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        String cardId = mEt_card_id.getText().toString().trim();
        String bank_card_number = mEt_bank_card_number.getText().toString().trim();
        String phoneNum = mEt_phoneNum.getText().toString().trim();
        String name = mEt_name.getText().toString().trim();

        //银行卡如果绑定过更换服务器返回的
        String identityCode = AppSPUtils.getValueFromPrefrences("identityCode", "");

        // When the full ID is saved, it replaces the field text, because the locked field holds
        // the masked form (for example "1234**********5678") rather than the real number.
        if (!TextUtils.isEmpty(identityCode)) {
            cardId = identityCode;
        }

        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> arrayList = new ArrayList<>();
        // The userid and token go through setTmparr as query-style fragments, with the second one
        // already prefixed by "&".
        arrayList.add("userid=" + userid);
        arrayList.add("&token=" + token);
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("cardNo", bank_card_number);//	str(50)	银行卡号	不可空
        formBuilder.add("holderName", name);//	str(50)	持卡人真实姓名（此姓名与银行合作方验证要精确匹配）	不可空
        formBuilder.add("mobileNo", phoneNum);
        formBuilder.add("identityCode", cardId);//str(50)	身份证号	不可空
        // The SMS code is sent only when the launching intent supplied one under "smsCode".
        if (!TextUtils.isEmpty(mSmsCode)) {
            formBuilder.add("smsCode", mSmsCode);//短信验证码
        }


        HttpUntil mHttpUntil = new HttpUntil(mContext);
        mHttpUntil.setMethod("/user/chkBank")
                .setTmparr(arrayList).setCallBackListener(new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary msg) {

                //根据apitype判断：apitype=1走德讯，=2走新国付

                ChkBankBean chkBankBean = JSON.parseObject(msg.msg, ChkBankBean.class);
                // A body that parses to null is dropped with no message.
                if (chkBankBean == null) {
                    return;
                }
                if ("0".equals(chkBankBean.getCode())) {
                    try {
                        // A non-numeric apitype throws here and is only logged; a numeric value
                        // other than 1 or 2 matches neither branch, so nothing happens.
                        int apiType=Integer.parseInt(chkBankBean.getData().getApitype());
                        if (apiType==1){//德讯
                            String ticket = chkBankBean.getData().getTicket();
                            signBankDorlaRex(ticket);
                        }else if (apiType==2){//新国付
                            String ticket = chkBankBean.getData().getTicket();
                            signBankNew(ticket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, chkBankBean.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary msg) {

            }
        }).excute(formBuilder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen, so backing out of either follow-up screen returns the
        // user to this form.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == HNAPAY_SIGN_NEW_RESULT) {
                //绑定过了
                finish();
            } else if (requestCode == HNAPAY_SIGN_DORLAREX_RESULT) {
                finish();
            }
        }
    }

    /**
     * 新国付
     */
    private void signBankNew(String ticket) {
        // Hands the server's ticket to the web view screen under the "ticket" extra.
        Intent intent = new Intent(mContext, HnaPayWebViewActivity.class);
        intent.putExtra("ticket", ticket);
        startActivityForResult(intent, HNAPAY_SIGN_NEW_RESULT);
    }

    /**
     * 德讯
     */
    private void signBankDorlaRex(String ticket) {
        Intent intent = new Intent(mContext, DxAddBankCardInfoStep2Activity.class);
        // Uses the step-2 screen's own key constant, so both screens agree on the extra name.
        intent.putExtra(DxAddBankCardInfoStep2Activity.FIELD_TICKET, ticket);
        startActivityForResult(intent, HNAPAY_SIGN_DORLAREX_RESULT);
    }
}
