/*
 * Shows the result of a money transfer from values passed in the launching Intent. onCreate reads
 * the result code, error text, recipient nickname, amount and payment type, binds the views, and
 * then calls initView to pick the success or failure look. The amount is shown after
 * DxUserMethod.fentoyuan converts it. A bank notice row appears only when the type is "hnpay". The
 * finish button just closes the screen.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseImageView;

public class EaseTransferMoneyResultActivity extends EaseBaseActivity implements View.OnClickListener {

    private TextView tv_transfer_result_bank_tine;

    private EaseImageView iv_transfer_result_stat_icon;

    private TextView tv_transfer_result_stat;

    private TextView tv_transfer_result_sure_show;

    private TextView tv_transfer_result_money;

    private Button btn_transfer_result_finish;

    /**
     * Inside this class this field hides the inherited Activity.RESULT_OK, so here a success code
     * is 0.
     */
    final int RESULT_OK = 0;

    final int RESULT_ERR = -1;
    private int mTransferResult;

    private String mErrMsg;

    private Context mCxt;

    private String mNickName;

    private String mMoney;

    @Override
    protected void onCreate(Bundle arg0){
        super.onCreate(arg0);
        setContentView(R.layout.ease_dx_activity_transfer_sender_stats);
        mCxt = this;

        Intent intent = getIntent();
        // A missing extra defaults to -1, which equals RESULT_ERR, so a launch without a result
        // shows the failure state.
        mTransferResult = intent.getIntExtra("transferResult", -1);
        mErrMsg = intent.getStringExtra("errMsg");
        mNickName = intent.getStringExtra("nickName");
        String money = intent.getStringExtra("money");
        String type = intent.getStringExtra("type");
        mMoney = DxUserMethod.fentoyuan(money);
        iv_transfer_result_stat_icon = (EaseImageView) findViewById(R.id.iv_transfer_result_stat_icon);
        tv_transfer_result_stat = (TextView) findViewById(R.id.tv_transfer_result_stat);

        tv_transfer_result_sure_show = (TextView) findViewById(R.id.tv_transfer_result_sure_show);

        tv_transfer_result_money = (TextView) findViewById(R.id.tv_transfer_result_money);
        tv_transfer_result_money.setText(mMoney);

        btn_transfer_result_finish = (Button) findViewById(R.id.btn_transfer_result_finish);
        btn_transfer_result_finish.setOnClickListener(this);

        tv_transfer_result_bank_tine = (TextView) findViewById(R.id.tv_transfer_result_bank_tine);
        // equals is called on the literal, so a null type hides the notice instead of throwing.
        if("hnpay".equals(type)){
            tv_transfer_result_bank_tine.setVisibility(View.VISIBLE);
        }else{
            tv_transfer_result_bank_tine.setVisibility(View.GONE);
        }
        initView();
    }

    private void initView(){
        // A code other than 0 or -1 matches neither branch and leaves the layout's default icon
        // and texts.
        if (mTransferResult == RESULT_OK) {
            iv_transfer_result_stat_icon.setImageResource(R.drawable.ease_transfer_sender_ok);
            tv_transfer_result_stat.setText("支付成功");
            tv_transfer_result_stat.setTextColor(Color.parseColor("#FF6FCD78"));
            tv_transfer_result_sure_show.setText("待 " + mNickName + " 确认收款");
            tv_transfer_result_sure_show.setVisibility(View.VISIBLE);
        } else if (mTransferResult == RESULT_ERR) {
            iv_transfer_result_stat_icon.setImageResource(R.drawable.ease_transfer_sender_err);
            // A null or empty message both give the plain failure text; any other message is added
            // after a dash.
            if (mErrMsg == null || "".equals(mErrMsg)) {
                tv_transfer_result_stat.setText("支付失败");
            } else {
                tv_transfer_result_stat.setText("支付失败-" + mErrMsg);
            }
            tv_transfer_result_stat.setTextColor(Color.parseColor("#FFD95940"));
            // INVISIBLE rather than GONE keeps the row's space, so the rest of the layout stays
            // where it was.
            tv_transfer_result_sure_show.setVisibility(View.INVISIBLE);
        }
    }

//    ====================activity life cycle==========================

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

//    ====================on click==========================

    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.btn_transfer_result_finish) {
            finish();
        }

    }

}
