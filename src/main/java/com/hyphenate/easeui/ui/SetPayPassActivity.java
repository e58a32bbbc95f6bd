/*
 * Lets a signed-in user set or reset a six-digit payment password after confirming a code sent to
 * their mobile. On create it reads the isIdentity and isHavePayPass extras, binds the views and
 * asks /user/getInfo for the stored mobile and real name. The button listeners are attached from
 * that lookup's callbacks, which call initView, and initView also decides whether the identity row
 * shows. The code button calls getVerCode, which starts a 120-second countdown once the request
 * succeeds. The confirm button calls resetPayPass or setPayPass depending on isHavePayPass. Both
 * buttons share the isClick flag, so a request in flight blocks the other button until a callback
 * re-arms it.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONException;

public class SetPayPassActivity extends EaseBaseActivity {
    private EaseTitleBar titleBar;
    private EditText et_phoneNum;//手机号
    private EditText et_verificationCode;//验证码
    private Button btn_get_verificationCode;//获取验证码
    private EditText et_newPass;//输入新的密码
    private EditText et_confirmPass;//确认输入密码
    private Button btn_confirm;//确定
    /**
     * A single gate for both buttons. It is cleared when a click starts work and set back to true
     * by each validation failure or by a request's isClick callback. While it is false, taps on
     * either button are ignored.
     */
    private boolean isClick = true;
    /**
     * Starts as the isIdentity extra, or -1 when the extra is absent, and is replaced by 1 or 0
     * from the user info reply. Only the value 1 shows the identity field and makes it required.
     */
    private int mIsIdentity;
    private RelativeLayout mRl_identity;
    private EditText mEt_identity;
    /**
     * Defaults to true when the extra is absent, which picks the forgot-password title and
     * resetPayPass.
     */
    private boolean mIsHavePayPass;
    /**
     * Raw mobile number from the server, kept apart from the transferStr text shown in et_phoneNum
     * so getVerCode can send the real number. It stays empty until the lookup returns a number.
     */
    private String realPhoneNum = "";
    /**
     * Created only after a code request succeeds and null until then, which is why onDestroy
     * checks it before cancelling.
     */
    private CountDownTimer mDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaypass);
        Intent intent = getIntent();
        mIsIdentity = intent.getIntExtra("isIdentity", -1);
        mIsHavePayPass = intent.getBooleanExtra("isHavePayPass", true);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        btn_get_verificationCode = (Button) findViewById(R.id.btn_get_verificationCode);
        et_newPass = (EditText) findViewById(R.id.et_newPass);
        et_confirmPass = (EditText) findViewById(R.id.et_confirmPass);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // Listeners are attached from this lookup's callbacks, so the buttons do nothing until it
        // answers.
        getUserInfoForIsIdentity();


    }

    @Override
    protected void onDestroy() {
        if (mDownTimer != null) {
            // Stops the ticks so the countdown no longer updates the button after the activity is
            // gone.
            mDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads the mobile number and realname. initView runs on an "ok" reply, and also when the
     * request fails or a key is missing, so the buttons get their click listeners either way.
     */
    private void getUserInfoForIsIdentity() {
        final ArrayList<String> strParams = new ArrayList<>();
        // Every entry after the first carries its own '&' separator, so the order of the list
        // matters.
        strParams.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        strParams.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        HttpClientCall_Back httpClient = new HttpClientCall_Back(this, "/user/getInfo", strParams, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if ("ok".equals(httpBackType.msg)) {//请求成功
                    try {
                        // getString throws JSONException when the key is missing, which skips the
                        // rest of this block; the catch then runs initView.
                        realPhoneNum = httpBackType.data.getString("mobile");
                        if (!TextUtils.isEmpty(realPhoneNum)) {
                            // Shows the transferStr form of the number and locks the field so it
                            // cannot be edited. getVerCode then reads realPhoneNum instead of this
                            // text.
                            et_phoneNum.setText(DxUserMethod.transferStr(3, 4, realPhoneNum));
                            et_phoneNum.setEnabled(false);
                            et_phoneNum.setTextColor(Color.rgb(164, 164, 164));
                            et_phoneNum.setCursorVisible(false);
                        }

                        String realname = httpBackType.data.getString("realname");
                        // Despite its name, true means the real name is non-empty, which sets
                        // mIsIdentity to 1 and shows the identity row.
                        boolean isRealnameNull = realname != null && !TextUtils.isEmpty(realname);
                        mIsIdentity = isRealnameNull ? 1 : 0;
                        // initView touches views, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initView();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        initView();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {
                // After a failed lookup, mIsIdentity keeps the intent value and realPhoneNum stays
                // empty, so the user types the number.
                initView();
            }

            @Override
            public void isClick() {

            }
        });
        httpClient.get();
    }

    private void initView() {
        if (mIsHavePayPass) {
            titleBar.setTitle("忘记支付密码");
        } else {
            titleBar.setTitle("设置支付密码");
        }
        btn_get_verificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    isClick = false;
                    getVerCode();
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    isClick = false;
                    if (mIsHavePayPass) {
                        resetPayPass();
                    } else {
                        setPayPass();
                    }
                }
            }
        });
        // Bound here rather than in onCreate. resetPayPass and setPayPass read mEt_identity, but
        // they are reachable only through the listeners set above, so it is bound before they use
        // it.
        mRl_identity = (RelativeLayout) findViewById(R.id.rl_identity);
        mEt_identity = (EditText) findViewById(R.id.et_identity);
        if (mIsIdentity == 1) {
            mRl_identity.setVisibility(View.VISIBLE);
        } else {
            mRl_identity.setVisibility(View.GONE);
        }
    }

    /**
     * Validates in order: identity (when its row is shown), code, both passwords non-empty, length,
     * then match. Each failure shows a toast, re-arms isClick and sends nothing.
     */
    private void resetPayPass() {
        String identity = mEt_identity.getText().toString().trim();
        if (mIsIdentity == 1 && TextUtils.isEmpty(identity)) {
            Toast.makeText(SetPayPassActivity.this, R.string.User_Identity_cannot_be_empty, Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        String verNum = et_verificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(verNum)) {
            Toast.makeText(SetPayPassActivity.this, R.string.User_VerificationCode_cannot_be_empty, Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        String newPass = et_newPass.getText().toString().trim();
        String confirmPass = et_confirmPass.getText().toString().trim();
        if (TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)) {
            Toast.makeText(SetPayPassActivity.this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        // For example, "12345" fails here. "123456" against "123465" passes this check and fails
        // the match below.
        if (!(newPass.length() == 6 && confirmPass.length() == 6)) {
            Toast.makeText(SetPayPassActivity.this, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        if (!newPass.equals(confirmPass)) {
            Toast.makeText(SetPayPassActivity.this, "两次输入密码不相符", Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        String userId = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        final ArrayList<String> strParames = new ArrayList<>();
        strParames.add("userid=" + userId);
        strParames.add("&token=" + token);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("code", verNum);
        // Both password entries are sent as MD5 hashes, not as the typed digits.
        builder.add("pass", MD5.getMD5(newPass));
        builder.add("repass", MD5.getMD5(confirmPass));
        // Unlike setPayPass, this always sends identity, as an empty string when the row is
        // hidden.
        builder.add("identity", identity);
        HttpClientCall_Back httpClient = new HttpClientCall_Back(this, "/user/resetPayPass", strParames, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // A non-ok reply neither shows a toast nor closes the screen. The isClick callback
                // is what lets the user try again.
                if ("ok".equals(httpBackType.msg)) {
                    Toast.makeText(getApplicationContext(), "支付密码设置成功!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }

            @Override
            public void isClick() {
                isClick = true;
            }
        });
        httpClient.post(builder);
    }

    /**
     * Same checks as resetPayPass, except identity is read only when mIsIdentity is 1.
     */
    private void setPayPass() {
        String newPass;
        String identity = "";
        if (mIsIdentity == 1) {
            identity = mEt_identity.getText().toString().trim();
            if (TextUtils.isEmpty(identity)) {
                Toast.makeText(SetPayPassActivity.this, R.string.User_Identity_cannot_be_empty, Toast.LENGTH_SHORT).show();
                isClick = true;
                return;
            }
        }
        String verNum = et_verificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(verNum)) {
            Toast.makeText(SetPayPassActivity.this, R.string.User_VerificationCode_cannot_be_empty, Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        newPass = et_newPass.getText().toString().trim();
        String confirmPass = et_confirmPass.getText().toString().trim();
        if (TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)) {
            Toast.makeText(SetPayPassActivity.this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        if (!(newPass.length() == 6 && confirmPass.length() == 6)) {
            Toast.makeText(SetPayPassActivity.this, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        if (!newPass.equals(confirmPass)) {
            Toast.makeText(SetPayPassActivity.this, "两次输入密码不相符", Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        String userId = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        final ArrayList<String> strParames = new ArrayList<>();
        strParames.add("userid=" + userId);
        strParames.add("&token=" + token);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("code", verNum);
        builder.add("pass", MD5.getMD5(newPass));
        builder.add("repass", MD5.getMD5(confirmPass));
        // identity is non-empty only when mIsIdentity was 1 and the check above passed, so it is
        // sent only in that case.
        if (!"".equals(identity)) {
            builder.add("identity", identity);
        }
        // Posts to the same endpoint as resetPayPass. The two methods differ only in how identity
        // is read and sent.
        HttpClientCall_Back httpClient = new HttpClientCall_Back(this, "/user/resetPayPass", strParames, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if ("ok".equals(httpBackType.msg)) {
                    Toast.makeText(getApplicationContext(), "支付密码设置成功!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }

            @Override
            public void isClick() {
                isClick = true;
            }
        });
        httpClient.post(builder);
    }

    /**
     * Accepts exactly 11 digits starting with 1. For example, "13800000000" matches, while
     * "1380000000" (10 digits) and "23800000000" do not. Pattern.matches throws on a null
     * argument.
     */
    public static boolean isPhoneNumber(String phoneStr) {
        String str = "^1\\d{10}$";
        Pattern p = Pattern.compile(str);
        return Pattern.matches(str, phoneStr);

    }

    private void getVerCode() {
        String phoneNum;
        // Prefers the number from the server, because the field then shows the transferStr form.
        // Otherwise it uses what the user typed.
        phoneNum = TextUtils.isEmpty(realPhoneNum) ? et_phoneNum.getText().toString().trim() : realPhoneNum;

        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(SetPayPassActivity.this, R.string.User_Phone_cannot_be_empty, Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        //获取验证码
        String userId = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> strParames = new ArrayList<>();
        strParames.add("userid=" + userId);
        strParames.add("&token=" + token);
        // The type entry tags this code request; the first two entries carry the stored session
        // pair.
        strParames.add("&type=paypass");
        HttpClientCall_Back httpClient = new HttpClientCall_Back(this, "/user/code", strParames, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                //开始计时
                mDownTimer = new CountDownTimer(120000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btn_get_verificationCode.setText(DxUserMethod.timeParse(millisUntilFinished));
                        btn_get_verificationCode.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        btn_get_verificationCode.setText("重新获取验证码");
                        btn_get_verificationCode.setEnabled(true);

                    }
                };
                mDownTimer.start();
                // The toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "已经发送成功，请等待！", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }

            @Override
            public void isClick() {
                isClick = true;
            }
        });
        httpClient.get();
    }

}
