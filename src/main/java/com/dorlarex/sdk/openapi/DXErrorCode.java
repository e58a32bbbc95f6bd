package com.dorlarex.sdk.openapi;

/**
 * Error codes of a reply, kept as text; callers parse them into BaseResp.errCode.
 */
public final class DXErrorCode {
    private DXErrorCode() {
    }

    public static final String DXErrCodeOk = "0";
    public static final String DXErrCodeUserCancel = "-2";
    /** A request that could not be sent: bad arguments, no appid, or this app not installed. */
    public static final String DXErrCodeSentFailed = "-3";
    /** The calling app's SDK is older than this app supports. */
    public static final String DXErrCodeUnsupport = "-5";
}
