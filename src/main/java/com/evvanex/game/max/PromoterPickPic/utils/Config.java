/*
 * getScreenSize reads the activity's default display metrics and returns a new map holding the
 * pixel width and height on each call.
 */
package com.evvanex.game.max.PromoterPickPic.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * 选图页面的公共设置：屏幕尺寸（像素），键 "width" / "height"。
 */
public class Config {

    /**
     * getScreenSize returns a fresh map and leaves this one untouched, so filling it is up to the
     * caller.
     */
    public static Map<String, Integer> ScreenMap = new HashMap<>();

    public static Map<String, Integer> getScreenSize(Context context, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Map<String, Integer> map = new HashMap<>();
        map.put("width", dm.widthPixels);
        map.put("height", dm.heightPixels);
        return map;
    }
}
