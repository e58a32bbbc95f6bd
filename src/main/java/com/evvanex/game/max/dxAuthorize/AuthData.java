/*
 * Process-wide static holder for the fields of one incoming request: an app package and name, an
 * app id, a checksum, a type, an SDK version and a DX media message. initData puts these fields
 * back into their unset state.
 */
package com.evvanex.game.max.dxAuthorize;

import com.dorlarex.sdk.openapi.DXMediaMessage;

public final class AuthData {
    public static String appPackage;
    public static String appPackName;
    public static String appid;
    public static byte[] mmessage_checksum;
    public static int mmessage_type;
    public static int mmessage_sdkVersion;
    public static DXMediaMessage dxMediaMessage;

    /**
     * Resets each field: the two ints become -1, the strings become empty, and the checksum and
     * message become null.
     */
    public static void initData(){
        mmessage_type = -1;
        mmessage_sdkVersion = -1;
        appPackage = "";
        appPackName = "";
        appid = "";
        mmessage_checksum = null;
        dxMediaMessage = null;
    }
}
