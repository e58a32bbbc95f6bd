/*
 * Implements the calling app's side of the protocol with this app. Each request or reply is
 * checked, written to a Bundle by its own toBundle, and sent by starting this app's entry activity
 * with the sender's package, activity class and appid attached. The single errCode field records
 * the result of the most recent send or open attempt only. handleIntent works the other way: it
 * rebuilds a reply or request from an incoming intent's extras and dispatches it to the handler.
 * appId can change through registerApp and unregisterApp and is read at send time.
 */
package com.dorlarex.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * IDXAPI for a calling app. Requests start this app's DXEntryActivity with the request bundle and
 * the "_mmessage_*" extras it reads; answers come back (channel.MMessageAct) to the activity that
 * sent the request, which hands its intent to handleIntent.
 */
final class DXAPIImpl implements IDXAPI {
    static final String DX_PACKAGE = "com.evvanex.game.max";
    static final String DX_ENTRY = DX_PACKAGE + ".ui.DXEntryActivity";
    /** Meta-data of this app's manifest: the highest SDK version it supports. */
    static final String SUPPORT_API = "com.dorlarex.sdk.SupportAPI";

    private final Context context;
    private String appId;
    private String errCode = DXErrorCode.DXErrCodeOk;

    DXAPIImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        // The appid is stored even when null or empty; the return value only reports whether it is
        // usable, and send refuses an empty one.
        this.appId = appId;
        return appId != null && appId.length() > 0;
    }

    public void unregisterApp() {
        appId = null;
    }

    public boolean isDXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(DX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getDXAppSupportAPI() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(DX_PACKAGE, PackageManager.GET_META_DATA);
            // Reads an int from this app's manifest meta-data; the result is 0 when the app is
            // missing or declares no value.
            return info.metaData == null ? 0 : info.metaData.getInt(SUPPORT_API, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public boolean isDXAppSupportAPI() {
        // With SdkVer 1, any declared value of 1 or more counts as supported, and 0 does not.
        return getDXAppSupportAPI() >= Constant.SdkVer;
    }

    /** Answers (command types 1 and 2) go to onResp; requests of this app (3 and 4) to onReq. */
    public boolean handleIntent(Intent intent, IDXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        // Only intents whose extras name this app's package are handled; any other intent returns
        // false without reaching the handler.
        if (extras == null || handler == null || !DX_PACKAGE.equals(extras.getString("_mmessage_appPackage"))) {
            return false;
        }
        // "_wxapi_command_type" wins when present, and "_dxapi_command_type" is only its default.
        // If both are missing the type is 0, which falls to the default branch.
        switch (extras.getInt("_wxapi_command_type", extras.getInt("_dxapi_command_type", 0))) {
            case 1:
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            case 2:
                handler.onResp(new SendMessageToDX.Resp(extras));
                return true;
            case 3:
                handler.onReq(new GetMessageFromDX.Req(extras));
                return true;
            case 4:
                handler.onReq(new ShowMessageFromDX.Req(extras));
                return true;
            default:
                return false;
        }
    }

    public boolean sendReq(BaseReq req) {
        // A failed argument check stops before any bundle is built and records the failure in
        // errCode.
        if (req == null || !req.checkArgs()) {
            errCode = DXErrorCode.DXErrCodeSentFailed;
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return send(bundle);
    }

    public boolean sendResp(BaseResp resp) {
        if (resp == null || !resp.checkArgs()) {
            errCode = DXErrorCode.DXErrCodeSentFailed;
            return false;
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return send(bundle);
    }

    /** Starts this app's entry; the answer goes back to the sending activity. */
    private boolean send(Bundle bundle) {
        if (appId == null || appId.length() == 0 || !isDXAppInstalled()) {
            errCode = DXErrorCode.DXErrCodeSentFailed;
            return false;
        }
        Intent intent = new Intent().setClassName(DX_PACKAGE, DX_ENTRY).putExtras(bundle)
                .putExtra("_mmessage_sdkVersion", Constant.SdkVer)
                .putExtra("_mmessage_appPackage", context.getPackageName())
                .putExtra("_mmessage_appPackName", context instanceof Activity ? context.getClass().getName() : "")
                .putExtra("_mmessage_content", appId);
        return start(intent);
    }

    public boolean openDXApp() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(DX_PACKAGE);
        if (intent == null) {
            errCode = DXErrorCode.DXErrCodeSentFailed;
            return false;
        }
        return start(intent);
    }

    private boolean start(Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            errCode = DXErrorCode.DXErrCodeSentFailed;
            return false;
        }
        // errCode is set back to OK only after a successful start, so one good send clears an
        // earlier failure.
        errCode = DXErrorCode.DXErrCodeOk;
        return true;
    }

    public String getCurrentErrCode() {
        return errCode;
    }
}
