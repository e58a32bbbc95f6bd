/*
 * Placeholder row for messages of a type no other row handles, showing the fixed text "不支持的消息类型".
 * The "no_type_hide_view" attribute picks how it looks: "0" hides the whole text block, "1" shows
 * the side-aligned bubble and "2" shows the centered one.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public class EaseChatDefaultRowText extends EaseChatRow{
	private LinearLayout textRoot;
	private RelativeLayout message_left_right;
	private RelativeLayout message_middle;
	private TextView contentView;
	private TextView tv_sendUser;
	private String hideView = "0";		// 0 默认隐藏  1左右显示  2居中显示

	public EaseChatDefaultRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
		this.context = context;
	}
	
	@Override
	protected void onInflateView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
				R.layout.ease_row_received_default_type_message : R.layout.ease_row_sent_default_type_message, this);
	}

	@Override
	protected void onFindViewById() {
		// The send progress, failure, read and delivered indicators are hidden because this
		// placeholder shows no delivery state. The null checks cover layouts that lack those
		// views.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (statusView != null) {
			statusView.setVisibility(View.GONE);
		}
		if (ackedView != null) {
			ackedView.setVisibility(View.GONE);
		}
		if (deliveredView != null) {
			deliveredView.setVisibility(View.GONE);
		}

		message_left_right = (RelativeLayout) findViewById(R.id.message_left_right);
		message_middle = (RelativeLayout) findViewById(R.id.message_middle);
		textRoot = (LinearLayout) findViewById(R.id.text_root);
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
		tv_sendUser = (TextView) findViewById(R.id.tv_sendUser);
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		// The attribute defaults to "0", so a message without it renders nothing visible.
		hideView = message.getStringAttribute("no_type_hide_view", "0");
		contentView.setText("不支持的消息类型");
		tv_sendUser.setText("不支持的消息类型");
		// Example: "1" makes textRoot and the left/right bubble visible and hides the middle one.
		// A value other than 0, 1 or 2 shows textRoot but neither bubble.
		textRoot.setVisibility("0".equals(hideView) ? View.GONE : View.VISIBLE);
		message_left_right.setVisibility("1".equals(hideView) ? View.VISIBLE : View.GONE);
		message_middle.setVisibility("2".equals(hideView) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onBubbleClick() {

	}

	@Override
	protected void onViewUpdate(EMMessage msg) {

	}

}
