/*
 * Shows a notice row for messages whose ext attribute "type" is "renewNtc", taking the body text
 * from the JSON "intro" in "data", the title from "desc", and a formatted timestamp from "time".
 * The layout is inflated only for that type. Send status toggles the progress bar and the status
 * icon. On success, ding messages also show a read-acknowledgement count, and a listener is
 * registered so that later ack updates are posted to the same view.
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

public class EaseRenewNtcChatRowText extends EaseChatRow {

	private TextView tv_tx_title;
	private TextView tv_tx_receive_message_time;
	private TextView tv_content;
	/**
	 * Holds the "type" attribute, read during inflation and read again in onSetUpView.
	 */
	private String type;

	public EaseRenewNtcChatRowText(Context context, EMMessage message, int position,
								   BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		try {
			type = message.getStringAttribute("type");
			if (type !=null && type.equals("renewNtc")){
				inflater.inflate(R.layout.ease_row_openntc_message, this);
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

		// Entries are matched by key and each key writes to its own view, so the order of the ext
		// map doesn't change the result. Keys other than the three listed are ignored.
		if ("renewNtc".equals(type)){
			Iterator iter = message.ext().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				try {
					if (key.equals("data")) {
						// The "data" value is turned into a string and parsed as JSON. A missing
						// "intro" key throws JSONException, which is caught per entry so the
						// remaining keys are still applied.
						JSONObject json = new JSONObject(entry.getValue().toString());
						String intro  = json.getString("intro");
						tv_content.setText(intro);

					}else if(key.equals("desc")){
						String title = (String)entry.getValue();
						tv_tx_title.setText(title);

					}else if (key.equals("time")){
						// The time value is turned into a string, whatever its stored type, and
						// formatted with the pattern "yyyy-MM-dd HH:mm:ss".
						tv_tx_receive_message_time.setText(DxUserMethod.timeStamp2Date(String.valueOf(entry.getValue()), "yyyy-MM-dd HH:mm:ss", true));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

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
		}
	}

	@Override
	protected void onBubbleClick() {
	}


    /**
     * The count is written through ackedView.post, which queues the update on the view's UI
     * thread. That lets the ack listener call this method from any thread.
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

	private void onMessageCreate() {
		progressBar.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.GONE);
	}

	private void onMessageSuccess() {
		progressBar.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
		// The ack count is shown only for ding messages and only when ackedView exists. A null
		// user list counts as 0.
		if(EaseDingMessageHelper.get().isDingMessage(message) && ackedView != null){
			ackedView.setVisibility(View.VISIBLE);
			List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
			int ackCount = userList == null ? 0 : userList.size();
			ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), ackCount));
		}
		// The listener is registered for ding and non-ding messages alike, each time a SUCCESS
		// status is shown.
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

	@Override
	protected void onUpdateView() {
	}
	/**
	 * Passes only the size of the updated user list on to onAckUserUpdate.
	 */
	private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
		@Override
		public void onUpdate(List<String> userList) {
			onAckUserUpdate(userList.size());
		}
	};
}
