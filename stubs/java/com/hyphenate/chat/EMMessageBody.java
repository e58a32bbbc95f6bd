/* Stand-in for the IM chat SDK's EMMessageBody: the content of a message (text, command, image, video). */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {
    /** The body as carried to and from the chat service. */
    abstract JSONObject toJson() throws JSONException;
}
