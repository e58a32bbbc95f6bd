/* Stand-in for the IM chat SDK's EMChatManager: conversations live in memory, one set per signed-in user.
   sendMessage posts the message to the chat stand-in service on a send thread (uploading an image/video file
   first) and reports through the message's status callback there; messages the service holds for the user are
   fetched by EMClient's poll and handed to the message listeners on the poll thread. Command messages are not
   kept in conversations. */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sendQueue = Executors.newSingleThreadExecutor(EMClient.daemonThreads("em-send"));

    EMChatManager(EMClient client) {
        this.client = client;
    }

    synchronized void reset() {
        stores.clear();
        listeners.clear();
    }

    private Map<String, EMConversation> store() {
        Map<String, EMConversation> store = stores.get(client.getCurrentUser());
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(client.getCurrentUser(), store);
        }
        return store;
    }

    public synchronized EMConversation getConversation(String id) {
        return store().get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = store().get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            store().put(id, conversation);
        }
        return conversation;
    }

    private EMConversation conversationOf(EMMessage message) {
        String id = message.conversationId();
        return getConversation(id, EMConversation.msgType2ConversationType(id, message.getChatType()), true);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(store());
    }

    /** Nothing to read from disk: fetches at once what the service holds for the user. */
    public void loadAllConversations() {
        client.sync();
    }

    /**
     * deleteMessages is ignored in this stub. The conversation and its messages live only in
     * memory, so removing the conversation drops its messages either way, while the SDK deletes
     * stored messages only when the flag is true.
     */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return store().remove(username) != null;
    }

    public synchronized EMMessage getMessage(String messageId) {
        for (EMConversation conversation : store().values()) {
            EMMessage message = conversation.getMessage(messageId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Adds the message to its conversation, or replaces the one with the same id. */
    public void saveMessage(EMMessage message) {
        conversationOf(message).insertMessage(message);
    }

    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        return conversation != null && conversation.updateMessage(message);
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : store().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : store().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public int getUnreadMsgsCount() {
        return getUnreadMessageCount();
    }

    public void sendMessage(final EMMessage message) {
        if (message.getFrom() == null || message.getFrom().isEmpty()) {
            message.setFrom(client.getCurrentUser());
        }
        if (message.getType() != EMMessage.Type.CMD) {
            EMConversation conversation = conversationOf(message);
            if (conversation.getMessage(message.getMsgId(), false) == null) {
                conversation.insertMessage(message);
            }
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        // This stub makes no onProgress calls while a file is uploaded, unlike the SDK, which
        // reports upload progress through the message's status callback.
        sendQueue.execute(new Runnable() {
            public void run() {
                int code = EMError.EM_NO_ERROR;
                String error = null;
                try {
                    if (message.getBody() instanceof EMFileMessageBody) {
                        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                        if (body.getRemoteUrl() == null) {
                            body.setRemoteUrl(client.upload(body.getLocalUrl()));
                        }
                    }
                    client.call("send", new JSONObject().put("message", message.toJson(false)));
                } catch (HyphenateException e) {
                    code = e.getErrorCode();
                    error = e.getDescription();
                } catch (JSONException e) {
                    code = EMError.MESSAGE_INVALID;
                    error = e.toString();
                }
                message.setStatus(code == EMError.EM_NO_ERROR ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
                EMCallBack callback = message.statusCallback();
                if (callback != null) {
                    if (code == EMError.EM_NO_ERROR) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, error);
                    }
                }
            }
        });
    }

    /** Tells the sender that this received message was read (the sender's listeners get onMessageRead). */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        try {
            client.call("ack", new JSONObject().put("to", to).put("msgId", messageId));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.toString());
        }
        EMMessage message = getMessage(messageId);
        if (message != null) {
            message.setAcked(true);
        }
    }

    /** Fetches the file of an image/video message to its local path on a worker thread; reports through the message's status callback. */
    public void downloadAttachment(final EMMessage message) {
        client.execute(new Runnable() {
            public void run() {
                int code = EMError.EM_NO_ERROR;
                String error = null;
                if (!(message.getBody() instanceof EMFileMessageBody)) {
                    code = EMError.FILE_INVALID;
                    error = "message has no file";
                } else {
                    EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                    if (body.getLocalUrl() == null) {
                        body.setLocalUrl(new File(client.attachmentDir(), message.getMsgId() + "_" + body.getFileName()).getPath());
                    }
                    body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
                    try {
                        client.download(body.getRemoteUrl(), new File(body.getLocalUrl()));
                        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
                    } catch (HyphenateException e) {
                        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
                        code = e.getErrorCode();
                        error = e.getDescription();
                    }
                }
                EMCallBack callback = message.statusCallback();
                if (callback != null) {
                    if (code == EMError.EM_NO_ERROR) {
                        // This stub reports progress once, at 100, just before onSuccess; the SDK
                        // reports progress while the file downloads.
                        callback.onProgress(100, "");
                        callback.onSuccess();
                    } else {
                        callback.onError(code, error);
                    }
                }
            }
        });
    }

    /** The picture is its own thumbnail. */
    public void downloadThumbnail(EMMessage message) {
        downloadAttachment(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Files a message fetched from the service; false when this device already has it. */
    synchronized boolean receive(EMMessage message) {
        EMConversation conversation = conversationOf(message);
        if (conversation.getMessage(message.getMsgId(), false) != null) {
            return false;
        }
        conversation.insertMessage(message);
        return true;
    }

    void dispatch(List<EMMessage> received, List<EMMessage> commands, List<EMMessage> read) {
        for (EMMessageListener listener : listeners) {
            if (!received.isEmpty()) {
                listener.onMessageReceived(new ArrayList<>(received));
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(new ArrayList<>(commands));
            }
            if (!read.isEmpty()) {
                listener.onMessageRead(new ArrayList<>(read));
            }
        }
    }
}
