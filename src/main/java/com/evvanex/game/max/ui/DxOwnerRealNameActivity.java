/*
 * Collects the user's real name and saves it to the server through /user/setInfo. The OK button
 * runs changRealname only while isClick is true and clears it first, so only one request runs at a
 * time. The HTTP helper's isClick callback or an empty input turns the gate back on. After a
 * successful save, the trimmed name is stored in preferences and the screen closes, first opening
 * the add-bank-card screen when it was started from there.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DxOwnerRealNameActivity extends BaseActivity {


    private static final String TAG = DxOwnerRealNameActivity.class.getSimpleName();

    private EditText edit_realname;
    private Activity myActivity;
    private DxTitleBar easeTitleBar;
    /**
     * Tap gate for the OK button; it stays false from a tap until the request finishes or the
     * input is rejected.
     */
    private boolean isClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_owner_realname);
        edit_realname = (EditText) findViewById(R.id.edit_realname);
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    isClick = false;
                    changRealname();
                }
            }
        });
        myActivity = this;
        easeTitleBar = (DxTitleBar) findViewById(R.id.title_bar);
        easeTitleBar.setTitle("真实姓名");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 去修改真实姓名
     *
     */
    private void changRealname() {
        // Trimming first means input made only of spaces becomes empty and is rejected.
        String realname = edit_realname.getText().toString().trim();
        if (!"".equals(realname) && realname != null) {
            final String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
            String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
            ArrayList<String> tail = new ArrayList<>();
            tail.add("userid=" + userid);
            tail.add("&token=" + token);
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("key", "realname");
            // The value is read from the field again and trimmed, so it matches realname unless
            // the text changes in between.
            builder.add("val", edit_realname.getText().toString().trim());
            new HttpClientCall_Back(myActivity, "/user/setInfo", tail, false, new CallBackListener() {
                @Override
                public void onback_true(HttpBackType backmsg) {
                    // Saved from the field at reply time and trimmed the same way as the value
                    // that was sent.
                    AppSPUtils.setValueToPrefrences("user_realname", edit_realname.getText().toString().trim());
                    String from = getIntent().getStringExtra("from");
                    if (from != null && !"".equals(from)) {
                        // Only the exact extra FROM_ADDBANKCARD opens the add-bank-card screen;
                        // any other non-empty value, or no value at all, just closes this screen.
                        if (from.equals("FROM_ADDBANKCARD")) {
                            Intent intent = new Intent(getBaseContext(), DxOwnerMainAddBankcardActivity.class);
                            startActivityForResult(intent, 1);
                        }
                        finish();
                    } else {
                        finish();
                    }
                }

                @Override
                public void isClick() {
                    isClick = true;
                }

                @Override
                public void onback_error(HttpBackType backmsg) {

                }
            }).post(builder);
        } else {
            // 不发请求，按钮需重新可点
            isClick = true;
            Toast.makeText(DxOwnerRealNameActivity.this, "真实姓名不能空！", Toast.LENGTH_SHORT).show();
        }
    }
}
