package com.dorlarex.sdk.openapi;

/**
 * Version of this SDK, sent as "_mmessage_sdkVersion". It must not be below
 * com.evvanex.game.max.Constant.SdkSupportVer, or the receiver answers "unsupported".
 */
public final class Constant {
    private Constant() {
    }

    public static final int SdkVer = 1;
}
