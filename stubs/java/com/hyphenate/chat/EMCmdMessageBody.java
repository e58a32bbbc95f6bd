/* Stand-in for the IM chat SDK's EMCmdMessageBody: a command message, not stored in conversations. */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("action", action == null ? "" : action);
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
