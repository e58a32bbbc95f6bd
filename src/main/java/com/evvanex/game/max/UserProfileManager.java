/*
 * Writes the current user's avatar through PreferenceManager's shared instance and keeps no state
 * of its own.
 */
package com.evvanex.game.max;

import com.evvanex.game.max.utils.PreferenceManager;

/**
 * The signed-in user's own profile.
 */
public class UserProfileManager {
    public void dxsetCurrentUserAvatar(String avatar) {
        PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
    }
}
