/*
 * Shows one recharge bill. onCreate copies six string extras into fields, initView binds the title
 * bar and six TextViews, and initData fills them, so initView must run first. The pay_type code
 * picks the payment label. "1" and "2" give fixed names, "4" builds card text from item_detail,
 * and any other code, including a missing one, shows an empty string.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.DataTransfer;
import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * 充值详情页
 */

public class DxRechargeDetailActivity extends BaseActivity {

    TextView mTv_from_card;
    TextView mTv_recharge_money;
    TextView mTv_recharge_state;
    TextView mTv_recharge_time;
    TextView mTv_recharge_type;
    TextView mTv_recharge_orderid;



    private String item_money;
    private String item_detail;
    private String pay_type;
    private String item_state;
    private String item_time;
    private String order_id;

    private View.OnClickListener onClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DxRechargeDetailActivity.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bill_detail);
        // An extra that the caller did not put arrives as null, and the matching TextView then
        // shows nothing.
        Intent intent = getIntent();
        item_money = intent.getStringExtra("item_money");
        item_detail = intent.getStringExtra("item_detail");
        pay_type = intent.getStringExtra("pay_type");
        item_state = intent.getStringExtra("item_state");
        item_time = intent.getStringExtra("item_time");
        order_id = intent.getStringExtra("order_id");
        initView();
        initData();
    }

    private void initData() {
        // Both lookups use the same codes. For pay_type "2", the source field and the type field
        // both show "微信". For "4", the source field gets the full card text and the type field
        // gets the short form.
        String from_Card = getTypeShow(pay_type, item_detail);
        mTv_from_card.setText(from_Card);
        mTv_recharge_money.setText(item_money);
        mTv_recharge_state.setText(item_state);
        mTv_recharge_time.setText(item_time);
        mTv_recharge_type.setText(getTypeShow_card(pay_type, item_detail));
        mTv_recharge_orderid.setText(order_id);
    }

    private void initView() {
        EaseTitleBar title_bar = (EaseTitleBar) findViewById(R.id.title_bar);//顶部标题栏
        title_bar.setLeftLayoutClickListener(onClose);
        title_bar.setTitle("帐单详情");

        mTv_from_card = (TextView) findViewById(R.id.tv_from_card);
        mTv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        mTv_recharge_state = (TextView) findViewById(R.id.tv_recharge_state);
        mTv_recharge_time = (TextView) findViewById(R.id.tv_recharge_time);
        mTv_recharge_type = (TextView) findViewById(R.id.tv_recharge_type);
        mTv_recharge_orderid = (TextView) findViewById(R.id.tv_recharge_orderid);
    }

    /**
     * 充值方式
     */
    private String getTypeShow(String pay_type, String item_detail) {
        // Comparing against the literal first means a null pay_type falls through to the empty
        // string instead of throwing.
        if ("1".equals(pay_type)) {
            return "支付宝";
        } else if ("2".equals(pay_type)) {
            return "微信";
        } else if ("4".equals(pay_type)) {
            return DataTransfer.CardDetail2ShowString(this, item_detail);
        }
        return "";
    }

    /**
     * 充值类型
     */
    private String getTypeShow_card(String pay_type, String item_detail) {
        // Matches getTypeShow except that code "4" uses the short card text.
        if ("1".equals(pay_type)) {
            return "支付宝";
        } else if ("2".equals(pay_type)) {
            return "微信";
        } else if ("4".equals(pay_type)) {
            return DataTransfer.CardDetail2ShowString_Short(this, item_detail);
        }
        return "";
    }
}
