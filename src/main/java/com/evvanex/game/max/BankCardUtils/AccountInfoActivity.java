/*
 * Shows the account information screen: onCreate inflates the layout, and initView wires the title
 * bar and looks up the name, ID and phone number text views. The title bar's right action opens
 * UpdateAccountInfoActivity and its left action closes this screen.
 */
package com.evvanex.game.max.BankCardUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

//账户信息
public class AccountInfoActivity extends BaseActivity {
    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private TextView mTv_real_name;
    private TextView mTv_real_id;
    private TextView mTv_real_phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the click listeners below can build an Intent, because inside an anonymous
        // listener this refers to the listener, not the activity.
        mContext = this;
        setContentView(R.layout.activity_account_info);
        initView();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("账户信息");
        mTitle_bar.setRightView("修改信息");
        mTitle_bar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,UpdateAccountInfoActivity.class);
                startActivity(intent);
            }
        });
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These lookups run after setContentView in onCreate, because before it findViewById has
        // no layout to search.
        mTv_real_name = (TextView) findViewById(R.id.tv_real_name);
        mTv_real_id = (TextView) findViewById(R.id.tv_real_ID);
        mTv_real_phone_number = (TextView) findViewById(R.id.tv_real_phone_number);
    }
}
