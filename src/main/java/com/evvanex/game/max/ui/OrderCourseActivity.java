/*
 * Shows the order tutorial screen. The shared help-text layout takes its title and body from
 * string resources, and the title bar's left button closes the screen.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * 优选订单“查看教程”：如何领券购物、分享赚佣金与提现的步骤。
 */
public class OrderCourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout serves the FAQ screen. Only the title and body resources differ.
        setContentView(R.layout.activity_order_help_text);
        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.order_help_title_bar);
        titleBar.setTitle(getString(R.string.shop_order_course_title));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_order_help_text)).setText(R.string.shop_order_course_text);
    }
}
