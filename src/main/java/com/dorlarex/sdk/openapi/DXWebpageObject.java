package com.dorlarex.sdk.openapi;

import android.os.Bundle;

/**
 * A shared web link with an optional large picture.
 */
public class DXWebpageObject implements DXMediaMessage.IMediaObject {
    private static final int MAX_URL_SIZE = 10240;

    public String webpageUrl;
    public String webPageBigImgUrl;

    public DXWebpageObject() {
    }

    public int type() {
        return 5;
    }

    public void serialize(Bundle bundle) {
        bundle.putString("_dxwebpageobject_webpageUrl", this.webpageUrl);
        bundle.putString("_dxwebpageobject_webPageBigImgUrl", this.webPageBigImgUrl);
    }

    public void unserialize(Bundle bundle) {
        this.webpageUrl = bundle.getString("_dxwebpageobject_webpageUrl");
        this.webPageBigImgUrl = bundle.getString("_dxwebpageobject_webPageBigImgUrl");
    }

    /**
     * The link must be 1 to 10240 characters; the picture URL, when given, at most 10240.
     */
    public boolean checkArgs() {
        if (webpageUrl == null || webpageUrl.length() == 0 || webpageUrl.length() > MAX_URL_SIZE) {
            return false;
        }
        return webPageBigImgUrl == null || webPageBigImgUrl.length() <= MAX_URL_SIZE;
    }
}
