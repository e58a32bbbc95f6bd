/* Stand-in for the asymmetric grid library's Utils: dp to pixels. */
package com.felipecsl.asymmetricgridview;

import android.content.Context;

public class Utils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
