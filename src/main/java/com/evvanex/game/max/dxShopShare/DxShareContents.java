/*
 * Holds the app id that DXshareUtils sends as the _mmessage_content extra of every share intent.
 */
package com.evvanex.game.max.dxShopShare;

public class DxShareContents {
    public static String dxShareAppId = "YOUR_DX_SHARE_APP_ID";
}
