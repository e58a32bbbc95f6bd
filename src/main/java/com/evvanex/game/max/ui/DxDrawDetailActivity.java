/*
 * Shows one bill record passed in through intent extras: amount, time, order id and a payment-type
 * label. onCreate reads every extra before initView and bindData, because bindData writes those
 * stored strings into the views initView looks up.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.DataTransfer;
import com.hyphenate.easeui.widget.EaseTitleBar;

public class DxDrawDetailActivity extends BaseActivity{
    private String item_money;
    private String item_detail;
    private String pay_type;
    private String item_state;
    private String item_time;
    private String order_id;

    private View.OnClickListener onClose= new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private TextView mTv_draw_money;//金额
    private TextView mTv_type;
    private TextView mTv_draw_time;//时间
    private TextView mTv_draw_type;//类型
    private TextView mTv_draw_odd_number;//订单id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_bill_detail);

        Intent intent = getIntent();
        // Absent extras come back as null, and the fields keep them as is.
        item_money = intent.getStringExtra("item_money");
        item_detail = intent.getStringExtra("item_detail");
        pay_type = intent.getStringExtra("pay_type");
        item_state = intent.getStringExtra("item_state");
        item_time = intent.getStringExtra("item_time");
        order_id = intent.getStringExtra("order_id");
        initView();
        bindData();
    }

    private void initView() {
        EaseTitleBar title_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setLeftLayoutClickListener(onClose);
        title_bar.setTitle("帐单详情");
        mTv_draw_money = (TextView) findViewById(R.id.tv_draw_money);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mTv_draw_time = (TextView) findViewById(R.id.tv_draw_time);
        mTv_draw_type = (TextView) findViewById(R.id.tv_draw_type);
        mTv_draw_odd_number = (TextView) findViewById(R.id.tv_draw_odd_number);
    }

    private void bindData() {
        mTv_draw_money.setText(item_money);
        mTv_draw_time.setText(item_time);
        mTv_draw_type.setText(getTypeShow(pay_type,item_detail));
        mTv_draw_odd_number.setText(order_id);
    }
    private String getTypeShow(String pay_type,String item_detail){
        // Codes are compared from the constant's side, so a null pay_type falls through to the
        // empty label. "1" and "2" map to fixed names, and "4" formats item_detail through
        // DataTransfer.
        if("1".equals(pay_type)){
            return "支付宝";
        }else if("2".equals(pay_type)){
            return "微信";
        }else if("4".equals(pay_type)){
            return DataTransfer.CardDetail2ShowString(this, item_detail);
        }else {
            return "";
        }
    }
}
