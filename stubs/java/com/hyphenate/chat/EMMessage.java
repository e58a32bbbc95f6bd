/* Stand-in for the IM chat SDK's EMMessage: one chat message with its body, ext attributes, direction and send
   status. It travels to and from the chat stand-in service as JSON (see toJson/fromJson). */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private final Type type;
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private volatile Status status = Status.CREATE;
    private String msgId = UUID.randomUUID().toString().replace("-", "");
    private String from = "";
    private String to = "";
    private long msgTime = System.currentTimeMillis();
    private long localTime = msgTime;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private boolean acked;
    private boolean delivered;
    private boolean unread;
    private EMCallBack callback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.body = new EMTextMessageBody(content);
        message.to = username;
        return message;
    }

    public static EMMessage createImageSendMessage(String imgFilePath, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE);
        // A path with no file still yields a message here, with width and height clamped to 0 from
        // the -1 that BitmapFactory reports; the SDK instead logs an error and returns null.
        EMImageMessageBody imageBody = new EMImageMessageBody(new File(imgFilePath));
        imageBody.setSendOriginalImage(sendOriginalImage);
        message.body = imageBody;
        message.to = username;
        return message;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The peer for a one-to-one message, the group for a group message. */
    public String conversationId() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.SEND ? to : from;
    }

    public synchronized void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    synchronized EMCallBack statusCallback() {
        return callback;
    }

    // ---- ext attributes ----

    public void setAttribute(String key, boolean value) {
        put(key, value);
    }

    public void setAttribute(String key, int value) {
        put(key, value);
    }

    public void setAttribute(String key, long value) {
        put(key, value);
    }

    public void setAttribute(String key, String value) {
        put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    private Object attribute(String key) throws HyphenateException {
        synchronized (attributes) {
            if (!attributes.containsKey(key)) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " not found");
            }
            return attributes.get(key);
        }
    }

    public Map<String, Object> ext() {
        synchronized (attributes) {
            return new HashMap<>(attributes);
        }
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        return value == null ? null : value.toString();
    }

    public String getStringAttribute(String key, String defaultValue) {
        try {
            String value = getStringAttribute(key);
            return value == null ? defaultValue : value;
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public int getIntAttribute(String key) throws HyphenateException {
        return (int) getLongAttribute(key);
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return getIntAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a number");
        }
    }

    public long getLongAttribute(String key, long defaultValue) {
        try {
            return getLongAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return "true".equals(value);
        }
        throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a boolean");
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        try {
            return getBooleanAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return new JSONObject(String.valueOf(value));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a JSON object");
        }
    }

    public JSONArray getJSONArrayAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        try {
            return new JSONArray(String.valueOf(value));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a JSON array");
        }
    }

    // ---- wire format ----

    /**
     * {msgId, from, to, chatType, type, time, body, ext}; body is {text} (TXT), {action} (CMD),
     * {url, fileName, width, height} (IMAGE) or {url, fileName, duration} (VIDEO). With local set,
     * also the fields only this device knows (direct, status, unread, acked, localUrl).
     */
    JSONObject toJson(boolean local) throws JSONException {
        JSONObject json = new JSONObject().put("msgId", msgId).put("from", from).put("to", to)
                .put("chatType", chatType.name()).put("type", type.name()).put("time", msgTime)
                .put("body", body == null ? new JSONObject() : body.toJson());
        JSONObject ext = new JSONObject();
        synchronized (attributes) {
            for (Map.Entry<String, Object> e : attributes.entrySet()) {
                ext.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
        }
        json.put("ext", ext);
        if (local) {
            json.put("direct", direct.name()).put("status", status.name()).put("unread", unread).put("acked", acked);
            if (body instanceof EMFileMessageBody) {
                json.put("localUrl", ((EMFileMessageBody) body).localUrl);
            }
        }
        return json;
    }

    /** A message from its JSON; self is the signed-in user, who is the sender of SEND messages. */
    static EMMessage fromJson(JSONObject json, String self) throws JSONException {
        Type type = Type.valueOf(json.optString("type", Type.TXT.name()));
        String from = json.optString("from");
        Direct direct = json.has("direct") ? Direct.valueOf(json.getString("direct"))
                : (from.equals(self) ? Direct.SEND : Direct.RECEIVE);
        EMMessage message = new EMMessage(type, direct);
        message.msgId = json.getString("msgId");
        message.from = from;
        message.to = json.optString("to");
        message.chatType = ChatType.valueOf(json.optString("chatType", ChatType.Chat.name()));
        message.msgTime = json.optLong("time", message.msgTime);
        message.localTime = message.msgTime;
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        String fileName = body.optString("fileName", "file");
        String localUrl = json.has("localUrl") ? json.optString("localUrl", null)
                : new File(EMClient.getInstance().attachmentDir(), message.msgId + "_" + fileName).getPath();
        switch (type) {
            case CMD:
                message.body = new EMCmdMessageBody(body.optString("action"));
                break;
            case IMAGE:
                EMImageMessageBody image = new EMImageMessageBody(fileName, body.optString("url", null), localUrl);
                image.width = body.optInt("width");
                image.height = body.optInt("height");
                message.body = image;
                break;
            case VIDEO:
                message.body = new EMVideoMessageBody(fileName, body.optString("url", null), localUrl, body.optInt("duration"));
                break;
            default:
                message.body = new EMTextMessageBody(body.optString("text"));
        }
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = ext.get(key);
                message.attributes.put(key, value == JSONObject.NULL ? null : value);
            }
        }
        message.status = json.has("status") ? Status.valueOf(json.getString("status")) : Status.SUCCESS;
        message.unread = json.has("unread") ? json.optBoolean("unread") : direct == Direct.RECEIVE;
        message.acked = json.optBoolean("acked");
        return message;
    }

    // ---- Parcelable: the message's JSON; reading it back gives the live message when this device still has it ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(toJson(true).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            try {
                JSONObject json = new JSONObject(source.readString());
                EMMessage live = EMClient.getInstance().chatManager().getMessage(json.getString("msgId"));
                return live != null ? live : fromJson(json, EMClient.getInstance().getCurrentUser());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof EMMessage && msgId.equals(((EMMessage) o).msgId);
    }

    @Override
    public int hashCode() {
        return msgId.hashCode();
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
