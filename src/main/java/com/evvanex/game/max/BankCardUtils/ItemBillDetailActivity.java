/*
 * Shows one trade record passed in the launching intent under the "bill_detail" extra. onCreate
 * unpacks the serialized record, initView binds the title bar and five text views, and bindData
 * fills them. The trade type code picks a label and which amount field is shown; time, request id
 * and serial number are copied straight from the record.
 */
package com.evvanex.game.max.BankCardUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.bean.WeiBaoTradeRecordBean;
import com.hyphenate.easeui.widget.EaseTitleBar;

public class ItemBillDetailActivity extends BaseActivity {
    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private TextView mTv_money;
    private TextView mTv_type;
    private TextView mTv_time;
    private TextView mTv_order_number;
    private TextView mTv_serial_number;
    private WeiBaoTradeRecordBean.DataBean.RecordsBean mBill_detail;
    /**
     * These trade type codes are compared against getTradeType in bindData; an unrecognized code
     * gets an empty label.
     */
    private final String recharge = "WEBOX_RECHARGE";                   //充值
    private final String redPackage = "WEBOX_REDPACKET";                //普通红包
    private final String transfer = "WEBOX_TRANSFER";                   //转账
    private final String withDrawal = "WEBOX_WITHHOLDING";              //提现
    private final String redpackage_refund = "WEBOX_REDPACKET_REFUND";  //红包退款
    private final String transfer_refund = "WEBOX_TRANSFER_REFUND";     //转账退款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_bill_detail);
        // bindData dereferences this record without a check, so the intent must carry a
        // RecordsBean under this key.
        mBill_detail = (WeiBaoTradeRecordBean.DataBean.RecordsBean) getIntent().getSerializableExtra("bill_detail");
        // initView must run first because bindData writes into the views it looks up.
        initView();
        bindData();
    }

    private void initView() {
        mContext = this;
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("账单详情");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_money = (TextView) findViewById(R.id.tv_money);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mTv_order_number = (TextView) findViewById(R.id.tv_order_number);
        mTv_serial_number = (TextView) findViewById(R.id.tv_serial_number);

    }

    private void bindData() {
        String tradeType = mBill_detail.getTradeType();
        // Calling equals on the constant keeps a null trade type from throwing; it simply falls
        // through to the final else branch.
        if (recharge.equals(tradeType)) {
            mTv_type.setText("充值");
            mTv_money.setText(DxUserMethod.fentoyuan(mBill_detail.getAmount()) + "元");
        } else if (redPackage.equals(tradeType)) {
            mTv_type.setText("普通红包");
            mTv_money.setText(DxUserMethod.fentoyuan(mBill_detail.getAmount()) + "元");
        } else if (transfer.equals(tradeType)) {
            mTv_type.setText("转账");
            mTv_money.setText(DxUserMethod.fentoyuan(mBill_detail.getAmount()) + "元");
        } else if (withDrawal.equals(tradeType)) {
            // Withdrawals show getArrivalAmount, while every other branch, including the default,
            // shows getAmount; each amount goes through DxUserMethod.fentoyuan and gets '元'
            // appended.
            mTv_type.setText("提现");
            mTv_money.setText(DxUserMethod.fentoyuan(mBill_detail.getArrivalAmount()) + "元");
        } else if (redpackage_refund.equals(tradeType)) {
            mTv_type.setText("红包退款");
            mTv_money.setText(DxUserMethod.fentoyuan(mBill_detail.getAmount()) + "元");
        } else if (transfer_refund.equals(tradeType)) {
            mTv_type.setText("转账退款");
            mTv_money.setText(DxUserMethod.fentoyuan(mBill_detail.getAmount()) + "元");
        }else {
            mTv_type.setText("");
            mTv_money.setText(DxUserMethod.fentoyuan(mBill_detail.getAmount()) + "元");
        }

        mTv_time.setText(mBill_detail.getCompleteDateTime());
        mTv_order_number.setText(mBill_detail.getRequestId());
        mTv_serial_number.setText(mBill_detail.getSerialNumber());
    }
}
