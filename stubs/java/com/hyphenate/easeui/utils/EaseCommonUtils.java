/* Stand-in for the IM UI kit's EaseCommonUtils: network state and the contact lists' initial letters. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;

public class EaseCommonUtils {

    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sets the letter a contact list files the user under: the upper-cased pinyin initial of the first
     * character of the nickname (the id when there is none); "#" for digits and anything outside A–Z.
     * Same rule as the app's DemoDBManager and UserProfileActivity.
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = user.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = user.getUsername();
        }
        String letter = "#";
        if (!TextUtils.isEmpty(name) && !Character.isDigit(name.charAt(0))) {
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
            if (tokens != null && !tokens.isEmpty() && !TextUtils.isEmpty(tokens.get(0).target)) {
                String first = tokens.get(0).target.substring(0, 1).toUpperCase();
                char c = first.charAt(0);
                if (c >= 'A' && c <= 'Z') {
                    letter = first;
                }
            }
        }
        user.setInitialLetter(letter);
    }
}
