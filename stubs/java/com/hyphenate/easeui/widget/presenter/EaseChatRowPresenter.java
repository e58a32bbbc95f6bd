/* Stand-in for the IM UI kit's EaseChatRowPresenter: builds the row for a kind of message
 * (onCreateChatRow), binds it to each message shown, and takes the bubble clicks the chat screen leaves
 * to it. Received messages also pass through handleReceiveMessage when bound. */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseChatRowPresenter implements EaseChatRow.EaseChatRowActionCallback {

    private EaseChatRow chatRow;
    private Context context;
    private BaseAdapter adapter;
    private EMMessage message;
    private int position;

    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        this.context = cxt;
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        chatRow = onCreateChatRow(cxt, message, position, adapter);
        return chatRow;
    }

    public void setup(EMMessage msg, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = msg;
        this.position = position;
        chatRow.setUpView(msg, position, itemClickListener, this);
        if (msg.direct() == EMMessage.Direct.RECEIVE) {
            if (EaseDingMessageHelper.get().isDingMessage(msg) && !msg.isAcked()) {
                msg.setAcked(true);
                EaseDingMessageHelper.get().sendAckMessage(msg);
            }
            handleReceiveMessage(msg);
        }
    }

    @Override
    public void onBubbleClick(EMMessage message) {
    }

    /** Called for each received message when its row is bound. */
    protected void handleReceiveMessage(EMMessage message) {
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);

    public EaseChatRow getChatRow() {
        return chatRow;
    }

    protected Context getContext() {
        return context;
    }

    protected BaseAdapter getAdapter() {
        return adapter;
    }

    protected EMMessage getMessage() {
        return message;
    }

    protected int getPosition() {
        return position;
    }
}
