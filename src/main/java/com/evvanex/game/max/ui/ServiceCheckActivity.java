/*
 * Builds its screen in code: a title, a status line and a retry button. It runs one server check
 * when the screen is created and another on each press of the button. Each check first writes a
 * waiting text, and then each HTTP callback overwrites the status line with the outcome.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;

import java.util.ArrayList;

/**
 * 服务检测: asks the app server for its version to tell whether the service can be reached.
 */
public class ServiceCheckActivity extends BaseActivity {
    /**
     * Shared by onCreate and check(): every check and both callbacks write into this one line.
     */
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText("服务检测");
        layout.addView(title);
        result = new TextView(this);
        layout.addView(result);
        Button again = new Button(this);
        again.setText("重新检测");
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        layout.addView(again);
        setContentView(layout);
        // The first check runs as soon as the screen is built, with no tap needed. result must
        // already exist here, because check() writes to it.
        check();
    }

    private void check() {
        result.setText("正在检测...");
        // Sends a GET to /user/getversion with an empty parameter list. The reply's content is
        // never read; only which callback fires matters, and on error back.msg is shown after the
        // colon.
        new HttpClientCall_Back(this, "/user/getversion", new ArrayList<String>(), false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                result.setText("服务正常");
            }

            @Override
            public void onback_error(HttpBackType back) {
                result.setText("服务不可用: " + back.msg);
            }

            @Override
            public void isClick() {
            }
        }).get();
    }
}
