package com.evvanex.game.max.dxhelper;

/**
 * The byte, bitmap and file helpers of com.hyphenate.easeui.DxHelper.ImageDispose, under the name
 * the app's own screens import.
 */
public class ImageDispose extends com.hyphenate.easeui.DxHelper.ImageDispose {
}
