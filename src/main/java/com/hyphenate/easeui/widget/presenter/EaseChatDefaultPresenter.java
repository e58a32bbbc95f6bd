/*
 * Presenter that creates a plain text row for every message it renders and does nothing extra for
 * received messages or bubble clicks.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatDefaultRowText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatDefaultPresenter extends EaseChatRowPresenter{
    private static final String TAG = EaseChatDefaultPresenter.class.getSimpleName();
    @Override
    protected void handleReceiveMessage(EMMessage message) {

    }

    /**
     * Returns a new default text row whatever the message's type or content.
     */
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // 文本消息
        return new EaseChatDefaultRowText(cxt, message, position, adapter);
    }

    @Override
    public void onBubbleClick(EMMessage message) {

    }
}
