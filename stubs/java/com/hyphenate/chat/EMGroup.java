/* Stand-in for the IM chat SDK's EMGroup: a group as the chat stand-in service last described it. getMembers()
   leaves out the owner and the admins, as the SDK does. */
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private String groupName = "";
    private String description = "";
    private String owner = "";
    private List<String> members = new ArrayList<>();
    private List<String> admins = new ArrayList<>();
    private List<String> mutes = new ArrayList<>();
    private boolean isPublic;
    private boolean memberOnly;
    private boolean allowInvites;
    private int maxUsers;
    private String announcement = "";
    private String extension = "";

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    /** Takes the fields of the service's group JSON (see ImService.groupJson). */
    synchronized void update(JSONObject g) {
        groupName = g.optString("groupName");
        description = g.optString("description");
        owner = g.optString("owner");
        members = list(g.optJSONArray("members"));
        admins = list(g.optJSONArray("admins"));
        mutes = list(g.optJSONArray("mutes"));
        isPublic = g.optBoolean("isPublic");
        memberOnly = g.optBoolean("memberOnly");
        allowInvites = g.optBoolean("allowInvites");
        maxUsers = g.optInt("maxUsers");
        announcement = g.optString("announcement");
        extension = g.optString("extension");
    }

    synchronized void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    static List<String> list(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized String getGroupName() {
        return groupName;
    }

    public synchronized String getDescription() {
        return description;
    }

    public synchronized String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public synchronized int getMemberCount() {
        return members.size() + admins.size() + 1;
    }

    public synchronized List<String> getAdminList() {
        return new ArrayList<>(admins);
    }

    public synchronized List<String> getMuteList() {
        return new ArrayList<>(mutes);
    }

    public synchronized boolean isPublic() {
        return isPublic;
    }

    public synchronized boolean isMemberOnly() {
        return memberOnly;
    }

    public synchronized boolean isMembersOnly() {
        return memberOnly;
    }

    public synchronized boolean isMemberAllowToInvite() {
        return allowInvites;
    }

    public synchronized int getMaxUserCount() {
        return maxUsers;
    }

    public synchronized String getAnnouncement() {
        return announcement;
    }

    public synchronized String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return getGroupName();
    }
}
