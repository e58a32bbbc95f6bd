/* Stand-in for the IM UI kit's EaseAtMessageHelper: remembers the groups in which the current user was
 * @-mentioned (a group message whose "at_list" attribute names the user, or is "ALL") until that group's
 * chat is opened or its conversation deleted. Kept in the app's preferences per signed-in user. */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EaseAtMessageHelper {

    public static final String AT_LIST_KEY = "at_list";
    public static final String AT_ALL = "ALL";

    private static EaseAtMessageHelper instance;

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    /** Records the groups of the given received messages that mention the current user. */
    public synchronized void parseMessages(List<EMMessage> messages) {
        String me = EMClient.getInstance().getCurrentUser();
        Set<String> groups = load();
        boolean changed = false;
        for (EMMessage message : messages) {
            if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                continue;
            }
            String atList = message.getStringAttribute(AT_LIST_KEY, "");
            if (AT_ALL.equals(atList) || (me != null && Arrays.asList(atList.split(",")).contains(me))) {
                changed |= groups.add(message.getTo());
            }
        }
        if (changed) {
            save(groups);
        }
    }

    public synchronized boolean hasAtMeMsg(String groupId) {
        return load().contains(groupId);
    }

    public synchronized void removeAtMeGroup(String groupId) {
        Set<String> groups = load();
        if (groups.remove(groupId)) {
            save(groups);
        }
    }

    private SharedPreferences prefs() {
        return EaseUI.getInstance().getContext().getSharedPreferences("ease_at_message", Context.MODE_PRIVATE);
    }

    private String key() {
        return "at_me_groups_" + EMClient.getInstance().getCurrentUser();
    }

    private Set<String> load() {
        return new HashSet<>(prefs().getStringSet(key(), new HashSet<String>()));
    }

    private void save(Set<String> groups) {
        prefs().edit().putStringSet(key(), groups).apply();
    }
}
