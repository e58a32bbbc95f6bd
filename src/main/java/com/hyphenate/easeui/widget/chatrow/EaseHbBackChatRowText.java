/*
 * Renders an "hbBack" notice. The title comes from the text body, the amount and time from JSON in
 * "data", the explanation from "desc", and the receipt time from "time". onViewUpdate maps the
 * message's send status to the progress and failure indicators. On success it also registers a
 * listener with EaseDingMessageHelper, so the read count in ackedView follows acknowledgement
 * updates.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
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

public class EaseHbBackChatRowText extends EaseChatRow {

	private TextView tv_hb_back_title;
	private TextView tv_hb_back_detail;
	private TextView tv_hb__back_money;
	private TextView tv_hb__back_time;
	private TextView tv_hb_back_receive_message_time;
	private RelativeLayout rl_see_tx_detail;
	//提现
	private TextView tv_tx_title;		//体现昵称
	private TextView tv_tx_type;		//提现订单描述
	private TextView tv_tx_time;		//提现时间
	private TextView tv_tx_money;		//提现金额
	private TextView tv_tx_expect_time;		//预计到账时间
	private TextView tv_tx_orderId;		//提现单号
	private TextView tv_tx_receive_message_time;		//收到提现消息时间
	private TextView tv_tx_fail_title;		//提现失败标题
	private TextView tv_tx_fail_reason;		//失败原因
	private String type;

	public EaseHbBackChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}
	
	@Override
	protected void onInflateView() {
		try {
			// type is kept in a field and read again at the start of onSetUpView.
			type = message.getStringAttribute("type");
			if(type != null && type.equals("hbBack")){
				inflater.inflate(R.layout.ease_row_hb_message, this);
			}
		} catch (HyphenateException e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onFindViewById() {
		tv_hb_back_title = ((TextView) findViewById(R.id.tv_hb_back_title));
		tv_hb_back_receive_message_time = ((TextView) findViewById(R.id.tv_hb_back_receive_message_time));	//收到退还消息时间
		tv_hb__back_time = ((TextView)findViewById(R.id.tv_hb__back_time));		//退还时间
		tv_hb__back_money = ((TextView)findViewById(R.id.tv_hb__back_money));	//退还金额
		tv_hb_back_detail = ((TextView)findViewById(R.id.tv_hb_back_detail));	//退还说明

	}

	@Override
	public void onSetUpView() {
		try {
			type = message.getStringAttribute("type");
		} catch (HyphenateException e){
			e.printStackTrace();
		}
		// Only "hbBack" messages fill the views; other types leave them as inflated.
		if(type.equals("hbBack")){
			tv_hb_back_title.setText(((EMTextMessageBody) message.getBody()).getMessage());
			// Each ext entry is checked against three keys and the rest are ignored. Each key
			// writes its own view, so the order of entries does not matter.
			Set<Map.Entry<String, Object>> set = message.ext().entrySet();
			for (Map.Entry<String, Object> entry:set){
				String key = entry.getKey();
				if(key.equals("data")){
					try {
						JSONObject jsonObject = new JSONObject(entry.getValue().toString());
						// The money string passes through DxUserMethod.fentoyuan and gets 元
						// appended. A missing "money" key throws before the time is set, and a
						// missing "time" key throws after the amount is set.
						tv_hb__back_money.setText(DxUserMethod.fentoyuan(jsonObject.getString("money")) + "元");
						// Timestamps are formatted as "yyyy-MM-dd HH:mm:ss"; the meaning of the
						// trailing true flag belongs to timeStamp2Date.
						tv_hb__back_time.setText(DxUserMethod.timeStamp2Date(jsonObject.getString("time"), "yyyy-MM-dd HH:mm:ss", true));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(key.equals("desc")){
					tv_hb_back_detail.setText((String)entry.getValue());
				}else if(key.equals("time")){
					// The "time" entry is converted with String.valueOf first, so numeric and
					// string values both reach the formatter as text.
					tv_hb_back_receive_message_time.setText(DxUserMethod.timeStamp2Date(String.valueOf(entry.getValue()), "yyyy-MM-dd HH:mm:ss", true));
				}
			}
		}
	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onViewUpdate(EMMessage msg) {
		// Each of the four statuses sets one indicator state; any other status leaves the views
		// unchanged.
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

	/**
	 * The listener receives the current list of acknowledging users, but only its size is used.
	 */
	private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {

		@Override
		public void onUpdate(List<String> newList) {
			onAckUserUpdate(newList.size());
		}
	};

	public void onAckUserUpdate(final int count) {
		if (ackedView != null) {
			// post queues the change on ackedView so it runs on the UI thread, whatever thread the
			// listener was called from.
			ackedView.post(new Runnable() {
				@Override
				public void run() {
					ackedView.setVisibility(View.VISIBLE);
					// With count 3, the group_ack_read_count format string is filled with 3.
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

		// The read count is shown only for ding messages, and only when the layout has an
		// ackedView. A null user list counts as 0.
		if (EaseDingMessageHelper.get().isDingMessage(message) && ackedView != null) {
			ackedView.setVisibility(View.VISIBLE);

			List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
			int count = userList == null ? 0 : userList.size();

			ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
		}
		// The update listener is registered on every successful message, ding or not, so later
		// acknowledgements go through onAckUserUpdate.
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
