/*
 * Collects a verification code and a six-digit payment password, then sends them to the server to
 * set a first payment password or to reset a forgotten one; the isHavePayPass intent extra picks
 * which. When the caller passes no isIdentity extra, onCreate first fetches the user's profile and
 * decides from its realname whether an identity field is required. Only after that does it build
 * the view. Both buttons share the isClick flag so that one request runs at a time. A successful
 * code request starts a two-minute countdown on the code button, which onDestroy cancels.
 */
package com.evvanex.game.max.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;

public class SetPayPassActivity extends BaseActivity {

    private EaseTitleBar titleBar;
    private Button btn_get_verificationCode;
    private EditText et_verificationCode;
    private EditText et_newPass;
    private EditText et_confirmPass;
    private Button btn_confirm;
    /**
     * Shared guard for both buttons. A click clears it, and it is set true again by each
     * validation failure and by each listener's isClick callback. A path that returned without
     * resetting it would leave both buttons unresponsive.
     */
    private boolean isClick=true;
    private boolean mIsHavePayPass;
    private EditText et_phoneNum;
    private String realPhoneNum;
    private RelativeLayout mRl_identity;
    private EditText mEt_identity;
    /**
     * -1 means not yet known because no extra was passed. 1 means the profile has a realname, so
     * the identity row is shown and required. 0 means the row is hidden and not checked.
     */
    private int mIsIdentity;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaypass);
        // The -1 default lets onCreate tell a missing extra apart from an explicit 0.
        mIsIdentity = getIntent().getIntExtra("isIdentity", -1);
        // Defaults to true, so without the extra the screen runs in reset mode and the confirm
        // button calls resetPayPass.
        mIsHavePayPass = getIntent().getBooleanExtra("isHavePayPass", true);
        if(mIsIdentity==-1){
            getUserInfoForIsIdentity();
        }else{
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish no longer update the code button after
        // the screen is destroyed.
        if(mTimer!=null){
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Posts initView to the UI thread because it touches views; the error paths of the profile
     * request use it.
     */
    private void initViewOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    /**
     * Asks /user/getInfo for the current user and sets mIsIdentity before building the view. On a
     * JSON error or an error callback the view is built with mIsIdentity still -1, which hides the
     * identity row just as 0 does.
     */
    private void getUserInfoForIsIdentity() {
        ArrayList<String> list = new ArrayList<String>();
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        list.add("userid=" +currentusername);
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        new HttpClientCall_Back(this, "/user/getInfo", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType type) {
                if("ok".equals(type.msg)) {
                    try {
                        String realname = type.data.getString("realname");
                        boolean iden=false;
                        // Example: a realname of "" gives iden false and mIsIdentity 0, while any
                        // non-empty name gives 1.
                        if(realname!=null&&!TextUtils.isEmpty(realname)){
                            iden=true;
                        }
                        mIsIdentity = iden ? 1 : 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initView();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        initViewOnUiThread();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType type) {
                initViewOnUiThread();
            }

            @Override
            public void isClick() {

            }
        }).get();
    }

    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With a stored mobile, the field is locked and greyed, and it shows
        // DxUserMethod.transferStr's form of the number rather than the raw value. In that case
        // getVerCode uses realPhoneNum directly and ignores the field text. Without a stored
        // mobile the user must type the number.
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        realPhoneNum = AppSPUtils.getValueFromPrefrences("user_mobile", "");
        if(!TextUtils.isEmpty(realPhoneNum)){
            et_phoneNum.setEnabled(false);
            et_phoneNum.setTextColor(Color.rgb(164,164,164));
            et_phoneNum.setCursorVisible(false);
            et_phoneNum.setText(DxUserMethod.transferStr(3,4,realPhoneNum));
        }else{
            et_phoneNum.setEnabled(true);
            et_phoneNum.setTextColor(Color.rgb(0,0,0));
            et_phoneNum.setCursorVisible(true);
        }
        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        btn_get_verificationCode = (Button) findViewById(R.id.btn_get_verificationCode);

        et_newPass = (EditText) findViewById(R.id.et_newPass);
        et_confirmPass = (EditText) findViewById(R.id.et_confirmPass);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        if(mIsHavePayPass){
            titleBar.setTitle("忘记支付密码");
        }else{
            titleBar.setTitle("设置支付密码");
        }
        btn_get_verificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isClick){ return; }
                isClick=false;
                getVerCode();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isClick){ return; }
                isClick=false;
                // The mode fixed in onCreate picks the handler. Both handlers post to the same
                // endpoint and differ only in how the identity field is sent.
                if(mIsHavePayPass){
                    resetPayPass();
                }else{
                    setPayPass();
                }
            }
        });

        mRl_identity = (RelativeLayout) findViewById(R.id.rl_identity);
        mEt_identity = (EditText) findViewById(R.id.et_identity);

        // Only an exact 1 shows the row; 0 and the unresolved -1 both hide it, which matches the
        // checks in resetPayPass and setPayPass.
        if(mIsIdentity==1){
            mRl_identity.setVisibility(View.VISIBLE);
        }else{
            mRl_identity.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the form in a fixed order: identity when required, then the code, then both
     * passwords present, then both exactly six characters after trimming, then equal. It stops at
     * the first failure with a toast. Example: "12345" typed twice fails the length check before
     * equality is tested. On success it posts the code, both MD5-hashed passwords and the identity
     * to /user/resetPayPass, and the identity is added even when empty.
     */
    private void resetPayPass() {

        String identity = mEt_identity.getText().toString().trim();
        if(mIsIdentity==1&&TextUtils.isEmpty(identity)){
            Toast.makeText(this, R.string.User_Identity_cannot_be_empty,Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        String verificationCode = et_verificationCode.getText().toString().trim();
        if(TextUtils.isEmpty(verificationCode)){
            Toast.makeText(this, R.string.User_VerificationCode_cannot_be_empty,Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        String newPass = et_newPass.getText().toString().trim();
        String confirmPass = et_confirmPass.getText().toString().trim();
        if(TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)){
            Toast.makeText(this, R.string.Password_cannot_be_empty,Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        if(!(newPass.length()==6&&confirmPass.length()==6)){
            Toast.makeText(this, "请输入6位支付密码",Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        if(!newPass.equals(confirmPass)){
            Toast.makeText(this, "两次输入密码不相符",Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currentToken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> list = new ArrayList<String>();
        list.add("userid="+currentusername);
        list.add("&token="+currentToken);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("code", verificationCode);
        // Both the password and its confirmation are hashed separately, so the server receives two
        // digests that are equal whenever the check above passed.
        builder.add("pass", MD5.getMD5(newPass));
        builder.add("repass", MD5.getMD5(confirmPass));
        builder.add("identity", identity);
        new HttpClientCall_Back(this, "/user/resetPayPass", list,true, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType type) {
                if ("ok".equals(type.msg)) {
                    Toast.makeText(getApplicationContext(), "支付密码设置成功!", Toast.LENGTH_LONG).show();
                    // Closes the screen only when the server's msg is "ok"; any other reply leaves
                    // the form open for another attempt.
                    finish();
                }
            }

            @Override
            public void onback_error(HttpBackType type) {

            }

            @Override
            public void isClick() {
                isClick=true;
            }

        }).post(builder);
    }

    /**
     * Runs the same checks and request as resetPayPass with one difference in the identity. It is
     * read only when mIsIdentity is 1, and the identity form field is added only when non-empty,
     * so a user without a realname sends no identity field at all.
     */
    private void setPayPass() {
        String identity="";
        if(mIsIdentity==1){
            identity = mEt_identity.getText().toString().trim();
            if(TextUtils.isEmpty(identity)){
                Toast.makeText(this, R.string.User_Identity_cannot_be_empty,Toast.LENGTH_SHORT).show();
                isClick=true;
                return;
            }
        }
        String verificationCode = et_verificationCode.getText().toString().trim();
        if(TextUtils.isEmpty(verificationCode)){
            Toast.makeText(this, R.string.User_VerificationCode_cannot_be_empty,Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        String newPass = et_newPass.getText().toString().trim();
        String confirmPass = et_confirmPass.getText().toString().trim();
        if(TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)){
            Toast.makeText(this, R.string.Password_cannot_be_empty,Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        if(!(newPass.length()==6&&confirmPass.length()==6)){
            Toast.makeText(this, "请输入6位支付密码",Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        if(!newPass.equals(confirmPass)){
            Toast.makeText(this, "两次输入密码不相符",Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currentToken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> list = new ArrayList<String>();
        list.add("userid="+currentusername);
        list.add("&token="+currentToken);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("code", verificationCode);
        builder.add("pass", MD5.getMD5(newPass));
        builder.add("repass", MD5.getMD5(confirmPass));
        if(!"".equals(identity)){
            builder.add("identity", identity);
        }
        new HttpClientCall_Back(this, "/user/resetPayPass", list,true, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType type) {
                if ("ok".equals(type.msg)) {
                    Toast.makeText(getApplicationContext(), "支付密码设置成功!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onback_error(HttpBackType type) {

            }

            @Override
            public void isClick() {
                isClick=true;
            }

        }).post(builder);
    }

    /**
     * Requests a payment-password code from /user/code with type=paypass for the current user and
     * token. A phone number, either saved under user_mobile or typed, must be present before the
     * request is made. With neither, the method shows a toast and re-arms isClick.
     */
    private void getVerCode() {
        String phoneNum=realPhoneNum;
        //未保存手机号时取输入框内容
        if(TextUtils.isEmpty(phoneNum)){
            phoneNum = et_phoneNum.getText().toString().trim();
        }
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, R.string.User_Phone_cannot_be_empty, Toast.LENGTH_SHORT).show();
            isClick=true;
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        String currentToken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        list.add("userid=" + currentusername);
        list.add("&token=" + currentToken);
        list.add("&type=paypass");
        new HttpClientCall_Back(this, "/user/code", list, true, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType type) {
                // 60 * 1000 * 2 = 120000 ms, ticking every 1000 ms, so the button counts down for
                // two minutes. Each tick keeps the button disabled, which blocks new code requests
                // even after the callback re-arms isClick. onFinish re-enables the button with a
                // retry label.
                mTimer = new CountDownTimer(60 * 1000 * 2, 1000) {
                    //每隔1s操作一次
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

                }.start();
                SetPayPassActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "已经发送成功，请等待！",
                                Toast.LENGTH_LONG).show();
                    }
                });


            }

            @Override
            public void onback_error(HttpBackType type) {

            }

            @Override
            public void isClick() {
                isClick=true;
            }

        }).get();
    }
}
