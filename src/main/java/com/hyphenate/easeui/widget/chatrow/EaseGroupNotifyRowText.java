/*
 * Shows group notification text for messages of type "GroupNotify" in the shared group-notify
 * layout. The text is written from the "data" attribute in onViewUpdate; onSetUpView does nothing,
 * so the line appears only when the update hook runs.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.exceptions.HyphenateException;

public class EaseGroupNotifyRowText extends EaseChatRow{

	private TextView tv_sendUser;
	private TextView tv_receiveUser;

	public EaseGroupNotifyRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}
	
	@Override
	protected void onInflateView() {
		try {
			String type = message.getStringAttribute("type");
			if (type.equals("GroupNotify")) {
				inflater.inflate(R.layout.ease_row_group_notify, this);
			}
		} catch (HyphenateException e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onFindViewById() {
		tv_sendUser = (TextView) findViewById(R.id.tv_sendUser);
	}

	@Override
	protected void onViewUpdate(EMMessage msg) {
		try {
			// This reads the row's own message field rather than the msg argument. A missing
			// "data" attribute throws, and the label keeps its earlier text.
			String data = this.message.getStringAttribute("data");
			tv_sendUser.setText(data);
		} catch (HyphenateException e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {

	}

	@Override
	protected void onSetUpView() {

	}

}
