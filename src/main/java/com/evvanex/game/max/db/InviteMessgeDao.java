package com.evvanex.game.max.db;

import android.content.Context;

/**
 * Friend and group invitations (table new_friends_msgs), kept through DemoDBManager.
 */
public class InviteMessgeDao {

    /**
     * The context is not used, because all storage goes through DemoDBManager.
     */
    public InviteMessgeDao(Context context) {
    }

    /**
     * Deletes the invitations that came from this user.
     */
    public void deleteMessage(String from) {
        DemoDBManager.getInstance().deleteMessage(from);
    }
}
