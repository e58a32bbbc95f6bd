/*
 * Chooses a chat row class and a tap action from each message's "type" attribute. Red packets need
 * the screen's EaseChatFragment to start their process. Transfers build a DrawTransferProcess from
 * the presenter's context, its conversation and the screen's message list, then ask the server for
 * the state.
 */
package com.hyphenate.easeui.widget.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.DrawRedPacketProcess;
import com.hyphenate.easeui.paySpecies.hnaPay.DrawTransferProcess;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseRedPacketRowText;
import com.hyphenate.easeui.widget.chatrow.EaseShareUrlRowText;
import com.hyphenate.easeui.widget.chatrow.EaseTransferRowText;

/**
 * Rows and taps of the money and link messages (ext "type"): "redpacket" (and the "SYSNOTICE"
 * line) get an EaseRedPacketRowText, "zhuanzhang" an EaseTransferRowText, "url" an
 * EaseShareUrlRowText. Tapping a red packet opens it (DrawRedPacketProcess, started from the chat
 * fragment of the screen); tapping a transfer asks the server for its state and opens it
 * (DrawTransferProcess).
 */
public class EaseRedPacketPresenter extends EaseChatRowPresenter {
    /**
     * Passed as request codes to DrawRedPacketProcess and DrawTransferProcess.
     */
    public static final int REQUEST_CODE_RED_PACKET = 0x5201;
    public static final int REQUEST_CODE_TRANSFER = 0x5202;

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // A missing type reads as "", so it falls through to the red-packet row like any type
        // other than "url" or "zhuanzhang".
        String type = message.getStringAttribute("type", "");
        if ("url".equals(type)) {
            return new EaseShareUrlRowText(cxt, message, position, adapter);
        } else if ("zhuanzhang".equals(type)) {
            return new EaseTransferRowText(cxt, message, position, adapter);
        }
        return new EaseRedPacketRowText(cxt, message, position, adapter);
    }

    @Override
    public void onBubbleClick(EMMessage message) {
        String type = message.getStringAttribute("type", "");
        // Any chat type other than group or chat room is handled as a single chat.
        int chatType = message.getChatType() == EMMessage.ChatType.GroupChat ? EaseChatMessageList.CHATTYPE_GROUP
                : message.getChatType() == EMMessage.ChatType.ChatRoom ? EaseChatMessageList.CHATTYPE_CHATROOM
                : EaseChatMessageList.CHATTYPE_SINGLE;
        String toChatUsername = message.conversationId();
        if ("redpacket".equals(type)) {
            // If the screen has no EaseChatFragment, a red-packet tap does nothing.
            EaseChatFragment chatFragment = findChatFragment();
            if (chatFragment != null) {
                new DrawRedPacketProcess(chatFragment, chatType, toChatUsername, message, REQUEST_CODE_RED_PACKET).start();
            }
        } else if ("zhuanzhang".equals(type)) {
            DrawTransferProcess process = new DrawTransferProcess(getContext(), chatType, toChatUsername, message, REQUEST_CODE_TRANSFER);
            // The callback is empty, so results from the process are not handled here.
            process.setHnaPayCallBack(new HnaPayCallBack() {
                @Override
                public void resultOK(int flag, String result) {
                }

                @Override
                public void resultERR(int flag, String error) {
                }
            });
            // Passing true creates the conversation if the SDK does not have it yet.
            process.setConversation(EMClient.getInstance().chatManager().getConversation(toChatUsername,
                    EaseChatMessageList.conversationType(chatType), true));
            // Casts the context to Activity, so the row must be shown in an Activity whose layout
            // has R.id.message_list.
            process.setMessageList((EaseChatMessageList) ((Activity) getContext()).findViewById(R.id.message_list));
            process.checkHnaPayTransfer();
        }
    }

    /** The chat fragment on the screen that shows this row, or null. */
    private EaseChatFragment findChatFragment() {
        // Returns the first EaseChatFragment found in the support fragment manager. Any other kind
        // of context gives null.
        if (getContext() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) getContext()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof EaseChatFragment) {
                    return (EaseChatFragment) fragment;
                }
            }
        }
        return null;
    }
}
