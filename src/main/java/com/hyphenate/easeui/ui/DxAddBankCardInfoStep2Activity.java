/*
 * Second step of binding a card for apitype 1, driven by the ticket that the first step passes in.
 * Tapping the timer label sends the ticket to /user/signBank1; a success stores the returned order
 * id and starts a 60-second resend countdown. The bind button posts that order id with the typed
 * SMS code to /user/confirmBank, and a success calls setDefaltBankCard. When that call reports
 * status 1, the screen returns RESULT_OK. The code must be requested first, since confirmBank
 * silently does nothing until mHnapayOrderId is set.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.HttpUntil;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.ConfirmBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.SetDefaultBankCardBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.SignBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.utils.TextInputHelper;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DxAddBankCardInfoStep2Activity extends EaseBaseActivity {

    private static String TAG = DxAddBankCardInfoStep2Activity.class.getSimpleName();
    /**
     * Intent extra key under which the first step passes the ticket.
     */
    public static String FIELD_TICKET = "FIELD_TICKET";
    String mTicket;
    EditText mEt_bank_verificationCode;
    CountDownTimer mTimer;
    TextView tvCodeTimer;
    private Context mCxt;
    TextInputHelper mTextInputHelper;
    /**
     * Set only by a successful signBank; confirmBank and setDefaltBankCard both read it.
     */
    String mHnapayOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCxt=this;
        setContentView(R.layout.activity_add_bank_card_info_setp2);
        mTicket=getIntent().getStringExtra(FIELD_TICKET);
        // With no ticket the layout is shown, but no listeners are attached, so neither button
        // responds.
        if (TextUtils.isEmpty(mTicket)){
            return;
        }
        mEt_bank_verificationCode = ((EditText) findViewById(R.id.et_bank_verificationCode));
        EaseTitleBar mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle_bar.setTitle("绑定银行卡");
        tvCodeTimer = (TextView) findViewById(R.id.tv_code_timer);
        //获取验证码
        tvCodeTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signBank();
            }
        });

        //绑定银行卡按钮
        TextView tv_bind_card = ((TextView) findViewById(R.id.tv_bind_card));

        tv_bind_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBank();
            }
        });

        mTextInputHelper=new TextInputHelper(tv_bind_card);
        mTextInputHelper.addViews(
                mEt_bank_verificationCode);

    }

    /**
     * Sends the ticket to request an SMS code and stores the order id that the later confirm and
     * set-default calls need.
     */
    private void signBank() {
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("userid=" + userid);
        arrayList.add("&token=" + token);

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("ticket", mTicket);

        HttpUntil mHttpUntil = new HttpUntil(mCxt);
        mHttpUntil.setMethod("/user/signBank1").setTmparr(arrayList).setCallBackListener(new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary msg) {
                try {
                    final SignBankBean signBankBean = JSON.parseObject(msg.msg, SignBankBean.class);
                    // On code "0" the order id is stored before the countdown starts, so a confirm
                    // tapped during the countdown can already use it.
                    if ("0".equals(signBankBean.getCode())) {
                        mHnapayOrderId = signBankBean.getData().getHnapayOrderId();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "已经发送成功，请等待！", Toast.LENGTH_LONG).show();
                                countDown();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "A0000001" is shown as a fixed card-not-supported message; any
                                // other failure code shows the server's msg text.
                                if ("A0000001".equals(signBankBean.getCode())) {
                                    Toast.makeText(mCxt, "银行卡不支持", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mCxt, signBankBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                    }
                } catch (Exception e) {
                    // Reached when parsing fails or when a success response has no data object.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mCxt, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary msg) {

            }
        }).excute(formBuilder);

    }

    /**
     * Submits the typed code together with the order id; an empty code shows a toast, and a
     * missing order id returns without any message.
     */
    private void confirmBank() {
        String smsCode = mEt_bank_verificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(mCxt, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mHnapayOrderId)) {
            return;
        }
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("userid=" + userid);
        arrayList.add("&token=" + token);

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("hnapayOrderId", mHnapayOrderId);
        formBuilder.add("smsCode", smsCode);//短信验证码

        HttpUntil mHttpUntil = new HttpUntil(mCxt);
        mHttpUntil.setMethod("/user/confirmBank").setTmparr(arrayList).setCallBackListener(new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary msg) {
                try {
                    ConfirmBankBean confirmBankBean = JSON.parseObject(msg.msg, ConfirmBankBean.class);
                    // Success requires both msg "ok" and code "0"; if either one differs, the
                    // error branch runs.
                    if ("ok".equals(confirmBankBean.getMsg()) && "0".equals(confirmBankBean.getCode())) {
                        setDefaltBankCard();
                    } else {
                        // Uses the same "A0000001" mapping as signBank.
                        if ("A0000001".equals(confirmBankBean.getCode())) {
                            Toast.makeText(mCxt, "银行卡不支持", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mCxt, confirmBankBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mCxt, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary msg) {

            }
        }).excute(formBuilder);
    }

    /**
     * 设置成默认卡
     */
    private void setDefaltBankCard() {
        // Marks the newly confirmed card as the default, keyed by the same order id.
        HnapayClientRequest mHnapayClientRequest = new HnapayClientRequest(mCxt);
        mHnapayClientRequest.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int action, String json) {
                SetDefaultBankCardBean setDefaultBankCardBean = JSON.parseObject(json, SetDefaultBankCardBean.class);
                int status = setDefaultBankCardBean.getData().getStatus();
                // Any status other than 1 leaves the screen open with no message.
                if (status == 1) {//status 1成功
                    Toast.makeText(mCxt, "绑定成功", Toast.LENGTH_SHORT).show();
                    // The first step receives this under HNAPAY_SIGN_DORLAREX_RESULT and finishes as
                    // well.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void resultERR(int action, String message) {

            }
        });
        mHnapayClientRequest.setDefaultHnaPayCards(mHnapayOrderId);
    }

    /**
     * Each call cancels any running timer first, so repeated sends never have two timers writing
     * to the same label.
     */
    private void countDown() {

        if (mTimer != null) {
            mTimer.cancel();
        }
        // Counts down 60 s in 1 s ticks; integer division shows 45300 ms left as "45". The label
        // stays disabled until onFinish re-enables it.
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCodeTimer.setEnabled(false);
                tvCodeTimer.setText("已发送（" + millisUntilFinished / 1000 + "）");
                tvCodeTimer.setTextColor(mCxt.getResources().getColor(R.color.gray_002));
            }

            @Override
            public void onFinish() {
                tvCodeTimer.setEnabled(true);
                tvCodeTimer.setText("重新获取验证码");
                tvCodeTimer.setTextColor(mCxt.getResources().getColor(R.color.btn_pressed_blue));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending ticks from updating the label after the activity is
        // destroyed.
        if (mTimer!=null){
            mTimer.cancel();
        }
        if (mTextInputHelper!=null){
            mTextInputHelper.removeViews();
        }
    }
}
