/* Stand-in for the IM chat SDK's EMContactManager: friends, friend requests and the blacklist, kept by the chat
   stand-in service. The blacklist is also held here (loaded at login) for getBlackListUsernames. */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private final EMClient client;
    private final List<EMContactListener> listeners = new CopyOnWriteArrayList<>();
    private List<String> blacklist = new ArrayList<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    private JSONObject user(String username) {
        try {
            return new JSONObject().put("user", username);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sends a friend request; the other side hears of it through EMContactListener.onContactInvited. */
    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        try {
            client.call("contact/add", user(toAddUsername).put("reason", reason == null ? "" : reason));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void deleteContact(String username) throws HyphenateException {
        client.call("contact/delete", user(username));
    }

    public void acceptInvitation(String username) throws HyphenateException {
        client.call("contact/accept", user(username));
    }

    public void declineInvitation(String username) throws HyphenateException {
        client.call("contact/decline", user(username));
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        return EMGroup.list(client.call("contact/list", new JSONObject()).optJSONArray("users"));
    }

    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        setBlacklist(EMGroup.list(client.call("blacklist/add", user(username)).optJSONArray("users")));
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        setBlacklist(EMGroup.list(client.call("blacklist/remove", user(username)).optJSONArray("users")));
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        List<String> users = EMGroup.list(client.call("blacklist/list", new JSONObject()).optJSONArray("users"));
        setBlacklist(users);
        return new ArrayList<>(users);
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blacklist);
    }

    private synchronized void setBlacklist(List<String> users) {
        blacklist = users;
    }

    void reset() {
        setBlacklist(new ArrayList<String>());
        listeners.clear();
    }

    void loadBlackList() {
        setBlacklist(new ArrayList<String>());
        try {
            getBlackListFromServer();
        } catch (HyphenateException e) {
            EMLog.e("EMContactManager", "loadBlackList: " + e.getDescription());
        }
    }

    public void setContactListener(EMContactListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeContactListener(EMContactListener listener) {
        listeners.remove(listener);
    }

    /** A contact event from the service's poll answer: {event, user, text}. */
    void onEvent(JSONObject e) {
        String user = e.optString("user");
        if ("invited".equals(e.optString("event"))) {
            // as the SDK does by default (accept invitations always): the request is accepted at once,
            // and both sides hear "added"
            try {
                acceptInvitation(user);
                return;
            } catch (HyphenateException ex) {
                EMLog.e("EMContactManager", "accept: " + ex.getDescription());
            }
        }
        for (EMContactListener l : listeners) {
            switch (e.optString("event")) {
                case "invited":
                    l.onContactInvited(user, e.optString("text"));
                    break;
                case "accepted":
                    l.onFriendRequestAccepted(user);
                    break;
                case "declined":
                    l.onFriendRequestDeclined(user);
                    break;
                case "added":
                    l.onContactAdded(user);
                    break;
                case "deleted":
                    l.onContactDeleted(user);
                    break;
                default:
                    break;
            }
        }
    }
}
