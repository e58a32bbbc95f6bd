/*
 * Lets a user request an SMS verification code and then submit a new password, choosing between
 * two server flows by how the screen was opened. When the intent marks the caller as the login
 * screen, both buttons use the /auth endpoints, keyed by the mobile number typed in. Otherwise
 * they use the /user endpoints, keyed by the stored user id and token. A successful code request
 * starts a two-minute countdown on the code button, kept in a field so onDestroy can cancel it.
 * Passwords are MD5-hashed before sending, and a successful reset shows a toast and closes the
 * activity.
 */
package com.evvanex.game.max.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class ForgetPasswordActivity extends BaseActivity{
    private EditText usernameEditText;

    private Button btn_phone_get_verificationCode;
    private EditText verificationCodeEditText;
    private EditText newPasswordEditText;
    private Button btn_service_check;
    public static String _token;

    /**
     * Filled from the "user_mobile" preference in onCreate, and only when a current user name
     * exists, so it can stay null. When it is non-empty and the screen was not opened from login,
     * it replaces the typed number in requests.
     */
    private String realPhoneNum;//密码丢失接口所使用的手机号
    /**
     * True only when the "fromActivity" extra equals "loginActivity". It decides, for both
     * buttons, whether the /auth or the /user endpoints are called.
     */
    private boolean isFromLogin;//是否从登录页面点击忘记密码按钮进入此页面的
    private EditText repasswordEditText;


    private static final String TAG = "ForgetPasswordActivity";
    /**
     * Read from the "isSetPassword" extra, defaulting to false. It only changes the title and the
     * success toast text, not which endpoint is used.
     */
    private boolean isSetPassword;//是否是直接设置新密码
    /**
     * The timer from the latest successful code request. Its ticks disable the button, so normally
     * no second timer starts while one runs. It is cancelled in onDestroy so it stops updating the
     * button after the activity is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dx_activity_forget_password);
        usernameEditText = findViewById(R.id.phone_username);
        verificationCodeEditText=findViewById(R.id.verificationCode);
        newPasswordEditText=findViewById(R.id.password);
        repasswordEditText=findViewById(R.id.repassword);
        btn_phone_get_verificationCode=findViewById(R.id.btn_phone_get_verificationCode);
        btn_service_check=findViewById(R.id.btn_service_check);
        String fromActivity = getIntent().getStringExtra("fromActivity");
        // The null check comes first, so a missing extra leaves isFromLogin false and selects the
        // /user flow.
        if(fromActivity!=null&&fromActivity.equals("loginActivity")){
            isFromLogin=true;
        }
        isSetPassword=getIntent().getBooleanExtra("isSetPassword",false);

        if(isSetPassword){
            TextView tv_title_bar= findViewById(R.id.tv_title_bar);
            tv_title_bar.setText("设置登录密码");
        }

        btn_phone_get_verificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // From login the user is not signed in, so the code is requested by mobile
                    // number; otherwise it is requested by the stored user id and token.
                    if(isFromLogin){
                        get_verificationCode(v);
                    }else{
                        user_get_verificationCode(v);
                    }

            }
        });

        btn_service_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The login flow resets by mobile plus code through /auth/bindPass; the other
                    // flow resets the signed-in account through /user/resetPass.
                    if(isFromLogin){
                        sureOK_old(v);
                    }else{
                        sureOK(v);
                    }
            }
        });

        // When no user name is current, realPhoneNum stays null and the field keeps its layout
        // defaults, so the number must be typed.
        if (DemoHelper.getInstance().getCurrentUsernName() != null) {
            realPhoneNum=AppSPUtils.getValueFromPrefrences("user_mobile","");
            // A stored number outside the login flow locks the field in grey. Its text comes from
            // DxUserMethod.transferStr applied to the stored number, while requests use
            // realPhoneNum directly.
            if(!TextUtils.isEmpty(realPhoneNum)&&!isFromLogin){
                usernameEditText.setEnabled(false);
                usernameEditText.setTextColor(Color.rgb(164,164,164));
                usernameEditText.setCursorVisible(false);
                usernameEditText.setText(DxUserMethod.transferStr(3,4,realPhoneNum));
            }else{
                usernameEditText.setEnabled(true);
                usernameEditText.setTextColor(Color.rgb(0,0,0));
                usernameEditText.setCursorVisible(true);
            }
        }
    }

    @Override
    public void back(View view) {
        // The soft keyboard is hidden after the base class has handled the back action.
        super.back(view);
        hideSoftKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Null when no code request has succeeded yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取验证码(绑定)
     * @param view
     */
    public void get_verificationCode( View view) {
        String phone;
        // The stored number is used only when it is non-empty and the screen was not opened from
        // login; otherwise the trimmed text of the field is used.
        if(!TextUtils.isEmpty(realPhoneNum)&&!isFromLogin){
            phone=realPhoneNum;
        }else{
            phone = usernameEditText.getText().toString().trim();
        }
        // Emptiness is checked before format, so each case shows its own toast and no request is
        // made.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.User_Phone_cannot_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if(!UserOtherMethod.isPhoneNumber(phone)){
            Toast.makeText(this, R.string.User_Phone_cannot_be_legality,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog pd = new ProgressDialog(this);
        // 准备请求网络参数：
        List<String> listp = new ArrayList<String>();
        // Each later entry starts with "&", so joined in order they read, for example,
        // "mobile=<phone>&type=pass" when no token is stored. The first entry must therefore stay
        // first.
        listp.add("mobile" + "=" + phone);
        String kefuuserid=AppSPUtils.getValueFromPrefrences("currentusername","");
        String kfToken=AppSPUtils.getValueFromPrefrences("currenttoken","");

        //如果用户没有退出登录，则此Token不为空
        if(!TextUtils.isEmpty(kfToken)){
            // Added only when a token is stored, so a signed-out user sends just the mobile and
            // type.
            listp.add("&userid" + "=" + kefuuserid);
            listp.add("&token" + "=" + kfToken);
        }

        listp.add("&type"
                + "=pass");



        @SuppressWarnings({ "rawtypes", "unchecked" })
        HttpClientCall_Back HttpClientCall_Back = new HttpClientCall_Back(
                this, "/auth/code", listp, true,new CallBackListener() {

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }
            @Override
            public void isClick() {

            }
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // 120000 ms with a 1000 ms interval gives about 120 ticks, each showing
                // DxUserMethod.timeParse of the remaining milliseconds. onFinish re-enables the
                // button with retry text.
                countDownTimer = new CountDownTimer(120000L,1000L) {
                    @Override
                    public void onTick(long remainTime) {
                        btn_phone_get_verificationCode.setText(DxUserMethod.timeParse(remainTime));
                        btn_phone_get_verificationCode.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        btn_phone_get_verificationCode.setText("重新获取验证码");
                        btn_phone_get_verificationCode.setEnabled(true);
                    }
                }.start();

                // The dialog dismissal and the toast are posted to the UI thread.
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // 进度条显示结束
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), "已经发送成功，请等待！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // Sends the assembled parameter list to /auth/code with get().
        HttpClientCall_Back.get();
    }

    /**
     * 获取验证码(不绑定)
     * @param view
     */
    public void user_get_verificationCode (View view){
        // No phone number is read or checked here; the server request carries only the stored user
        // id and token. With empty preferences the entries read "userid=&token=&type=pass".
        final ProgressDialog pd = new ProgressDialog(this);
        // 准备请求网络参数：
        List<String> listp = new ArrayList<String>();
        String kfToken=AppSPUtils.getValueFromPrefrences("currenttoken","");
        listp.add("userid" + "=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        listp.add("&token" + "=" + kfToken);
        listp.add("&type"
                + "=pass");

        @SuppressWarnings({ "rawtypes", "unchecked" })
        HttpClientCall_Back HttpClientCall_Back = new HttpClientCall_Back(
                this, "/user/code", listp, true,new CallBackListener() {

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }
            @Override
            public void isClick() {

            }
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // Same two-minute countdown as in get_verificationCode, so the button behaves
                // identically in both flows.
                countDownTimer = new CountDownTimer(120000L,1000L) {
                    @Override
                    public void onTick(long remainTime) {
                        btn_phone_get_verificationCode.setText(DxUserMethod.timeParse(remainTime));
                        btn_phone_get_verificationCode.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        btn_phone_get_verificationCode.setText("重新获取验证码");
                        btn_phone_get_verificationCode.setEnabled(true);
                    }
                }.start();

                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 进度条显示结束
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "已经发送成功，请等待！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        HttpClientCall_Back.get();
    }

    /**
     * 密码绑定接口
     * @param view
     */
    public void sureOK_old(View view) {

        String phone;
        // Chooses the number by the same rule as get_verificationCode, then runs the same empty
        // and format checks.
        if(!TextUtils.isEmpty(realPhoneNum)&&!isFromLogin){
            phone=realPhoneNum;
        }else{
            phone = usernameEditText.getText().toString().trim();
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.User_Phone_cannot_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if(!UserOtherMethod.isPhoneNumber(phone)){
            Toast.makeText(this, R.string.User_Phone_cannot_be_legality,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String ver = verificationCodeEditText.getText().toString().trim();

        if (TextUtils.isEmpty(ver)) {
            Toast.makeText(this, R.string.User_VerificationCode_cannot_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String newpas = newPasswordEditText.getText().toString().trim();
        String repass = repasswordEditText.getText().toString().trim();
        // Both fields must be non-empty; whether they match is not compared here, as both hashes
        // are sent.
        if(TextUtils.isEmpty(newpas)||TextUtils.isEmpty(repass)){
            Toast.makeText(this, R.string.Password_cannot_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog pd = new ProgressDialog(this);
        // 准备请求网络参数：
        List<String> listp = new ArrayList<String>();
        listp.add("mobile" + "=" + phone);
        // Each password goes through MD5.getMD5, so only the hashes appear in the request.
        listp.add("&pass" + "=" +  MD5.getMD5(newpas));
        listp.add("&repass" + "=" +  MD5.getMD5(repass));
        listp.add("&code" + "=" + ver);
        @SuppressWarnings({ "rawtypes", "unchecked" })
        HttpClientCall_Back HttpClientCall_Back = new HttpClientCall_Back(
                this, "/auth/bindPass", listp, true,new CallBackListener() {

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }
            @Override
            public void isClick() {

            }
            @Override
            public void onback_true(HttpBackType httpBackType) {
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 进度条显示结束
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "重新设置密码成功！", Toast.LENGTH_LONG).show();

                        // Closes the screen only after the success toast has been queued.
                        finish();
                    }
                });
            }
        });
        HttpClientCall_Back.get();

    }

    /**
     * 直接设置新密码接口
     * @param view
     */
    public void sureOK(View view) {
        // No phone check here, since the account is identified by the stored user id and token.
        String ver = verificationCodeEditText.getText().toString().trim();

        if (TextUtils.isEmpty(ver)) {
            Toast.makeText(this, R.string.User_VerificationCode_cannot_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String newpas = newPasswordEditText.getText().toString().trim();
        String repass = repasswordEditText.getText().toString().trim();
        if(TextUtils.isEmpty(newpas)||TextUtils.isEmpty(repass)){
            Toast.makeText(this, R.string.Password_cannot_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog pd = new ProgressDialog(this);
        // 准备请求网络参数：
        List<String> listp = new ArrayList<String>();
        // The identity goes in the parameter list, while the password hashes and code go in a
        // separate form body.
        listp.add("userid" + "=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        listp.add("&token" + "=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("pass",MD5.getMD5(newpas));
        formBody.add("repass",MD5.getMD5(repass));
        formBody.add("code",ver);

        @SuppressWarnings({ "rawtypes", "unchecked" })
        HttpClientCall_Back HttpClientCall_Back = new HttpClientCall_Back(
                this, "/user/resetPass", listp, true,new CallBackListener() {

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }
            @Override
            public void isClick() {

            }
            @Override
            public void onback_true(HttpBackType httpBackType) {
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 进度条显示结束
                        pd.dismiss();
                        // Only the wording differs between first-time setup and reset.
                        String tipinfo=isSetPassword?"设置密码成功！":"重新设置密码成功！";
                        Toast.makeText(getApplicationContext(),tipinfo, Toast.LENGTH_LONG).show();
                        // RESULT_OK lets the starting activity know the password was changed.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        // post sends the form body built above, unlike the other three requests, which use get.
        HttpClientCall_Back.post(formBody);
    }

}
