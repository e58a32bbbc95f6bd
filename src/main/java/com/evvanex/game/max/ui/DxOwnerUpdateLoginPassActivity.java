/*
 * Sets or changes the login password: an oldpass extra switches the screen to change mode, the two
 * entries must match, and they are sent MD5-hashed to /user/updPass. isClick blocks repeated taps
 * until a validation check fails or the HTTP helper calls back through isClick; on success the
 * screen records that a password exists and closes.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class DxOwnerUpdateLoginPassActivity extends BaseActivity {

    private Activity myActivity;
    private EaseTitleBar easeTitleBar;
    private EditText edit_repass_password;
    private EditText edit_repass_repassword;
    /**
     * Double-submit guard: cleared on tap, set again on a validation failure or by the request's
     * isClick callback.
     */
    private boolean isClick = true;
    /**
     * Current password from the caller; non-empty means change mode, while empty or missing means
     * setting a password for the first time.
     */
    private String oldpassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_owner_repassword);
        oldpassword = getIntent().getStringExtra("oldpass");

        edit_repass_password = (EditText) findViewById(R.id.edit_repass_password);
        edit_repass_repassword = (EditText) findViewById(R.id.edit_repass_repassword);

        if(!TextUtils.isEmpty(oldpassword)){
            edit_repass_password.setHint("请输入新密码");
            edit_repass_repassword.setHint("请再次输入新密码");
        }


        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick) {
                    return;
                }
                isClick = false;
                changRealname();
            }
        });
        myActivity = this;
        easeTitleBar = (EaseTitleBar) findViewById(R.id.title_bar);

        if(!TextUtils.isEmpty(oldpassword)){
            easeTitleBar.setTitle("修改密码");
        }else{
            easeTitleBar.setTitle("设置密码");
        }
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 修改密码
     */
    private void changRealname() {
        // Entries are trimmed before the checks, so whitespace-only input counts as empty.
        final String pass = edit_repass_password.getText().toString().trim();
        String repass = edit_repass_repassword.getText().toString().trim();
        if (pass.equals("")) {
            Toast.makeText(myActivity, "请输入密码", Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        } else if (repass.equals("")) {
            Toast.makeText(myActivity, "请再次输入密码", Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        } else if (!repass.equals(pass)) {
            Toast.makeText(myActivity, "两次输入密码不相符", Toast.LENGTH_SHORT).show();
            isClick = true;
            return;
        }
        // userid and token travel in the query pieces, while the passwords go in the form body
        // posted below.
        final String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        final String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> list_body = new ArrayList<String>();
        list_body.add("userid=" + userid);
        list_body.add("&token=" + token);
        FormBody.Builder formBody = new FormBody.Builder();
        // Both entries are MD5-hashed before they are added to the form, so the typed text itself
        // is not sent.
        formBody.add("pass", MD5.getMD5(pass));
        formBody.add("repass", MD5.getMD5(repass));
        // The old password, also hashed, is sent only in change mode.
        if(!TextUtils.isEmpty(oldpassword)){
            formBody.add("oldpass", MD5.getMD5(oldpassword));
        }
        HttpClientCall_Back back_genurl = new HttpClientCall_Back(
                myActivity, "/user/updPass", list_body, true, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType backtype) {
                Toast.makeText(myActivity, "修改成功", Toast.LENGTH_SHORT).show();
                // Marks that the account now has a login password, stored as the string "true".
                AppSPUtils.setValueToPrefrences("user_loginpass",String.valueOf(true));
                finish();
            }

            @Override
            public void onback_error(HttpBackType backtype) {

            }

            @Override
            public void isClick() {
                isClick = true;
            }
        });
        back_genurl.post(formBody);
    }
}
