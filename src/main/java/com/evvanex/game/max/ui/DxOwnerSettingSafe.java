/*
 * Builds the account-and-security settings screen. The account, real-name and mobile rows are
 * filled once from stored preferences. The login-password rows wait until a /user/getInfo request
 * stores the server's "loginpass" flag under "user_loginpass" and then calls initView. That
 * preference is shared state: initView and the click listener both read it to choose between
 * changing and setting a password. Changing a password first asks for the old one in a dialog,
 * posts its MD5 hash to /user/chkPass, and only on success opens the update screen.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.EditDialog;
import com.evvanex.game.max.R;
import com.evvanex.game.max.widget.DxContactItemView;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DxOwnerSettingSafe extends BaseActivity {
    private TextView right_text_realname;
    private DxContactItemView applicationItem;
    private EaseTitleBar easeTitleBar;
    private EaseImageView easeImageView;
    private TextView textView;
    private SettingMainItemClickListener clickListener;
    private Activity myActivity;
    LinearLayout mEditLayout;
    private EditText mEditText;
    private boolean isClick = true;
    /**
     * Request code for the set-password screen; onActivityResult matches it, together with
     * RESULT_OK, to fetch the password flag again so the row labels switch.
     */
    private static int REQUEST_SET_LOGIN_PASS = 123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickListener=new SettingMainItemClickListener();
        myActivity=this;
        setContentView(R.layout.dx_owner_setting_accountandsafe);
        // Inflated once with no parent and reused as the content of every change-password dialog,
        // so confirmOldLoginPass always reads the same EditText instance.
        mEditLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.edit_layout, null);
        mEditText = (EditText) mEditLayout
                        .findViewById(R.id.editText);
        // The password variation makes the field hide typed characters.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        easeTitleBar=findViewById(R.id.title_bar);
        easeTitleBar.setTitle("账号与安全");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //画出账号
        applicationItem= (DxContactItemView) findViewById(R.id.group_account);
        applicationItem.setUnreadCount(AppSPUtils.getValueFromPrefrences("user_userid","")+"   ");
        textView=applicationItem.findViewById(R.id.name);
        textView.setText("账号");
        easeImageView=applicationItem.findViewById(R.id.avatar);
        easeImageView.setVisibility(View.GONE);
        applicationItem.setOnClickListener(clickListener);
        //画出真实姓名
        applicationItem= (DxContactItemView) findViewById(R.id.group_realname);
        applicationItem.setUnreadCount(AppSPUtils.getValueFromPrefrences("user_realname","")+"   ");
        easeImageView= applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.color.color_transparent);
        easeImageView.setVisibility(View.GONE);
        textView=applicationItem.findViewById(R.id.name);
        textView.setText("真实姓名");
        // Writes the DxUserMethod.transferStr form of the stored real name into this row's
        // dxunread_msg_number view, after setUnreadCount was given the raw value.
        right_text_realname=applicationItem.findViewById(R.id.dxunread_msg_number);
        right_text_realname.setText(DxUserMethod.transferStr(AppSPUtils.getValueFromPrefrences("user_realname","")));
        applicationItem.setOnClickListener(clickListener);
        //画出手机号
        applicationItem= (DxContactItemView) findViewById(R.id.group_mobile);
        // The mobile number goes through the three-argument transferStr with 3 and 4 before it is
        // shown.
        String s = DxUserMethod.transferStr(3,4, AppSPUtils.getValueFromPrefrences("user_mobile", ""));
        applicationItem.setUnreadCount(s+"   ");
        easeImageView= applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.color.color_transparent);
        easeImageView.setVisibility(View.GONE);
        textView=applicationItem.findViewById(R.id.name);
        textView.setText("手机号");
        applicationItem.setOnClickListener(clickListener);
        // The password rows are not drawn here; they appear only once getInfo's success callback
        // runs initView.
        getInfo();

    }
    private void initView(){
        // A missing key defaults to "true", so without a stored flag the row reads as change
        // password. Boolean.parseBoolean yields false for any text other than "true" (ignoring
        // case).
        Boolean aBoolean = Boolean.parseBoolean(AppSPUtils.getValueFromPrefrences("user_loginpass", String.valueOf(true)));
        applicationItem= (DxContactItemView) findViewById(R.id.group_loginpass);
        applicationItem.setVisibility(View.VISIBLE);
        easeImageView= applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.color.color_transparent);
        easeImageView.setVisibility(View.GONE);
        textView=applicationItem.findViewById(R.id.name);
        String text = "修改登录密码";
        // With no password on the account, the same row offers to set one instead.
        if (! aBoolean){
            text = "设置登录密码";
        }
        textView.setText(text);
        applicationItem.setOnClickListener(clickListener);


        // The forgot-password row is shown only when a password exists; otherwise it is hidden.
        applicationItem= (DxContactItemView) findViewById(R.id.set_loginpass);
        if (!aBoolean){
            applicationItem.setVisibility(View.GONE);
        }else {
            applicationItem.setVisibility(View.VISIBLE);
            easeImageView= applicationItem.findViewById(R.id.avatar);
            easeImageView.setImageResource(R.color.color_transparent);
            easeImageView.setVisibility(View.GONE);
            textView=applicationItem.findViewById(R.id.name);
            textView.setText("忘记登录密码");
            applicationItem.setOnClickListener(clickListener);
        }
    }
    /**
     * Every parameter after the first carries its own leading "&".
     */
    private void getInfo() {
        final List<String> urlparams=new ArrayList<>();
        urlparams.add("userid="+AppSPUtils.getValueFromPrefrences("currentusername",""));
        urlparams.add("&token="+AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final HttpClientCall_Back httpClientCall_back=new HttpClientCall_Back(this, "/user/getInfo",urlparams, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                JSONObject data = httpBackType.data;
                try {

                    // Stored as a string so that initView and the click listener read one shared
                    // key. If "loginpass" is missing, getBoolean throws, the exception is printed,
                    // and initView does not run.
                    AppSPUtils.setValueToPrefrences("user_loginpass", String.valueOf(data.getBoolean("loginpass")));
                    initView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }

            @Override
            public void isClick() {

            }
        });
        httpClientCall_back.get();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_LOGIN_PASS && resultCode == RESULT_OK){
            getInfo();

        }
    }

    /**
     * 修改登录密码
     */
    public void changLoginPassDialog() {
        // A new dialog is built on each call, but it shows the shared mEditLayout, so its field
        // still holds any text left from the previous attempt.
        new EditDialog(this)
            .setTitle("输入原密码")
            .setCancelable(false)
            .setView(mEditLayout)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isClick) {
                        return;
                    } else {
                        confirmOldLoginPass();
                        return;
                    }
                }
            }).builder().show();

    }

    /**
     * 确认原密码
     */
    public void confirmOldLoginPass() {
        // Whitespace-only input shows a prompt toast and sends no request.
        if(mEditText.getText().toString().trim().equals("")){
            Toast.makeText(myActivity, "输入原密码", Toast.LENGTH_SHORT).show();
        }else{
            final String userid=AppSPUtils.getValueFromPrefrences("currentusername","");
            final String token=AppSPUtils.getValueFromPrefrences("currenttoken","");
            final String oldnpass=mEditText.getText().toString().trim();
            final List<String> urlparams=new ArrayList<>();
            urlparams.add("userid="+userid);
            urlparams.add("&token="+token);
            FormBody.Builder formBody=new FormBody.Builder();
            // Only the MD5 hash is posted; the plain trimmed text is kept for the next screen.
            formBody.add("pass", MD5.getMD5(oldnpass));
            final HttpClientCall_Back httpClientCall_back=new HttpClientCall_Back(myActivity, "/user/chkPass",
                    urlparams, false, new CallBackListener() {
                @Override
                public void onback_true(HttpBackType httpBackType) {
                    // On success the plain old password is handed over as the "oldpass" extra, and
                    // this screen closes.
                    Intent intent=new Intent(myActivity, DxOwnerUpdateLoginPassActivity.class)
                            .putExtra("oldpass",oldnpass);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onback_error(HttpBackType httpBackType) {
                    // Clears the field on the UI thread so the user retypes the old password.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.setText("");
                        }
                    });
                }

                @Override
                public void isClick() {
                    isClick=true;
                }
            });
            httpClientCall_back.post(formBody);
        }

    }

    class SettingMainItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.group_loginpass:
                    // Reads the same preference and default as initView, so the action always
                    // matches the label shown.
                    Boolean aBoolean = Boolean.parseBoolean(AppSPUtils.getValueFromPrefrences("user_loginpass", String.valueOf(true)));
                    if (aBoolean){
                        changLoginPassDialog();
                    }else {

                        // With no password, opens ForgetPasswordActivity in set mode for a result,
                        // which onActivityResult uses to refresh the flag.
                        Intent intent1 = new Intent(myActivity, ForgetPasswordActivity.class).putExtra("isSetPassword", true);
                        myActivity.startActivityForResult(intent1,REQUEST_SET_LOGIN_PASS);
                    }
                    break;
                case R.id.set_loginpass:
                    // Started without a result, so returning from it does not refetch the flag.
                    Intent intent = new Intent(myActivity, ForgetPasswordActivity.class);
                    myActivity.startActivity(intent);
                    break;
                case R.id.group_realname:
                    // The real-name editor opens only while no real name is stored; otherwise the
                    // tap does nothing.
                    if (!AppSPUtils.getValueFromPrefrences("user_realname","").equals("")){
                        return;
                    }
                    Intent intent2 = new Intent(getBaseContext(), DxOwnerRealNameActivity.class);
                    startActivityForResult(intent2,6);
                    break;
            }
        }
    }
}
