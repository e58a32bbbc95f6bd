package com.dorlarex.sdk.openapi;

import android.content.Intent;

public abstract interface IDXAPI {
    abstract boolean registerApp(String appId);
    abstract void unregisterApp();
    abstract boolean isDXAppInstalled();
    abstract boolean isDXAppSupportAPI();
    abstract boolean handleIntent(Intent paramIntent, IDXAPIEventHandler paramIDXAPIEventHandler);
    /**
     * Accept subclasses such as GetMessageFromDX and ShowMessageFromDX Req and Resp.
     */
    abstract boolean sendReq(BaseReq paramBaseReq);
    abstract boolean sendResp(BaseResp paramBaseResp);
    abstract int getDXAppSupportAPI();
    abstract boolean openDXApp();
    abstract String getCurrentErrCode();
}
