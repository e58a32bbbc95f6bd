/*
 * Glide calls transform with the target size. The image is center-cropped to exactly outWidth by
 * outHeight, then its corners are rounded by a radius fixed in pixels at construction. equals,
 * hashCode and updateDiskCacheKey all depend on that radius, so Glide treats two instances with
 * the same radius as one transformation and reuses their cached results.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：居中裁剪后加圆角（默认 5dp）。
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * A fixed text mixed into the hash and the disk key to keep them apart from other
     * transformations.
     */
    private static final String ID = "com.evvanex.game.max.widget.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(Context context) {
        this(context, 5);
    }

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to px by screen density; for example, the default 5 dp on a density-3 screen
        // gives 15 px.
        this.radius = Math.round(context.getResources().getDisplayMetrics().density * radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so that the corners are rounded at the final output size.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key is the id plus the radius in pixels, so a different radius or screen
        // density gets its own cache entries.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
