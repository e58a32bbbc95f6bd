/*
 * Gives callers one place for the signed-in user's stored data. Group and contact calls are
 * forwarded to a UserDao that is built anew from the stored Context on every call, so no DAO is
 * kept as a field. The group-invitation flag is kept in shared preferences under a single key.
 */
package com.evvanex.game.max;

import android.content.Context;

import com.evvanex.game.max.db.UserDao;
import com.hyphenate.easeui.DxHelper.SharePreferenceUtils;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * Settings and the signed-in user's stored lists, read through UserDao.
 */
public class DemoModel {
    private static final String AUTO_ACCEPT_GROUP_INVITATION = "auto_accept_group_invitation";
    private final Context context;

    public DemoModel(Context context) {
        this.context = context;
    }

    public List<String> getDisabledGroups() {
        return new UserDao(context).getDisabledGroups();
    }

    public void insterDisabledGroups(List<String> groups) {
        new UserDao(context).insterDisabledGroups(groups);
    }

    public void saveContact(EaseUser user) {
        new UserDao(context).saveContact(user);
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        SharePreferenceUtils.put(context, AUTO_ACCEPT_GROUP_INVITATION, value);
    }

    public boolean isAutoAcceptGroupInvitation() {
        // Passes true as the default value to SharePreferenceUtils.get and casts the returned
        // Object to Boolean before unboxing it.
        return (Boolean) SharePreferenceUtils.get(context, AUTO_ACCEPT_GROUP_INVITATION, true);
    }
}
