/*
 * Reads and writes string values in the private preferences file DxAccountInfo of the context held
 * by EaseUI. Each call fetches the preferences anew, and writes use commit, so they reach disk
 * before returning.
 */
package com.hyphenate.easeui.DxHelper;

import android.app.Activity;
import android.content.SharedPreferences;

import com.hyphenate.easeui.EaseUI;

public class AppSPUtils {

    public static SharedPreferences getSharedPreferences() {
        return EaseUI.getInstance().getContext().getSharedPreferences("DxAccountInfo", Activity.MODE_PRIVATE);
    }

    public static SharedPreferences getAppSharedPreferences() {
        return getSharedPreferences();
    }

    public static String getValueFromPrefrences(String key, String defaultvlues) {
        return getAppSharedPreferences().getString(key, defaultvlues);
    }

    public static void setValueToPrefrences(String key, String values) {
        try {
            SharedPreferences p = getAppSharedPreferences();
            if (p != null) {
                // Any exception here is printed and swallowed, so a failed write is silent to the
                // caller.
                p.edit().putString(key, values).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void delValueFromPrefrences(String key) {
        // Unlike the setter, this method lets exceptions reach the caller.
        getAppSharedPreferences().edit().remove(key).commit();
    }

    public static void clean() {
        try {
            if (getAppSharedPreferences() != null) {
                // Removes every key in DxAccountInfo, not only the keys this class wrote.
                getAppSharedPreferences().edit().clear().commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
