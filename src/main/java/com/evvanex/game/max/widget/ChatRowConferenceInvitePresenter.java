/*
 * Presents conference-invite chat messages. It builds a ChatRowConferenceInvite row for each
 * message. When the bubble is tapped, it reads the conference id, password and extension from the
 * message's attributes and passes them to DemoHelper to open the conference.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.evvanex.game.max.DemoHelper;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class ChatRowConferenceInvitePresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        EaseChatRow chatRow = new ChatRowConferenceInvite(context, message, position, adapter);
        return chatRow;
    }

    @Override
    public void onBubbleClick(EMMessage message) {
        // The base presenter's click handling runs first, then the conference is opened.
        super.onBubbleClick(message);

        // Each missing attribute becomes an empty string, so goConference is still called for a
        // message that has no conference id.
        String confId = message.getStringAttribute("conferenceId", "");
        String password = message.getStringAttribute("password", "");
        String extension = message.getStringAttribute("msg_extension", "");
        //go to conference page
        DemoHelper.getInstance().goConference(confId, password, extension);
    }
}
