/*
 * Renders a chat row for a failed-withdrawal notice. The message's "type" attribute decides
 * whether the failure layout is inflated and its text views bound. The message's ext map supplies
 * the order id, title, times, channel, amount and reason shown. Inflation, view lookup and setup
 * each re-read "type" and act only when it equals "txFail", so for any other type no layout exists
 * and the view fields stay null. Status changes toggle the inherited progress and status views,
 * and on success the row registers a listener that keeps an acknowledgement count up to date.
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

/**
 * 提现失败消息
 */
public class EaseTxFailChatRowText extends EaseChatRow{

    private RelativeLayout rl_see_tx_detail;
    private TextView tv_tx_fail_title;
    private TextView tv_tx_receive_message_time;
    private TextView tv_tx_orderId;
    private TextView tv_tx_time;
    private TextView tv_tx_type;
    private TextView tv_tx_money;
    private TextView tv_tx_fail_reason;
    private TextView tv_hb_back_title;
    private TextView tv_hb__back_money;
    private TextView tv_hb_back_receive_message_time;
    private TextView tv_arrive_or_expect_tv;
    private TextView tv_tx_expect_time;
    private TextView tv_hb_back_detail;
    private TextView tv_hb__back_time;
    /**
     * Last read value of the message's "type" attribute. Each lifecycle method overwrites it
     * before use; if the lookup throws, it keeps its previous value (initially null).
     */
    private String type;
    public EaseTxFailChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            type = message.getStringAttribute("type");
            // Only "txFail" messages get a layout; any other type leaves this row with no child
            // views.
            if (type != null && type.equals("txFail")){
                inflater.inflate(R.layout.ease_row_tx_fail_message, this);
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
            // Views are looked up under the same condition used for inflation, so the fields are
            // non-null only when the failure layout exists.
            if ("txFail".equals(type)){
                tv_tx_fail_title = (TextView) findViewById(R.id.tv_tx_fail_title);
                tv_tx_receive_message_time = (TextView) findViewById(R.id.tv_tx_receive_message_time);
                tv_tx_orderId = (TextView) findViewById(R.id.tv_tx_orderId);
                tv_tx_time = (TextView) findViewById(R.id.tv_tx_time);
                tv_tx_type = (TextView) findViewById(R.id.tv_tx_type);
                tv_tx_money = (TextView) findViewById(R.id.tv_tx_money);
                tv_tx_fail_reason = (TextView) findViewById(R.id.tv_tx_fail_reason);
        }
    }
/**
 * Maps the channel code from the "data" payload to a fixed label for "1", "2" and "4"; any other
 * code, including null, gives an empty string.
 */
private String getTypeShow(String str){
    if("1".equals(str)){
        return "支付宝";
    }else  if("2".equals(str)){
        return "微信";
    }else  if("4".equals(str)){
        return "银行卡";
    }
    return "";
}
    @Override
    public void onSetUpView() {
        try {
            type = message.getStringAttribute("type");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
            if ("txFail".equals(type)){
                // Entries are matched by key, and unknown keys are ignored. Order does not matter
                // because each key fills a different view.
                Map<String, Object> map = message.ext();

                for (Map.Entry<String, Object> entry: map.entrySet()) {
                    String key = entry.getKey();
                    if(key.equals("data")){
                        try {
                            // The "data" value is parsed as JSON from its string form. A missing
                            // field throws JSONException, which is logged, and the views set after
                            // it are left unchanged. For example, a payload with no "money" leaves
                            // both the amount and the reason untouched.
                            JSONObject jsb  = new JSONObject(entry.getValue().toString());
                            tv_tx_type.setText(getTypeShow(jsb.getString("type")));
                            tv_tx_time.setText(DxUserMethod.timeStamp2Date(jsb.getString("time"),"yyyy-MM-dd HH:mm:ss",true));
                            // The converted amount is suffixed with the yuan unit character.
                            tv_tx_money.setText(DxUserMethod.fentoyuan(jsb.getString("money"))+"元");
                            tv_tx_fail_reason.setText(jsb.getString("reason"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(key.equals("k")){
                        tv_tx_orderId.setText((String)entry.getValue());
                    }else  if(key.equals("desc")){
                        tv_tx_fail_title.setText((String)entry.getValue());
                    }else  if(key.equals("time")){
                        // String.valueOf accepts the receive time whether it is stored as a number
                        // or a string.
                        tv_tx_receive_message_time.setText(DxUserMethod.timeStamp2Date(String.valueOf(entry.getValue()),"yyyy-MM-dd HH:mm:ss",true));
                    }
                }
            }
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {

    }

    /**
     * Mirrors the send status onto the inherited progress bar and status view; any other status
     * leaves them as they are.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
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

    /**
     * Kept as a field so the same instance is registered each time this row reaches SUCCESS; it
     * forwards the number of acknowledging users.
     */
    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userIds) {
            onAckUserUpdate(userIds.size());
        }
    };

    /**
     * Posting to ackedView runs the update on that view's thread, so the listener can be called
     * from another thread. Nothing happens when the row has no acked view.
     */
    public void onAckUserUpdate(final int count) {
        if(ackedView != null) {
            ackedView.post(new Runnable() {
                @Override
                public void run() {
                    ackedView.setVisibility(View.VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }

    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);

    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        // Ding messages show the current acknowledgement count, with a null user list counted as
        // 0.
        if(EaseDingMessageHelper.get().isDingMessage(message)){
            if(ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userIds = EaseDingMessageHelper.get().getAckUsers(message);
                int count = userIds == null ? 0 : userIds.size();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            }
        }

        // Registered after the count is shown, whether or not the message is a ding message.
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        // Failure hides the progress bar and shows the status view.
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

}
