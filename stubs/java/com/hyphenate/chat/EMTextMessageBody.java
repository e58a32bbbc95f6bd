/* Stand-in for the IM chat SDK's EMTextMessageBody. */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMTextMessageBody extends EMMessageBody {
    private String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("text", message == null ? "" : message);
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
