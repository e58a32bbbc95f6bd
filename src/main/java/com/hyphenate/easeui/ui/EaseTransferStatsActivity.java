/*
 * Shows one chat money transfer and lets its receiver answer it while it is waiting. onCreate
 * copies the transfer's details from the intent extras, binds the views and the two answer taps,
 * then calls showStat. showStat rebuilds every view from mStat, the two times and whether the
 * current user is the receiver, so it can be called again at any point. answer sends one server
 * request through an HnapayClientRequest; a successful reply changes mStat and mEndTime, updates
 * the chat message and redraws. onDestroy passes the last request object its teardown call.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HnaTransferCheckStatus;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * One transfer's state, opened from its chat bubble (DrawTransferProcess) after the server was
 * asked for it. transferStat: 0 waiting, 1 received, 2 sent back (or timed out). The receiver
 * (transferGrabid) of a waiting transfer accepts it (/transfer/confirmReceive) or sends it back
 * (/transfer/refuseReceive); the chat message's "transferStatus" then follows and the screen's
 * result is RESULT_OK with the new "transferStat".
 */
public class EaseTransferStatsActivity extends EaseBaseActivity {

    /**
     * Sent unchanged, together with mOrderId, in both the accept and the refuse request.
     */
    private String mTime;
    private String mOrderId;
    private String mGrabid;
    private String mCurUserId;
    private String mStartTime;
    private String mEndTime;
    /**
     * Turned into a string and passed to DxUserMethod.fentoyuan for display after the yen sign; it
     * is 0 when the extra is missing.
     */
    private int mMoney;
    /**
     * Holds HnaTransferCheckStatus values. showStat treats any value other than drawed, reJect or
     * timeout as still waiting.
     */
    private int mStat;
    private EMMessage mMessage;

