/*
 * Fills a chat row for a call-record message in the same steps as the other rows. It chooses the
 * bubble layout by message direction, finds the layout's text view, then writes the mark followed
 * by the message's text.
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
 * The record of a voice call in a chat bubble: "[语音通话]" and the record's text (e.g. its
 * length or why it ended).
 */
public class ChatRowVoiceCall extends EaseChatRow {
    private TextView contentView;

    public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Uses the ordinary text layouts, so the record sits on the sender's or the receiver's
        // side like a text bubble.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        // onSetUpView writes here, so this lookup must have run before it.
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
        // An empty text, including any non-text body, drops the trailing space so the row shows
        // just the mark. A text of "Canceled" shows "[语音通话] Canceled".
        contentView.setText(text.isEmpty() ? "[语音通话]" : "[语音通话] " + text);
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
