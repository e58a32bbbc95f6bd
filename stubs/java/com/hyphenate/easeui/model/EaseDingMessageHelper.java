/* Stand-in for the IM UI kit's EaseDingMessageHelper: read receipts for "ding" messages (messages that
 * carry the "ding_msg" attribute). A reader answers such a message with a cmd message (action "ding_ack",
 * attributes "ding_msg_id" and "ding_conversation"); the sender's helper records who has read which
 * message, in the app's preferences, and tells the row showing it. */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseDingMessageHelper {

    public interface IAckUserUpdateListener {
        void onUpdate(List<String> list);
    }

    public static final String DING_KEY = "ding_msg";
    public static final String ACK_ACTION = "ding_ack";
    public static final String ACK_MSG_ID = "ding_msg_id";
    public static final String ACK_CONVERSATION = "ding_conversation";

    private static EaseDingMessageHelper instance;

    private final Map<String, WeakReference<IAckUserUpdateListener>> listeners = new HashMap<>();

    public static synchronized EaseDingMessageHelper get() {
        if (instance == null) {
            instance = new EaseDingMessageHelper();
        }
        return instance;
    }

    public boolean isDingMessage(EMMessage message) {
        return message != null && message.ext().containsKey(DING_KEY);
    }

    /** The users who have read the message; null before the first one. */
    public synchronized List<String> getAckUsers(EMMessage message) {
        String stored = prefs().getString(key(message.conversationId(), message.getMsgId()), null);
        return TextUtils.isEmpty(stored) ? null : new ArrayList<>(Arrays.asList(stored.split(",")));
    }

    /** The listener (held weakly) hears about later readers of this message. */
    public synchronized void setUserUpdateListener(EMMessage message, IAckUserUpdateListener listener) {
        listeners.put(message.getMsgId(), new WeakReference<>(listener));
    }

    /** Answers a received ding message, telling its sender the current user has read it. */
    public void sendAckMessage(EMMessage message) {
        if (!isDingMessage(message) || message.direct() != EMMessage.Direct.RECEIVE) {
            return;
        }
        EMMessage ack = EMMessage.createSendMessage(EMMessage.Type.CMD);
        ack.addBody(new EMCmdMessageBody(ACK_ACTION));
        ack.setTo(message.getFrom());
        ack.setAttribute(ACK_MSG_ID, message.getMsgId());
        // The sender files a one-to-one message under the reader's id, a group message under the group's.
        ack.setAttribute(ACK_CONVERSATION, message.getChatType() == EMMessage.ChatType.Chat
                ? EMClient.getInstance().getCurrentUser() : message.conversationId());
        EMClient.getInstance().chatManager().sendMessage(ack);
    }

    /** Records an ack cmd message; returns false for any other message. */
    public boolean handleAckMessage(EMMessage cmd) {
        if (!(cmd.getBody() instanceof EMCmdMessageBody)
                || !ACK_ACTION.equals(((EMCmdMessageBody) cmd.getBody()).action())) {
            return false;
        }
        String msgId = cmd.getStringAttribute(ACK_MSG_ID, "");
        String conversationId = cmd.getStringAttribute(ACK_CONVERSATION, "");
        List<String> users;
        IAckUserUpdateListener listener = null;
        synchronized (this) {
            String key = key(conversationId, msgId);
            String stored = prefs().getString(key, "");
            users = new ArrayList<>(TextUtils.isEmpty(stored) ? new ArrayList<String>() : Arrays.asList(stored.split(",")));
            if (users.contains(cmd.getFrom())) {
                return true;
            }
            users.add(cmd.getFrom());
            prefs().edit().putString(key, TextUtils.join(",", users)).apply();
            WeakReference<IAckUserUpdateListener> ref = listeners.get(msgId);
            if (ref != null) {
                listener = ref.get();
            }
        }
        if (listener != null) {
            listener.onUpdate(users);
        }
        return true;
    }

    /** Forgets the read receipts of every message of the conversation. */
    public synchronized void delete(EMConversation conversation) {
        String prefix = conversation.conversationId() + "|";
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    private static String key(String conversationId, String msgId) {
        return conversationId + "|" + msgId;
    }

    private SharedPreferences prefs() {
        return EaseUI.getInstance().getContext().getSharedPreferences("ease_ding_ack_" + EMClient.getInstance().getCurrentUser(),
                Context.MODE_PRIVATE);
    }
}
