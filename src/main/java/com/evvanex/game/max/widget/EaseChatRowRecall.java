/*
 * Draws a recall notice with the group-notice layout instead of a chat bubble, so the row has no
 * left or right side. After inflation it finds the notice text view and writes one of two
 * sentences, chosen by who sent the recalled message.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * The centred notice left where a message was recalled: "你撤回了一条消息" for the user's own
 * messages, else the sender's shown name and "撤回了一条消息".
 */
public class EaseChatRowRecall extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowRecall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_group_notify, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_sendUser);
    }

    @Override
    protected void onSetUpView() {
        String from = message.getFrom();
        // A message counts as the user's own if it was sent from here or if its sender equals the
        // signed-in user. So a received copy of the user's own message still reads "你撤回了一条消息". A
        // received message with a null sender falls to the other branch.
        boolean mine = message.direct() == EMMessage.Direct.SEND
                || (from != null && from.equals(EMClient.getInstance().getCurrentUser()));
        // Another sender's name comes from EaseUserUtils.getCanUserName and is shown in quotes
        // before the notice.
        contentView.setText(mine ? "你撤回了一条消息" : "\"" + EaseUserUtils.getCanUserName(from) + "\"撤回了一条消息");
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
    }

    @Override
    protected void onUpdateView() {
        // Refreshes every row through the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
