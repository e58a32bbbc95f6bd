/*
 * Shows the "result" Intent extra in a single TextView.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class SYSResultActivity extends  EaseBaseActivity {
    private TextView tv_sys_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_text_result);

        Intent intent = getIntent();
        String result = intent.getStringExtra("result");

        tv_sys_result = (TextView) findViewById(R.id.tv_sys_result);
        // A null or empty extra leaves the layout's default text in place.
        if (!TextUtils.isEmpty(result)){
            tv_sys_result.setText(result);
        }


    }
}