    private ImageView iv_icon;
    private TextView tv_state;
    private TextView tv_hint;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private Button btn_accept;
    private TextView tv_refuse;
    /**
     * Each answer replaces this object. Only the latest one gets activityDestory in onDestroy.
     */
    private HnapayClientRequest clientRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_dx_activity_transfer_receive_stats);

        Intent intent = getIntent();
        mTime = intent.getStringExtra("transferTime");
        mMoney = intent.getIntExtra("transferMoney", 0);
        mStartTime = intent.getStringExtra("transferStartTime");
        mEndTime = intent.getStringExtra("transferEndTime");
        mGrabid = intent.getStringExtra("transferGrabid");
        mCurUserId = intent.getStringExtra("transferCurUserId");
        mOrderId = intent.getStringExtra("transferSerialNumber");
        mMessage = intent.getParcelableExtra("transferEMMsg");
        // Without the extra, the screen opens as unDrawed.
        mStat = intent.getIntExtra("transferStat", HnaTransferCheckStatus.unDrawed);

        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("转账详情");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_icon = (ImageView) findViewById(R.id.iv_transfer_stats_icon);
        tv_state = (TextView) findViewById(R.id.tv_transfer_stats_state);
        tv_hint = (TextView) findViewById(R.id.tv_transfer_stats_hint);
        tv_start_time = (TextView) findViewById(R.id.tv_transfer_stats_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_transfer_stats_end_time);
        btn_accept = (Button) findViewById(R.id.btn_transfer_stats_accept);
        tv_refuse = (TextView) findViewById(R.id.tv_transfer_stats_refuse);
        ((TextView) findViewById(R.id.tv_transfer_stats_money)).setText("\u00a5" + DxUserMethod.fentoyuan(String.valueOf(mMoney)));

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        // This runs last because showStat writes to every view field bound above.
        showStat();
    }

    /**
     * A null current user is never the receiver, so that screen gets the sender's texts and no
     * buttons.
     */
    private boolean isReceiver() {
        return mCurUserId != null && mCurUserId.equals(mGrabid);
    }

    /**
     * Hiding both buttons and clearing the end time first means a redraw after an answer drops the
     * waiting state. Only the final branch with receiver true shows the buttons. For example, when
     * mStat is drawed and the user is the receiver, it shows the received text, the wallet hint
     * and the receive time.
     */
    private void showStat() {
        boolean receiver = isReceiver();
        btn_accept.setVisibility(View.GONE);
        tv_refuse.setVisibility(View.GONE);
        tv_start_time.setText("转账时间：" + DxUserMethod.timeStamp2Date(mStartTime, null, true));
        tv_end_time.setText("");
        if (mStat == HnaTransferCheckStatus.drawed) {
            iv_icon.setImageResource(R.drawable.dx_icon_transfer_enve3);
            tv_state.setText(receiver ? "你已收钱" : EaseUserUtils.getCanUserName(mGrabid) + "已收钱");
            tv_hint.setText(receiver ? "已存入零钱" : "");
            tv_end_time.setText("收钱时间：" + DxUserMethod.timeStamp2Date(mEndTime, null, true));
        } else if (mStat == HnaTransferCheckStatus.reJect || mStat == HnaTransferCheckStatus.timeout) {
            iv_icon.setImageResource(R.drawable.dx_icon_transfer_enve2);
            tv_state.setText("已退还");
            tv_hint.setText(receiver ? "" : "已退还到零钱");
            tv_end_time.setText("退还时间：" + DxUserMethod.timeStamp2Date(mEndTime, null, true));
        } else {
            iv_icon.setImageResource(R.drawable.dx_icon_transfer_enve1);
            if (receiver) {
                tv_state.setText("待你收钱");
                tv_hint.setText("1天内未确认，将退还给对方");
                btn_accept.setVisibility(View.VISIBLE);
                tv_refuse.setVisibility(View.VISIBLE);
            } else {
                tv_state.setText("待" + EaseUserUtils.getCanUserName(mGrabid) + "确认收钱");
                tv_hint.setText("1天内对方未确认，将退还给你");
            }
        }
    }

    /** accept: take the money; else send it back to the sender. */
    private void answer(final boolean accept) {
        // Both controls stay disabled until a callback runs, which stops a second request while
        // one is pending. After success, showStat hides them anyway because mStat is no longer
        // waiting.
        btn_accept.setEnabled(false);
        tv_refuse.setEnabled(false);
        clientRequest = new HnapayClientRequest(this);
        clientRequest.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int flag, String result) {
                btn_accept.setEnabled(true);
                tv_refuse.setEnabled(true);
                JSONObject reply;
                // A reply that is not JSON is treated like a null reply and gets the generic
                // failure toast.
                try {
                    reply = JSON.parseObject(result);
                } catch (Exception e) {
                    reply = null;
                }
                // Only code "0" counts as success. Any other code shows the server's "msg" and
                // leaves mStat unchanged.
                if (reply == null || !"0".equals(reply.getString("code"))) {
                    Toast.makeText(EaseTransferStatsActivity.this, reply == null ? "操作失败" : reply.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                mStat = accept ? HnaTransferCheckStatus.drawed : HnaTransferCheckStatus.reJect;
                JSONObject data = reply.getJSONObject("data");
                // If the reply has no update_time, the end time from the intent is kept.
                if (data != null && data.getString("update_time") != null) {
                    mEndTime = data.getString("update_time");
                }
                // The status is stored as the int's string form and written back through the chat
                // SDK, so the bubble can show the new state.
                if (mMessage != null) {
                    mMessage.setAttribute("transferStatus", String.valueOf(mStat));
                    EMClient.getInstance().chatManager().updateMessage(mMessage);
                }
                showStat();
                // The activity is not finished here; the caller gets this result when the user
                // leaves.
                setResult(Activity.RESULT_OK, new Intent().putExtra("transferStat", mStat));
            }

            @Override
            public void resultERR(int flag, String error) {
                btn_accept.setEnabled(true);
                tv_refuse.setEnabled(true);
                Toast.makeText(EaseTransferStatsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        // Both calls take the same two values; only the endpoint differs.
        if (accept) {
            clientRequest.transferConfirmReceive(mTime, mOrderId);
        } else {
            clientRequest.transferRefuseReceive(mTime, mOrderId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clientRequest != null) {
            clientRequest.activityDestory();
        }
    }
}
