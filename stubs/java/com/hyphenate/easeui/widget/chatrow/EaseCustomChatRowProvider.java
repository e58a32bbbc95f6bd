/* Stand-in for the IM UI kit's EaseCustomChatRowProvider: lets the app give chosen messages rows of its own
 * in the chat list. Types run from 1 to getCustomChatRowTypeCount(); 0 means "not a custom row". */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    /** The presenter that builds and drives the row; null falls back to the kit's rows. */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
