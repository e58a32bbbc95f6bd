/*
 * Fills a chat row for one message through four hooks. It picks the received or sent bubble layout
 * by direction, finds the layout's text view, writes the mark and the message text, and on update
 * asks the adapter to refresh the list.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * A conference invitation in a chat bubble: the invitation's text under a "[会议邀请]" mark. A tap
 * on the bubble is handled by ChatRowConferenceInvitePresenter, which opens the conference.
 */
public class ChatRowConferenceInvite extends EaseChatRow {
    private TextView contentView;

    public ChatRowConferenceInvite(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // These are the layouts ordinary text rows use, so the invitation looks like a normal text
        // bubble on the matching side.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        // Looked up after inflation; onSetUpView writes to this view, so it relies on this lookup
        // having run first.
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        // Only a text body has readable text. Any other body type leaves just the mark followed by
        // an empty second line.
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
        contentView.setText("[会议邀请]\n" + text);
    }

    @Override
    protected void onUpdateView() {
        // notifyDataSetChanged rebinds every row in the list, not just this one.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
