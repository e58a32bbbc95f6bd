/*
 * Holds two shared integer tags, one for text and one for images.
 */
package com.hyphenate.easeui.DxHelper.DxRichText;

public class Content {
    public static int text_tag=0;
    public static int img_tag=100;
}
