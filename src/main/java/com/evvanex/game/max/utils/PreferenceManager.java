package com.evvanex.game.max.utils;

import com.evvanex.game.max.DemoApplication;
import com.hyphenate.easeui.DxHelper.AppSPUtils;

/**
 * The signed-in user's nickname, avatar and server token, kept in the account preferences
 * under the keys the rest of the app reads ("user_nike", "user_head_image_url", "currenttoken");
 * the nickname also in DemoApplication.currentUserNick, which goes to the push service.
 */
public class PreferenceManager {
    private static PreferenceManager instance;

    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public void setCurrentUserNick(String nick) {
        AppSPUtils.setValueToPrefrences("user_nike", nick);
        DemoApplication.currentUserNick = nick == null ? "" : nick;
    }

    public void setCurrentUserAvatar(String avatar) {
        AppSPUtils.setValueToPrefrences("user_head_image_url", avatar);
    }

    public String getCurrentUserToken() {
        return AppSPUtils.getValueFromPrefrences("currenttoken", "");
    }
}
