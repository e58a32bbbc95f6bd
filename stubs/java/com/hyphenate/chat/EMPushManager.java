/* Stand-in for the IM chat SDK's EMPushManager: only the nickname shown in pushes, stored by the chat service. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EMPushManager {
    private final EMClient client;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    /** Blocking; false when the nickname is empty or the service refused it. */
    public boolean updatePushNickname(String nickname) {
        if (nickname == null || nickname.isEmpty()) {
            return false;
        }
        try {
            client.call("nickname", new JSONObject().put("nickname", nickname));
            return true;
        } catch (HyphenateException | JSONException e) {
            EMLog.e("EMPushManager", "updatePushNickname: " + e);
            return false;
        }
    }
}
