package com.dorlarex.sdk.openapi;

import android.content.Context;

/**
 * How a calling app obtains its IDXAPI: one per context and appid (the appid the partner got from
 * this app's server, sent with each request as "_mmessage_content").
 */
public final class DXAPIFactory {
    private DXAPIFactory() {
    }

    public static IDXAPI createDXAPI(Context context, String appId) {
        return new DXAPIImpl(context, appId);
    }
}
