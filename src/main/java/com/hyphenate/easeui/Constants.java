/*
 * Holds one mutable static string used as the application ID.
 */
package com.hyphenate.easeui;

public class Constants {

    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    public static String APP_ID="YOUR_APP_ID";

}
