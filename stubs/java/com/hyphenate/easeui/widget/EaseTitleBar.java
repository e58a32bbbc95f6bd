/* Stand-in for the IM UI kit's EaseTitleBar. The app's own DxTitleBar already is this title bar (title,
 * left/right layouts and their click listeners, right image and text), so the kit's name just reuses it. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EaseTitleBar extends DxTitleBar {

    public EaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseTitleBar(Context context) {
        super(context);
    }
}
