/*
 * Shows the promoter rules screen: the back icon closes it, and the apply link opens the
 * application form in ApplyPromotersActivity.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanex.game.max.R;

public class ApplyPromotersRuleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIv_back;
    private TextView mTv_apply_agent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_promoter);
        initView();
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_apply_agent = (TextView) findViewById(R.id.tv_apply_agent);
        
        mIv_back.setOnClickListener(this);
        mTv_apply_agent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply_agent:
                // This screen is not finished here, so leaving the form returns the user to these
                // rules.
                startActivity(new Intent(ApplyPromotersRuleActivity.this, ApplyPromotersActivity.class));
                break;
        }
    }
}
