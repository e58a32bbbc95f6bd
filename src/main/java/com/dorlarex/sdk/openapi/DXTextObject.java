package com.dorlarex.sdk.openapi;

import android.os.Bundle;

public class DXTextObject implements DXMediaMessage.IMediaObject {
    public DXTextObject() {
        this(null);
    }

    public DXTextObject(String text)
    {
        this.text = text;
    }

    public int type()
    {
        return 1;
    }
    /**
     * The key is shared with unserialize, so rename both together.
     */
    public void serialize(Bundle bundle)
    {
        bundle.putString("_wxtextobject_text", this.text);
    }

    public void unserialize(Bundle bundle) {
        this.text = bundle.getString("_wxtextobject_text");
    }

    public String text;
    private static final int MAX_TEXT_SIZE = 10240;

    /**
     * Text must be non-null and 1 to 10240 characters.
     */
    public boolean checkArgs() {
        if ((this.text == null) || (this.text.length() == 0) || (this.text.length() > MAX_TEXT_SIZE)) {
            return false;
        }
        return true;
    }
}
