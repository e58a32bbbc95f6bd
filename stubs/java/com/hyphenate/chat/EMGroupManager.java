/* Stand-in for the IM chat SDK's EMGroupManager: groups are kept by the chat stand-in service; this keeps the
   signed-in user's joined groups in memory (refreshed by loadAllGroups and by every answer and group event from
   the service) and calls the service for every change. Blocking calls throw HyphenateException with the
   service's EMError code; async ones run on a worker thread and answer there. */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite, EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
    }

    private final EMClient client;
    private final Map<String, Map<String, EMGroup>> joined = new HashMap<>();
    private final Map<String, EMGroup> known = new HashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    synchronized void reset() {
        joined.clear();
        known.clear();
        listeners.clear();
    }

    private Map<String, EMGroup> joinedGroups() {
        Map<String, EMGroup> groups = joined.get(client.getCurrentUser());
        if (groups == null) {
            groups = new LinkedHashMap<>();
            joined.put(client.getCurrentUser(), groups);
        }
        return groups;
    }

    /** Updates (or makes) the one EMGroup object of the group, and files it under the joined groups or not. */
    private synchronized EMGroup remember(JSONObject g) {
        String id = g.optString("groupId");
        EMGroup group = known.get(id);
        if (group == null) {
            group = new EMGroup(id);
            known.put(id, group);
        }
        group.update(g);
        String me = client.getCurrentUser();
        if (me.equals(group.getOwner()) || group.getAdminList().contains(me) || group.getMembers().contains(me)) {
            joinedGroups().put(id, group);
        } else {
            joinedGroups().remove(id);
        }
        return group;
    }

    private synchronized void forget(String groupId) {
        joinedGroups().remove(groupId);
    }

    private EMGroup call(String op, JSONObject request) throws HyphenateException {
        JSONObject group = client.call(op, request).optJSONObject("group");
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "no group in the answer");
        }
        return remember(group);
    }

    private static JSONObject request(String groupId) {
        try {
            return new JSONObject().put("groupId", groupId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject request(String groupId, String key, Object value) {
        try {
            return request(groupId).put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONArray array(String[] users) {
        return new JSONArray(users == null ? new ArrayList<String>() : Arrays.asList(users));
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<>(joinedGroups().values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return joinedGroups().get(groupId);
    }

    /** Refreshes the joined groups from the service (there is no local database to read them from). */
    public void loadAllGroups() {
        try {
            getJoinedGroupsFromServer();
        } catch (HyphenateException e) {
            EMLog.e("EMGroupManager", "loadAllGroups: " + e.getDescription());
        }
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        JSONArray groups = client.call("group/joined", new JSONObject()).optJSONArray("groups");
        List<EMGroup> result = new ArrayList<>();
        synchronized (this) {
            joinedGroups().clear();
            for (int i = 0; groups != null && i < groups.length(); i++) {
                result.add(remember(groups.optJSONObject(i)));
            }
        }
        return result;
    }

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option) throws HyphenateException {
        if (option == null) {
            option = new EMGroupOptions();
        }
        try {
            return call("group/create", new JSONObject().put("name", groupName).put("desc", desc == null ? "" : desc)
                    .put("members", array(allMembers)).put("reason", reason == null ? "" : reason)
                    .put("style", option.style.name()).put("maxUsers", option.maxUsers)
                    .put("inviteNeedConfirm", option.inviteNeedConfirm).put("ext", option.extField == null ? "" : option.extField));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.toString());
        }
    }

    public void asyncCreateGroup(final String groupName, final String desc, final String[] allMembers, final String reason,
                                 final EMGroupOptions option, final EMValueCallBack<EMGroup> callback) {
        async(new Job<EMGroup>() {
            public EMGroup run() throws HyphenateException {
                return createGroup(groupName, desc, allMembers, reason, option);
            }
        }, callback);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return call("group/get", request(groupId));
    }

    public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
        // fetchMembers is ignored in this stub, so this always answers exactly as
        // getGroupFromServer(groupId) does, whereas the SDK also fetches the member list only when
        // it is true.
        return getGroupFromServer(groupId);
    }

    public void asyncGetGroupFromServer(final String groupId, final EMValueCallBack<EMGroup> callback) {
        async(new Job<EMGroup>() {
            public EMGroup run() throws HyphenateException {
                return getGroupFromServer(groupId);
            }
        }, callback);
    }

    /** The plain members (not the owner or admins), pageSize at a time from cursor ("" or null: the start; pageSize 0: all). */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        try {
            JSONObject r = client.call("group/members", request(groupId).put("cursor", cursor == null ? "" : cursor).put("pageSize", pageSize));
            EMCursorResult<String> result = new EMCursorResult<>();
            result.setData(EMGroup.list(r.optJSONArray("members")));
            result.setCursor(r.optString("cursor"));
            return result;
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.toString());
        }
    }

    /** Owner or admin adds users; several ids may also be given comma-joined in one entry. */
    public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        call("group/add", request(groupId, "members", array(newmembers)));
    }

    public void asyncAddUsersToGroup(final String groupId, final String[] newmembers, final EMCallBack callback) {
        async(new Job<Void>() {
            public Void run() throws HyphenateException {
                addUsersToGroup(groupId, newmembers);
                return null;
            }
        }, callback);
    }

    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        try {
            call("group/invite", request(groupId, "members", array(beInvitedUsernames)).put("reason", reason == null ? "" : reason));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.toString());
        }
    }

    public EMGroup acceptInvitation(String groupId, String inviter) throws HyphenateException {
        return call("group/acceptInvitation", request(groupId, "inviter", inviter));
    }

    public void declineInvitation(String groupId, String inviter, String reason) throws HyphenateException {
        try {
            client.call("group/declineInvitation", request(groupId, "inviter", inviter).put("reason", reason == null ? "" : reason));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.toString());
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        call("group/remove", request(groupId, "user", username));
    }

    public void joinGroup(String groupId) throws HyphenateException {
        call("group/join", request(groupId));
    }

    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        call("group/apply", request(groupId, "reason", reason));
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        client.call("group/leave", request(groupId));
        forget(groupId);
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        client.call("group/destroy", request(groupId));
        forget(groupId);
    }

    public EMGroup addGroupAdmin(String groupId, String admin) throws HyphenateException {
        return call("group/addAdmin", request(groupId, "user", admin));
    }

    public EMGroup removeGroupAdmin(String groupId, String admin) throws HyphenateException {
        return call("group/removeAdmin", request(groupId, "user", admin));
    }

    public EMGroup changeOwner(String groupId, String newOwner) throws HyphenateException {
        return call("group/changeOwner", request(groupId, "user", newOwner));
    }

    public void asyncChangeOwner(final String groupId, final String newOwner, final EMValueCallBack<EMGroup> callback) {
        async(new Job<EMGroup>() {
            public EMGroup run() throws HyphenateException {
                return changeOwner(groupId, newOwner);
            }
        }, callback);
    }

    /** Mutes the members for duration milliseconds. */
    public EMGroup muteGroupMembers(String groupId, List<String> muteMembers, long duration) throws HyphenateException {
        try {
            return call("group/mute", request(groupId, "members", new JSONArray(muteMembers)).put("duration", duration));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.toString());
        }
    }

    public EMGroup unMuteGroupMembers(String groupId, List<String> members) throws HyphenateException {
        return call("group/unmute", request(groupId, "members", new JSONArray(members)));
    }

    public String fetchGroupAnnouncement(String groupId) throws HyphenateException {
        String text = client.call("group/announcement", request(groupId)).optString("announcement");
        EMGroup group;
        synchronized (this) {
            group = known.get(groupId);
        }
        if (group != null) {
            group.setAnnouncement(text);
        }
        return text;
    }

    public void asyncFetchGroupAnnouncement(final String groupId, final EMValueCallBack<String> callback) {
        async(new Job<String>() {
            public String run() throws HyphenateException {
                return fetchGroupAnnouncement(groupId);
            }
        }, callback);
    }

    public void updateGroupAnnouncement(String groupId, String announcement) throws HyphenateException {
        call("group/setAnnouncement", request(groupId, "announcement", announcement == null ? "" : announcement));
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** A group event from the service's poll answer: {event, groupId, group?, user, user2, name, text, list, expire}. */
    void onEvent(JSONObject e) {
        String groupId = e.optString("groupId");
        if (e.optJSONObject("group") != null) {
            remember(e.optJSONObject("group"));
        } else {
            forget(groupId);
        }
        String user = e.optString("user");
        String text = e.optString("text");
        for (EMGroupChangeListener l : listeners) {
            switch (e.optString("event")) {
                case "invitationReceived":
                    l.onInvitationReceived(groupId, e.optString("name"), user, text);
                    break;
                case "invitationAccepted":
                    l.onInvitationAccepted(groupId, user, text);
                    break;
                case "invitationDeclined":
                    l.onInvitationDeclined(groupId, user, text);
                    break;
                case "autoAcceptInvitation":
                    l.onAutoAcceptInvitationFromGroup(groupId, user, text);
                    break;
                case "requestToJoinReceived":
                    l.onRequestToJoinReceived(groupId, e.optString("name"), user, text);
                    break;
                case "userRemoved":
                    l.onUserRemoved(groupId, e.optString("name"));
                    break;
                case "groupDestroyed":
                    l.onGroupDestroyed(groupId, e.optString("name"));
                    break;
                case "memberJoined":
                    l.onMemberJoined(groupId, user);
                    break;
                case "memberExited":
                    l.onMemberExited(groupId, user);
                    break;
                case "adminAdded":
                    l.onAdminAdded(groupId, user);
                    break;
                case "adminRemoved":
                    l.onAdminRemoved(groupId, user);
                    break;
                case "ownerChanged":
                    l.onOwnerChanged(groupId, user, e.optString("user2"));
                    break;
                case "muteListAdded":
                    l.onMuteListAdded(groupId, EMGroup.list(e.optJSONArray("list")), e.optLong("expire"));
                    break;
                case "muteListRemoved":
                    l.onMuteListRemoved(groupId, EMGroup.list(e.optJSONArray("list")));
                    break;
                case "announcementChanged":
                    l.onAnnouncementChanged(groupId, text);
                    break;
                default:
                    break;
            }
        }
    }

    // ---- async helpers: run on the SDK's worker thread, answer there ----

    private interface Job<T> {
        T run() throws HyphenateException;
    }

    private <T> void async(final Job<T> job, final EMValueCallBack<T> callback) {
        client.execute(new Runnable() {
            public void run() {
                T value;
                try {
                    value = job.run();
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                    return;
                }
                callback.onSuccess(value);
            }
        });
    }

    private void async(final Job<Void> job, final EMCallBack callback) {
        client.execute(new Runnable() {
            public void run() {
                try {
                    job.run();
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                    return;
                }
                callback.onSuccess();
            }
        });
    }
}
