package com.dorlarex.sdk.openapi;

/**
 * Passed to IDXAPI.handleIntent to receive incoming requests and responses.
 */
public abstract interface IDXAPIEventHandler {
    public abstract void onReq(BaseReq req);
    public abstract void onResp(BaseResp resp);
}
