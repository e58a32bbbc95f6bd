package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.evvanex.game.max.R;

/**
 * 注册: phone, SMS code and a password. It is the login screen's password setting
 * (/auth/code type=pass, then /auth/bindPass), which opens the account when the number is new.
 */
public class RegisterActivity extends ForgetPasswordActivity {
    @Override
    protected void onCreate(Bundle arg0) {
        getIntent().putExtra("fromActivity", "loginActivity");
        super.onCreate(arg0);
        ((TextView) findViewById(R.id.tv_title_bar)).setText("注册");
    }
}
