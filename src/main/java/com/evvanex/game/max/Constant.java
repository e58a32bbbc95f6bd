package com.evvanex.game.max;

/**
 * App-wide constants.
 */
public final class Constant {
    private Constant() {
    }

    /** Lowest "_mmessage_sdkVersion" a calling app's SDK may have (see com.dorlarex.sdk.openapi.Constant). */
    public static final int SdkSupportVer = 1;
}
