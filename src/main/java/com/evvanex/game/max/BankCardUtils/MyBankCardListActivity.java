/*
 * Shows the user's bank card screen: a title bar whose back action closes it, and an add-card
 * button that opens AddBankCardActivity. The activity is its own click listener and dispatches on
 * view id in onClick.
 */
package com.evvanex.game.max.BankCardUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

public class MyBankCardListActivity extends EaseBaseActivity implements View.OnClickListener {

    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private TextView mTv_add_bank_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
        mContext = this;
        initView();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("我的银行卡");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_add_bank_card = (TextView) findViewById(R.id.tv_add_bank_card);
        // Registering the activity itself routes this click to onClick below, where the id switch
        // matches it; a view with no matching case does nothing.
        mTv_add_bank_card.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_bank_card:
                startActivity(new Intent(mContext, AddBankCardActivity.class));
                break;
        }

    }

}
