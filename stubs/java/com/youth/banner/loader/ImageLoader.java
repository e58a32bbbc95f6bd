/* Stand-in for the banner library's (1.4 API) ImageLoader: the app's subclass puts one entry of
 * the image list (a URL or anything its loader accepts) into a page's ImageView. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
