/*
 * Converts density-independent pixels to pixels using the screen density.
 */
package com.evvanex.game.max.PromoterPickPic.utils;

import android.content.Context;

/**
 * dp 换算为 px。
 */
public class DbTOPxUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
