/* Stand-in for the IM chat SDK's EMConversation: the messages with one peer or in one group, kept in memory
   (in time order) for the signed-in user, with an unread count and a free ext field. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom, DiscussionGroup, HelpDesk
    }

    public enum EMSearchDirection {
        UP, DOWN
    }

    private final String id;
    private final EMConversationType type;
    /**
     * Messages live only in this in-memory list, so loadMoreMsgFromDB, removeMessage and
     * clearAllMessages read and change nothing but this list, whereas the SDK keeps a
     * conversation's messages in its local database.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public static EMConversationType msgType2ConversationType(String username, EMMessage.ChatType type) {
        if (type == EMMessage.ChatType.GroupChat) {
            return EMConversationType.GroupChat;
        }
        return type == EMMessage.ChatType.ChatRoom ? EMConversationType.ChatRoom : EMConversationType.Chat;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String extField) {
        this.extField = extField;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) {
            if (m.isUnread() && m.direct() == EMMessage.Direct.RECEIVE) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String messageId) {
        EMMessage m = find(messageId);
        if (m != null) {
            m.setUnread(false);
        }
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** Up to pageSize messages older than startMsgId (all of the newest when it is null or empty), oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            EMMessage start = find(startMsgId);
            end = start == null ? 0 : messages.indexOf(start);
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        EMMessage m = find(messageId);
        if (m != null && markAsRead) {
            m.setUnread(false);
        }
        return m;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getLatestMessageFromOthers() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) {
                return messages.get(i);
            }
        }
        return null;
    }

    public synchronized void removeMessage(String messageId) {
        EMMessage m = find(messageId);
        if (m != null) {
            messages.remove(m);
        }
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    /** Puts the message at its place in time order (replacing a message with the same id). */
    public synchronized boolean insertMessage(EMMessage msg) {
        EMMessage old = find(msg.getMsgId());
        if (old != null) {
            messages.remove(old);
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > msg.getMsgTime()) {
            i--;
        }
        messages.add(i, msg);
        return true;
    }

    public synchronized boolean appendMessage(EMMessage msg) {
        EMMessage old = find(msg.getMsgId());
        if (old != null) {
            messages.remove(old);
        }
        messages.add(msg);
        return true;
    }

    /** Replaces the message with the same id; false when this conversation has none. */
    public synchronized boolean updateMessage(EMMessage msg) {
        EMMessage old = find(msg.getMsgId());
        if (old == null) {
            return false;
        }
        messages.set(messages.indexOf(old), msg);
        return true;
    }

    private EMMessage find(String messageId) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(messageId)) {
                return m;
            }
        }
        return null;
    }
}
