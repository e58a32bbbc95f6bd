/*
 * Static helpers that store and read simple values in one private SharedPreferences file. Writes
 * go through getEditor and are committed synchronously. Reads pick the typed getter from the
 * runtime type of the default value, so a value must be read back with a default of the same type
 * it was stored with, or the platform throws ClassCastException.
 */
package com.hyphenate.easeui.DxHelper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    /**
     * Every method opens this same file, so all keys share one namespace.
     */
    public static final String FILE_NAME = "DorlaRexSharePre";

    /**
     * Picks the typed putter from the object's runtime type; commit blocks until the write
     * finishes.
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences.Editor editor = getEditor(context);

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text, so it can only be read back as a
            // String; a null object throws NullPointerException here.
            editor.putString(key, object.toString());
        }
        editor.commit();
    }

    /**
     * Returns the stored value, or defaultObject when the key is absent; the type of the default
     * selects which getter is used.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // A default of any other type, or a null default, gives null even when the key holds a
            // value.
            return null;

        }
    }


    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(key);
        editor.commit();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.clear();
        editor.commit();
    }

    /**
     * Returns a new editor on each call, and its changes persist only after commit or apply.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.edit();
    }
}
