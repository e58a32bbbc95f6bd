/*
 * Persists the search history as one JSON-array string in a private preferences file, with no list
 * kept in memory. Callers build the list themselves, turn it into text with toJsonArray, store it
 * with saveHistory, and read it back with toArray.
 */
package com.evvanex.game.max.shopSearch;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索历史，以 JSON 数组文本存在 SharedPreferences 中。
 */
public class HistoryCache {

    private static final String PREFS = "shop_search_history";
    private static final String KEY = "history";

    /**
     * 读出历史（最新在前）；没有历史时返回 null。
     */
    public static List<String> toArray(Context context) {
        String json = prefs(context).getString(KEY, null);
        // Nothing has been saved yet, or clear removed the key.
        if (json == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved "[]" and text that yields no entries also give null, so callers treat null as no
        // history.
        return list.isEmpty() ? null : list;
    }

    public static String toJsonArray(ArrayList<String> list) {
        return new JSONArray(list).toString();
    }

    public static void saveHistory(Context context, String jsonArray) {
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next toArray already sees it.
        prefs(context).edit().putString(KEY, jsonArray).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
