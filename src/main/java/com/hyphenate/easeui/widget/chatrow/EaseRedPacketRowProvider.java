/*
 * Tells the chat list how to draw red packet messages. A message whose "type" attribute is
 * "redpacket" or "url" gets row type 1 when sent and 2 when received, and is given an
 * EaseRedPacketPresenter. Any other message gets type 0 and a null presenter, leaving it to the
 * default rows.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseRedPacketPresenter;
import com.hyphenate.exceptions.HyphenateException;

public class EaseRedPacketRowProvider implements EaseCustomChatRowProvider {
    private Context mContext;
    /**
     * Custom row types numbered from 1, as 0 is returned for messages this provider doesn't
     * handle.
     */
    private static final int MESSAGE_TYPE_SENDREDPACKET = 1;
    private static final int MESSAGE_TYPE_RECEIVEREDPACKET = 2;
    public EaseRedPacketRowProvider(Context context){
        this.mContext = context;
    }
    @Override
    public int getCustomChatRowType(EMMessage message) {
        try {
            /*红包消息*/
            String messageType = message.getStringAttribute("type");
            // If reading "type" throws, the catch falls through to 0.
            if(messageType.equals("redpacket")||messageType.equals("url")) {
                // E.g. a received "url" message gives 2, a sent "redpacket" message gives 1.
                return message.direct() == EMMessage.Direct.RECEIVE?MESSAGE_TYPE_RECEIVEREDPACKET:MESSAGE_TYPE_SENDREDPACKET;
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        try {
            String type = message.getStringAttribute("type");
            // Uses the same type test as getCustomChatRowType, so any message given a nonzero type
            // also gets a presenter.
            if(type.equals("redpacket")||type.equals("url")){
                return new EaseRedPacketPresenter();
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // Matches the two row types above, sent and received.
        return 2;
    }
}
