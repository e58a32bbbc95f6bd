/* Stand-in for the IM UI kit's EaseSmileUtils: gives a message text as a Spannable for TextViews. The kit
 * draws emoticon codes as images there; the app ships no emoticon set, so the codes stay as typed text. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
