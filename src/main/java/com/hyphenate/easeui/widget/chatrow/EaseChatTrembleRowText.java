/*
 * Shows a one-line notice for a window-shake message of type "DXChatTrembleMessageType", reusing
 * the group-notify layout. The text depends on whether the current user or someone else sent the
 * shake.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;

public class EaseChatTrembleRowText extends EaseChatRow{

	private TextView tv_sendUser;
	private TextView tv_receiveUser;

	public EaseChatTrembleRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}
	
	@Override
	protected void onInflateView() {
		try {
			String type = message.getStringAttribute("type");
			if (type.equals("DXChatTrembleMessageType")) {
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

	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		String from = message.getFrom();
		String tip = "";
		// The sender is compared with the current user id stored under "currentusername".
		if (from.equals(AppSPUtils.getValueFromPrefrences("currentusername", ""))) {
			tip = "您发送了一个窗口抖动";
		} else {
			EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
			if (user != null){
				// The name is chosen in this order: remark name, then nickname, then username.
				// With a null remark and nickname "X", the tip reads "X向您发送了一个窗口抖动".
				String nick = (user.getRemarkName() == null ?
						(user.getNickname() == null ? user.getUsername() : user.getNickname()) : user.getRemarkName());
				tip = nick + "向您发送了一个窗口抖动";
			}
		}
		// If the sender is another user with no local info, tip stays empty and the row shows
		// blank text.
		tv_sendUser.setText(tip);
	}

	@Override
	protected void onBubbleClick() {

	}

}
