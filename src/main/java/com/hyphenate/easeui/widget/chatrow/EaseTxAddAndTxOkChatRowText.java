/*
 * Renders one layout for two message types, "txAdd" and "txOk", read from the message's "type"
 * attribute. onFindViewById binds the views and sets a time caption, the only text that differs
 * between the two types. onSetUpView fills the title, receive time, amount, payout type, time and
 * second time from the ext map, with the same steps for both types. onViewUpdate toggles the
 * progress bar and status icon by send status. On success, the row registers with
 * EaseDingMessageHelper so ack counts appear in ackedView.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//红包存管提现申请以及提现成功消息
public class EaseTxAddAndTxOkChatRowText extends EaseChatRow{
    /**
     * Bound in onFindViewById only for txAdd and txOk, so they stay null for other types.
     */
    private TextView tv_tx_title;
    private TextView tv_tx_receive_message_time;
    private TextView tv_tx_money;
    private TextView tv_tx_type;
    private TextView tv_tx_time;
    private TextView tv_tx_expect_time;
    private RelativeLayout rl_see_tx_detail;
    private TextView tv_arrive_or_expect_tv;
    /**
     * Cached "type" attribute, re-read in each of onInflateView, onFindViewById and onSetUpView. A
     * failed read keeps the previous value.
     */
    private String type;

    public EaseTxAddAndTxOkChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            type = message.getStringAttribute("type");
            // Both types share the same layout. Any other type, or a failed read, inflates nothing
            // here.
            if (type!=null&&(type.equals("txAdd")||type.equals("txOk"))){
                inflater.inflate(R.layout.ease_row_tx_message, this);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFindViewById() {
        try {
            type = message.getStringAttribute("type");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        // Views are looked up only for the two types whose layout onInflateView inflated.
        if (type.equals("txAdd")||type.equals("txOk")){
            tv_tx_title = (TextView) findViewById(R.id.tv_tx_title);
            tv_tx_receive_message_time = (TextView) findViewById(R.id.tv_tx_receive_message_time);
            tv_tx_money = (TextView) findViewById(R.id.tv_tx_money);
            tv_tx_type = (TextView) findViewById(R.id.tv_tx_type);
            tv_tx_time = (TextView) findViewById(R.id.tv_tx_time);
            tv_tx_expect_time = (TextView) findViewById(R.id.tv_tx_expect_time);
            rl_see_tx_detail = (RelativeLayout) findViewById(R.id.rl_see_tx_detail);
            tv_arrive_or_expect_tv = (TextView) findViewById(R.id.tv_arrive_or_expect_tv);

            // The caption next to tv_tx_expect_time is "预计到账时间" for txAdd and "到账时间" for txOk.
            if (type.equals("txAdd")){
                tv_arrive_or_expect_tv.setText("预计到账时间");
            }else if (type.equals("txOk")){
                tv_arrive_or_expect_tv.setText("到账时间");
            }
        }
    }


    /**
     * Maps a payout code to a display name. Only "1", "2" and "4" have names. Any other code,
     * including null, returns "". For example, "3" gives "".
     */
    private String getTypeShow(String type){
        if ("1".equals(type)){
            return "支付宝";
        }else if ("2".equals(type)){
            return "微信";
        }else if ("4".equals(type)){
            return "银行卡";
        }else {
            return "";
        }
    }

    @Override
    public void onSetUpView() {
        try {
            type = message.getStringAttribute("type");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // The txAdd and txOk branches run identical steps. Any other type fills no view.
        if (type.equals("txAdd")){
            Map<String,Object> map = message.ext();
            // Only the "data", "desc" and "time" keys are used. A missing key leaves its view
            // unchanged.
            for (String key : map.keySet()) {
                if (key.equals("data")){
                    JSONObject data = null;
                    try {
                        Object value = map.get(key);
                        // The value is stringified and parsed as JSON. Fields are read in the
                        // order money, type, time, overtime, and the first missing one stops the
                        // rest. For example, a missing "overtime" leaves the first three views set
                        // and tv_tx_expect_time unchanged.
                        data = new JSONObject(value.toString());
                        String strMoney = data.getString("money");
                        strMoney = DxUserMethod.fentoyuan(strMoney);
                        tv_tx_money.setText(strMoney+"元");

                        // This "type" inside the data JSON is the payout code for getTypeShow,
                        // separate from the message's "type" attribute.
                        String strType = data.getString("type");
                        strType = getTypeShow(strType);
                        tv_tx_type.setText(strType);
                        String strTime = data.getString("time");
                        strTime = DxUserMethod.timeStamp2Date(strTime, "yyyy-MM-dd HH:mm:ss", true);
                        tv_tx_time.setText(strTime);
                        // "overtime" fills tv_tx_expect_time, whose caption onFindViewById set per
                        // message type.
                        String strOvertime = data.getString("overtime");
                        strOvertime = DxUserMethod.timeStamp2Date(strOvertime,"yyyy-MM-dd HH:mm:ss",true);
                        tv_tx_expect_time.setText(strOvertime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (key.equals("desc")){
                    // The cast expects "desc" to be stored as a String. It is shown as the title.
                    String strTx_title = (String) map.get(key);
                    tv_tx_title.setText(strTx_title);
                }else if (key.equals("time")){
                    Object time = map.get(key);
                    // String.valueOf accepts any stored type for the ext "time". It is formatted
                    // with the same pattern and flag as the data times.
                    String strSendTxApplyTime = DxUserMethod.timeStamp2Date(String.valueOf(time),"yyyy-MM-dd HH:mm:ss",true);
                    tv_tx_receive_message_time.setText(strSendTxApplyTime);
                }
            }
        }else if (type.equals("txOk")){
            // Same handling as the txAdd branch, key for key.
            Map<String,Object> map = message.ext();
            for (String key : map.keySet()) {
                if (key.equals("data")){
                    JSONObject data = null;
                    try {
                        Object value = map.get(key);
                        data = new JSONObject(value.toString());
                        String strMoney = data.getString("money");
                        strMoney = DxUserMethod.fentoyuan(strMoney);
                        tv_tx_money.setText(strMoney+"元");

                        String strType = data.getString("type");
                        strType = getTypeShow(strType);
                        tv_tx_type.setText(strType);
                        String strTime = data.getString("time");
                        strTime = DxUserMethod.timeStamp2Date(strTime, "yyyy-MM-dd HH:mm:ss", true);
                        tv_tx_time.setText(strTime);
                        String strOvertime = data.getString("overtime");
                        strOvertime = DxUserMethod.timeStamp2Date(strOvertime,"yyyy-MM-dd HH:mm:ss",true);
                        tv_tx_expect_time.setText(strOvertime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (key.equals("desc")){
                    String strTx_title = (String) map.get(key);
                    tv_tx_title.setText(strTx_title);
                }else if (key.equals("time")){
                    Object time = map.get(key);
                    String strSendTxApplyTime = DxUserMethod.timeStamp2Date(String.valueOf(time),"yyyy-MM-dd HH:mm:ss",true);
                    tv_tx_receive_message_time.setText(strSendTxApplyTime);
                }
            }
        }


    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Maps send status to progressBar and statusView visibility. Unknown statuses change
        // nothing.
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {

    }

    /**
     * Posting runs the text change on the view's UI thread even if the listener fires elsewhere.
     * Nothing happens when there is no ackedView.
     */
    public void onAckUserUpdate(final int count) {
        if (ackedView != null) {
            ackedView.post(new Runnable() {

                @Override
                public void run() {
                    ackedView.setVisibility(View.VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }
    /**
     * Given to EaseDingMessageHelper in onMessageSuccess. It shows the size of the ack user list
     * as the read count.
     */
    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            onAckUserUpdate(userList.size());
        }
    };

    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        // Only ding messages show the current count. A null user list counts as 0.
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userIds = EaseDingMessageHelper.get().getAckUsers(message);
                int length = userIds == null ? 0 : userIds.size();
                ackedView.setText(String.format(
                        getContext().getString(R.string.group_ack_read_count), length));
            }
        }
        // Registered on every success, ding or not, so later ack updates reach onAckUserUpdate.
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }
}
