/* Stand-in for nothing outside: it takes Robolectric's own MediaStore.Images.Media shadow out of the way, so
 * MediaStore.Images.Media.getBitmap reads the picture as on a phone. */
package com.evvanex.stubhost;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's built-in ShadowMedia answers getBitmap with a blank 100x100 bitmap whatever the URI holds (the
 * nine-grid group avatar of NineImageTask came out empty). This shadow has no methods, so the framework's code
 * opens the URI through the content resolver and decodes it; it is named in robolectric.properties
 * ({@code shadows=}) to replace the built-in one.
 */
@Implements(MediaStore.Images.Media.class)
public class FrameworkMediaStore {
}
