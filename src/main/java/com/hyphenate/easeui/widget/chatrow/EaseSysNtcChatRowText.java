/*
 * Shows a system-notice chat row for messages whose "type" attribute is "sysNtc" by binding three
 * fields of the message's ext map into title, time and content text views. Send-status changes
 * arrive through onViewUpdate, which toggles the progress bar and status icon. On success, an ack
 * counter is shown for ding messages, and a listener is registered with EaseDingMessageHelper.
 * Later ack updates from that listener are posted onto ackedView so they reach the UI thread.
 * onInflateView and onSetUpView both read "type" into the shared field; the layout is inflated
 * only for "sysNtc".
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知
 */
public class EaseSysNtcChatRowText extends EaseChatRow {

    /**
     * Holds the message's "type" attribute, read again in onSetUpView so binding uses the current
     * message.
     */
    private String type;
    private TextView tv_tx_title;
    private TextView tv_tx_receive_message_time;
    private TextView tv_content;

    public EaseSysNtcChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            type = message.getStringAttribute("type");
            // A null type inflates nothing, as does any type other than "sysNtc".
            if (null != type) {
                if (type.equals("sysNtc")) {
                    inflater.inflate( R.layout.ease_row_sysntc_message , this);
                }
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFindViewById() {
        tv_tx_title = (TextView) findViewById(R.id.tv_tx_title);
        tv_tx_receive_message_time = (TextView) findViewById(R.id.tv_tx_receive_message_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void onSetUpView() {
        try {
            type = message.getStringAttribute("type");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        if (type.equals("sysNtc")) {
            // Walks every ext entry and binds by key; each key targets its own view, so entry
            // order does not matter and unknown keys are ignored.
            Set<Map.Entry<String, Object>> entries = message.ext().entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                String key = next.getKey();
                try {
                    if (key.equals("data")) {
                        // The "data" value is turned into a string and parsed as JSON. A parse
                        // error or a missing "intro" throws JSONException, which is caught per
                        // entry so "desc" and "time" still bind.
                        JSONObject jsonObject = new JSONObject(next.getValue().toString());
                        String intro = jsonObject.getString("intro");
                        tv_content.setText(intro);
                    } else if (key.equals("desc")) {
                        String desc = (String) next.getValue();
                        tv_tx_title.setText(desc);
                    } else if (key.equals("time")) {
                        // String.valueOf accepts a timestamp stored either as a number or as text
                        // before formatting.
                        String time1 = String.valueOf(next.getValue());
                        // The pattern yields year-month-day hour:minute:second text for the
                        // received-time label.
                        String time = DxUserMethod.timeStamp2Date(time1, "yyyy-MM-dd HH:mm:ss", true);
                        tv_tx_receive_message_time.setText(time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // CREATE and INPROGRESS show the spinner, SUCCESS hides both indicators, FAIL shows the
        // error status view, and any other status leaves the views untouched.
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
     * Forwards only the size of the acked user list, so the label shows a count, not names.
     */
    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            onAckUserUpdate(userList.size());
        }
    };

    /**
     * Posting to ackedView runs the text update on the UI thread, whichever thread invokes it;
     * nothing happens when the layout has no ack view.
     */
    public void onAckUserUpdate(final int count) {
        if (ackedView != null) {
            ackedView.post(new Runnable() {

                @Override
                public void run() {	// 群聊里每有一个接受,数目加1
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

        // For ding messages the counter is seeded from the current ack users; a null list counts
        // as 0.
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
                int count = userList == null ? 0:userList.size();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            }
        }

        // Registers the update listener for every successful message, ding or not, so later acks
        // refresh the counter.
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
