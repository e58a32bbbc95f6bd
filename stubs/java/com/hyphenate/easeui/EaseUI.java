/* Stand-in for the IM UI kit's EaseUI: the kit's singleton. It keeps the application context the app
 * hands to init(...) and the providers the app registers (user profiles, do-not-disturb groups, group
 * backups, saving a fetched profile as a contact), which the kit's views and the app's helpers ask. */
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.DxHelper.GroupBakInfo;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    /** Looks a user up by chat id; may return null for an unknown user. */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    /** The do-not-disturb group ids, in one string (callers search it with contains). */
    public interface DisabledProvider {
        String getDisabledGroups();
    }

    /** The saved name and members of a group, for groups no longer held by the chat SDK. */
    public interface GroupBakProfileProvider {
        GroupBakInfo getEaseGroupBakInfo(String groupId);
    }

    /** Stores a profile fetched from the server as a local contact. */
    public interface EaseSaveContactProvider {
        void easeSaveUserToContact(String username, String nickname, String avatar, String remark);
    }

    private static EaseUI instance;

    private Context appContext;
    private EaseUserProfileProvider userProvider;
    private DisabledProvider disabledProvider;
    private GroupBakProfileProvider groupBakProfileProvider;
    private EaseSaveContactProvider saveContactProvider;

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * Keeps the context for getContext(). The chat SDK itself is initialised by the app with the same
     * options (EMClient.init); the kit reads nothing from them.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        appContext = context;
        return true;
    }

    public Context getContext() {
        return appContext;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setDisabledProvider(DisabledProvider provider) {
        disabledProvider = provider;
    }

    public DisabledProvider getDisabledProvider() {
        return disabledProvider;
    }

    public void setGroupBakProfileProvider(GroupBakProfileProvider provider) {
        groupBakProfileProvider = provider;
    }

    public GroupBakProfileProvider getGroupBakProfileProvider() {
        return groupBakProfileProvider;
    }

    public void setEaseSaveContactProvider(EaseSaveContactProvider provider) {
        saveContactProvider = provider;
    }

    public EaseSaveContactProvider getEaseSaveContactProvider() {
        return saveContactProvider;
    }
}
