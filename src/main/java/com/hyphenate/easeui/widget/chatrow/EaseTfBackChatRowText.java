/*
 * Renders a chat row for messages whose "type" attribute is "tfBack". It inflates the hb message
 * layout and fills its five TextViews from the message's text body and from the "data", "desc" and
 * "time" entries of its ext map. onViewUpdate switches the progress bar and status icon according
 * to the send status. On success, the row registers a listener with EaseDingMessageHelper, and
 * later ack-user counts are posted to ackedView.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//红包存管接受退回
public class EaseTfBackChatRowText extends EaseChatRow{

    /**
     * Bound by onFindViewById from the inflated layout. onSetUpView writes to them only for tfBack
     * messages.
     */
    private TextView tv_hb_back_title;
    private TextView tv_hb_back_receive_message_time;
    private TextView tv_hb__back_time;
    private TextView tv_hb__back_money;
    private TextView tv_hb_back_detail;
    /**
     * Cached "type" attribute, reassigned in onInflateView and onSetUpView. It stays null if the
     * first read throws.
     */
    private String type;

    public EaseTfBackChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            // Only a "tfBack" type inflates a layout. Any other type, or a failed attribute read,
            // means this method inflates nothing.
            type = message.getStringAttribute("type");
            if (type!=null&&type.equals("tfBack")){
                inflater.inflate(R.layout.ease_row_hb_message, this);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFindViewById() {
        tv_hb_back_title = (TextView) findViewById(R.id.tv_hb_back_title);
        tv_hb_back_receive_message_time = (TextView) findViewById(R.id.tv_hb_back_receive_message_time);
        tv_hb__back_time = (TextView) findViewById(R.id.tv_hb__back_time);
        tv_hb__back_money = (TextView) findViewById(R.id.tv_hb__back_money);
        tv_hb_back_detail = (TextView) findViewById(R.id.tv_hb_back_detail);
    }

    @Override
    public void onSetUpView() {
        try {
            // Re-reads the type so the check below uses this message's value. On a
            // HyphenateException the field keeps its earlier value.
            type = message.getStringAttribute("type");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        if (type!=null&&type.equals("tfBack")){
            // The cast assumes a text body. Its text becomes the title.
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            String s = body.getMessage();
            tv_hb_back_title.setText(s);

            // Walks every ext key and acts only on "data", "desc" and "time", ignoring the rest. A
            // missing key leaves its TextView unchanged.
            Map<String,Object> map = message.ext();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (key.equals("data")){
                    JSONObject data = null;
                    try {
                        Object value = map.get(key);
                        // The value is stringified and parsed as JSON, so a JSON string or an
                        // object whose toString is JSON both work. A parse error or a missing
                        // "money" or "time" field is caught. Money is set before time, so a
                        // missing time still leaves the amount shown.
                        data = new JSONObject(value.toString());
                        String strMoney = data.getString("money");
                        strMoney = DxUserMethod.fentoyuan(strMoney);
                        tv_hb__back_money.setText(strMoney+"元");
                        String strTime = data.getString("time");
                        // Same formatting call, pattern and flag as the ext "time" below.
                        strTime = DxUserMethod.timeStamp2Date(strTime, "yyyy-MM-dd HH:mm:ss", true);
                        tv_hb__back_time.setText(strTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (key.equals("desc")){
                    // The cast expects "desc" to be stored as a String.
                    String strHb_detail = (String) map.get(key);
                    tv_hb_back_detail.setText(strHb_detail);
                } else if (key.equals("time")){
                    Object time = map.get(key);
                    // String.valueOf lets the stored time be any type, such as a Long, and formats
                    // its string form.
                    String strSendRedPacketTime = DxUserMethod.timeStamp2Date(String.valueOf(time),"yyyy-MM-dd HH:mm:ss",true);
                    tv_hb_back_receive_message_time.setText(strSendRedPacketTime);
                }
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Maps the send status to the visibility of progressBar and statusView. Any other status
        // leaves both as they were.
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
     * Posting runs the update on the view's UI thread even when the listener fires from another
     * thread. A layout without ackedView ignores the update.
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
     * Passed to EaseDingMessageHelper in onMessageSuccess. The size of the ack user list is shown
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
        // For ding messages, shows the count known now. A null user list counts as 0.
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userIds = EaseDingMessageHelper.get().getAckUsers(message);
                int length = userIds == null ? 0 : userIds.size();
                ackedView.setText(String.format(
                        getContext().getString(R.string.group_ack_read_count), length));
            }
        }
        // Registered for every successful message, ding or not, so later ack updates reach
        // onAckUserUpdate.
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
