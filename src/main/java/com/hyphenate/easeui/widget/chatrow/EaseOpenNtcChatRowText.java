/*
 * Renders a chat row for messages whose "type" attribute is "openNtc". The matching layout is
 * inflated only for that type, and its title, time and content views are filled from the message's
 * ext map. The status callbacks inherited from EaseChatRow switch the progress bar and status view
 * on the message's send status. On success, a ding message also shows how many users have read it.
 * A registered listener keeps that count current as acknowledgements arrive.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row for "openNtc" notices; its three text views are found only after the matching layout has
 * been inflated.
 */
public class EaseOpenNtcChatRowText extends EaseChatRow {
    private TextView tv_tx_title,tv_tx_receive_message_time,tv_content;
    /**
     * Holds the "type" attribute, read once when inflating and again when setting up.
     */
    private String type;
    public EaseOpenNtcChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // If reading "type" throws or gives another value, nothing is inflated here.
        try {
            type = message.getStringAttribute("type");
            if(type!=null) {
                if(type.equals("openNtc")) {
                    inflater.inflate(R.layout.ease_row_openntc_message, this);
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
        // The ext map is walked entry by entry, and each known key writes to its own view, so the
        // order of entries doesn't matter.
        if(type.equals("openNtc")){
            Map map = message.ext();
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                // The JSONException is caught per entry, so a malformed "data" value still leaves
                // the title and time filled from the other keys.
                try {
                    if(key.equals("data")){
                        // "data" holds a JSON string; only its "intro" field is shown, and a
                        // missing "intro" throws into the catch below.
                        JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                        String intro = jsonObject.getString("intro");
                        tv_content.setText(intro);
                    }else if(key.equals("desc")){////标题
                        tv_tx_title.setText((String)entry.getValue());
                    }else if (key.equals("time")){
                        // String.valueOf accepts either a number or a string stored under "time",
                        // turning a Long into its decimal digits before formatting.
                        String timestamp = String.valueOf((entry.getValue()));
                        tv_tx_receive_message_time.setText(DxUserMethod.timeStamp2Date(timestamp,"yyyy-MM-dd HH:mm:ss",true));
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
        // The message's send status picks which indicator combination is shown; any other status
        // leaves the views as they were.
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
     * Can be called off the UI thread, so the view change is posted to the view's own queue; the
     * count is copied into a final local for the runnable.
     */
    public void onAckUserUpdate(int ackCount) {
        if (ackedView != null) {
            final int count = ackCount;
            ackedView.post(new Runnable() {

                @Override
                public void run() {
                    ackedView.setVisibility(VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }
    /**
     * Turns each acknowledgement update into a count, e.g. a list of three user IDs shows as 3.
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
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> uList = EaseDingMessageHelper.get().getAckUsers(message);
                // A null ack list is shown as a count of 0.
                int ackCount = uList == null ? 0 : uList.size();
                ackedView.setText(
                        String.format(getContext().getString(R.string.group_ack_read_count), ackCount));
            }
        }
        // The listener is registered on every successful send, whether or not the message is a
        // ding message.
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);
    }

    /**
     * Failure hides the progress bar and shows the status view.
     */
    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }
}
