/*
 * Base for feeding items into a nine-grid view: subclasses draw each item and react when display
 * finishes.
 */
package com.hyphenate.easeui.widget.NineGride;

import android.content.Context;
import android.widget.ImageView;

public abstract class NineGridImageViewAdapter<T> {

    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    protected abstract void onFinish();

    /**
     * Default cell view; center-crop fills the cell.
     */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
