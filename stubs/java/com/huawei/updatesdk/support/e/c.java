/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): a wrapper of one SharedPreferences file. a/c store a string, b/d read one (each pair is the
 * same operation), a() gives an editor. */
package com.huawei.updatesdk.support.e;

import android.content.SharedPreferences;

public class c {
    private final SharedPreferences prefs;

    c(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public SharedPreferences.Editor a() {
        return prefs.edit();
    }

    public void a(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void c(String key, String value) {
        a(key, value);
    }

    public String b(String key, String def) {
        return prefs.getString(key, def);
    }

    public String d(String key, String def) {
        return b(key, def);
    }
}
