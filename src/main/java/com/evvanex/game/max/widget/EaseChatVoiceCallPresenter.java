/*
 * Chat-row presenter for voice-call messages. It overrides only row creation, building a
 * ChatRowVoiceCall for each message. All click handling is left to the base EaseChatRowPresenter.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatVoiceCallPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        EaseChatRow chatRow = new ChatRowVoiceCall(context, message, position, adapter);
        return chatRow;
    }

}
