/*
 * Verifies the user's stored phone number with an SMS code before a bank card is bound. initView
 * reads the mobile number from preferences, shows it masked and wires two clickable views. Tapping
 * the timer text calls getVerCode, which asks the server to send a code and starts a 60-second
 * countDown on success. Tapping next calls checkVerCode, and an accepted code opens
 * DxAddBankCardInfoActivity with the code as the smsCode extra. Both requests carry userid and
 * token from preferences, and their callbacks post UI work back through runOnUiThread.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.DxAddBankCardInfoActivity;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.TextInputHelper;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 输入验证码
 */
public class DxVerificationCodeActivity extends EaseBaseActivity implements View.OnClickListener {

    /**
     * Request code for the add-card screen, matched in onActivityResult.
     */
    private static int REQUEST_CODE = 222;
    private EaseTitleBar mTitle_bar;
    private TextView mTv_next;
    private TextView mTv_code_timer;
    private TextView mTv_phoneNum;
    /**
     * Filled in initView. getVerCode refuses to request a code while it is empty.
     */
    private String mMobileNo = "";
    private EditText mEt_verificationCode;
    /**
     * A new timer is created on each successful code request. onDestroy cancels it so later ticks
     * do not update views of a finished activity.
     */
    private CountDownTimer mTimer;//倒计时
    private Context mContext;
    private TextInputHelper mTextInputHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        mContext = this;
        initView();
    }

    private void initView() {
        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle_bar.setTitle("验证手机号");
        mTv_code_timer = findViewById(R.id.tv_code_timer);
        mTv_phoneNum = findViewById(R.id.tv_phoneNum);
        mMobileNo = AppSPUtils.getValueFromPrefrences("user_mobile", "");
        // Keeps the first three and last four characters. For example, 13812345678 is shown as
        // 138****5678.
        if (mMobileNo != null && !TextUtils.isEmpty(mMobileNo)) {
            String startStr = mMobileNo.substring(0, 3);
            String endStr = mMobileNo.substring(mMobileNo.length() - 4, mMobileNo.length());
            mTv_phoneNum.setText(startStr + "****" + endStr);
        }
        mEt_verificationCode = findViewById(R.id.et_verificationCode);
        mTv_next = findViewById(R.id.tv_next);
        mTv_next.setOnClickListener(this);
        mTv_code_timer.setOnClickListener(this);
        mTextInputHelper = new TextInputHelper(mTv_next);
        mTextInputHelper.addViews(mEt_verificationCode);
    }

    /**
     * 验证验证码
     */
    private void checkVerCode(final String smsCode) {
        // The code and its purpose go in the form body, while userid and token go in the parameter
        // list. Each list entry after the first carries its own leading '&', as in getVerCode.
        FormBody.Builder formbody = new FormBody.Builder();
        // Same type value as the code request sent in getVerCode.
        formbody.add("type", "signBank");
        formbody.add("smsCode", smsCode);
        List<String> parms_fff = new ArrayList<String>();
        parms_fff.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        parms_fff.add("&token=" + currenttoken);
        HttpClientCall_Back call_Back = new HttpClientCall_Back("/user/chkCode", parms_fff, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                // errorcode 0 means the code was accepted. Any other value only shows the server's
                // msg and leaves the user on this screen.
                if (backmsg.errorcode.intValue() == 0) {
                    // The callback may not run on the main thread, so the screen change and the
                    // toasts are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(DxVerificationCodeActivity.this, DxAddBankCardInfoActivity.class);
                            // The verified code is passed to the add-card screen as the smsCode
                            // extra.
                            intent.putExtra("smsCode", smsCode);
                            startActivityForResult(intent, REQUEST_CODE);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DxVerificationCodeActivity.this, backmsg.msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void isClick() {
            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = backmsg.msg;
                        Toast.makeText(DxVerificationCodeActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        call_Back.post(formbody);
    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        // Empty when no user_mobile was stored in preferences.
        if (TextUtils.isEmpty(mMobileNo)) {
            Toast.makeText(this, R.string.User_Phone_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> parms_pic = new ArrayList<String>();
        String currenttoken_hide = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        parms_pic.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        parms_pic.add("&token=" + currenttoken_hide);
        // Sent with a GET request, unlike checkVerCode, which posts a form body.
        parms_pic.add("&type=signBank");

        HttpClientCall_Back get = new HttpClientCall_Back(this,"/user/code", parms_pic, true, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType backmsg) {
                // A success reply shows a toast and starts the 60-second lock on the resend text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "已经发送成功，请等待！", Toast.LENGTH_LONG).show();
                    }
                });
                countDown();
            }

            @Override
            public void isClick() {

            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                // A server refusal was already shown by HttpClientCall_Back; a network error or a
                // busy refusal was not.
                if (backmsg.errorcode == -1222 || backmsg.errorcode == -1223) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DxVerificationCodeActivity.this, backmsg.msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        get.get();
    }

    /**
     * 倒计时的方法
     */
    private void countDown() {
        // Runs for 60000 ms and ticks every 1000 ms. Integer division truncates the remaining
        // time, so 59500 ms left shows 59.
        mTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Disabling the view while ticking stops repeated taps from requesting another
                // code. onFinish enables it again.
                mTv_code_timer.setEnabled(false);
                mTv_code_timer.setText("已发送（" + millisUntilFinished / 1000 + "）");
                mTv_code_timer.setTextColor(mContext.getResources().getColor(R.color.gray_002));
            }

            public void onFinish() {
                mTv_code_timer.setEnabled(true);
                mTv_code_timer.setText("重新获取验证码");
                mTv_code_timer.setTextColor(mContext.getResources().getColor(R.color.btn_pressed_blue));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer stays null if no code was ever requested.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The timer text also serves as the send-code button.
        if (id == R.id.tv_code_timer) {
            getVerCode();
        } else if (id == R.id.tv_next) {
            String smsCode = mEt_verificationCode.getText().toString().trim();
            // The input is trimmed first, so a field holding only spaces counts as empty.
            if (TextUtils.isEmpty(smsCode)) {
                Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else {
                checkVerCode(smsCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the add-card screen reports success, this screen closes as well.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
