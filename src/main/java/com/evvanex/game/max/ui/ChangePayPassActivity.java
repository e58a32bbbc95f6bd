/*
 * Sets a six-digit payment password. The two entries are checked, MD5-hashed and posted to
 * "/user/updPayPass" with the stored user id and token, and the screen closes when the server
 * replies with errorcode 0. The isClick flag lets only one submission run at a time; each
 * validation failure and the request's isClick callback turn it back on. An old password from the
 * intent is hashed and sent only when it is not the empty string.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import okhttp3.FormBody;

public class ChangePayPassActivity extends BaseActivity {
    private EaseTitleBar easeTitleBar;
    private EditText et_passWord;
    private EditText et_rePassWord;
    private Button btn_confirm;
    private String oldPayPass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepaypass);
        oldPayPass = getIntent().getStringExtra("oldPayPass");
        initView();
    }
    private void initView(){
        easeTitleBar = (EaseTitleBar)findViewById(R.id.title_bar);
        easeTitleBar.setTitle("设置密码");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_passWord = (EditText)findViewById(R.id.et_passWord);
        et_rePassWord = (EditText) findViewById(R.id.et_rePassWord);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Further taps are ignored until isClick is set true again.
                if (isClick) {
                    isClick =false;
                    changePayPass();
                }

            }
        });
    }
    private boolean isClick=true;

    private void changePayPass() {
        String passWord = et_passWord.getText().toString().trim();
        String rePassWord = et_rePassWord.getText().toString().trim();

        // Length is checked first and only for non-empty fields, so "12345" fails here while a
        // blank field passes on to the checks below. For example, "123456" with a blank second
        // field reaches the toast asking for the second entry.
        if ((!TextUtils.isEmpty(passWord)&&passWord.length()!=6)||(!TextUtils.isEmpty(rePassWord)&&rePassWord.length()!=6)) {
            Toast.makeText(ChangePayPassActivity.this, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
            isClick =true;
            return;
        }

        if ("".equals(passWord)) {
            Toast.makeText(ChangePayPassActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            isClick =true;
            return;
        }
        if ("".equals(rePassWord)) {
            Toast.makeText(ChangePayPassActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
            isClick =true;
            return;
        }

        if (!rePassWord.equals(passWord)) {
            Toast.makeText(ChangePayPassActivity.this, "两次输入密码不相符", Toast.LENGTH_SHORT).show();
            isClick =true;
            return;
        }


        // Both values come from shared preferences with "" as the default; the second list entry
        // carries its own "&" separator.
        String userID = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + userID);
        list.add( "&token=" + token);

        FormBody.Builder builder = new FormBody.Builder();
        // The form carries the MD5 hashes of the trimmed entries rather than the text itself.
        builder.add("pass", MD5.getMD5(passWord));
        builder.add("repass", MD5.getMD5(rePassWord));

        // The old password is added only when the extra held a non-empty string.
        if (!"".equals(oldPayPass)) {
            builder.add("oldpass", MD5.getMD5(oldPayPass));
        }

        HttpClientCall_Back clientCall = new HttpClientCall_Back(this, "/user/updPayPass", list, true, new CallBackListener() {
             @Override
            public void onback_true(HttpBackType response) {
                 // Any non-zero errorcode, like onback_error, leaves the screen open with no
                 // message.
                 if (response.errorcode == 0) {
                         Toast.makeText(ChangePayPassActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                         finish();
                     }
            }

            @Override
            public void onback_error(HttpBackType response) {
            }

            @Override
            public void isClick() {
                isClick=true;
            }

        });
        // The form body goes to post, while the user id and token travel in the list given to the
        // constructor.
        clientCall.post(builder);

    }
}
