package com.evvanex.game.max.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Gives each tab of a TabLayout (and so its indicator) a set width, centred in its equal share of
 * the row.
 */
public class SetTabLayoutWidth {
    /**
     * widthDp per tab. Runs once the tabs are laid out, so it may be called before the tabs are
     * added (e.g. before setupWithViewPager).
     */
    public static void setTabWidth(final TabLayout tabLayout, final int widthDp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                if (strip == null || strip.getChildCount() == 0) {
                    return;
                }
                int width = (int) (widthDp * tabLayout.getResources().getDisplayMetrics().density);
                int share = tabLayout.getWidth() / strip.getChildCount();
                int margin = Math.max(0, (share - width) / 2);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    lp.width = 0;
                    lp.weight = 1;
                    lp.leftMargin = margin;
                    lp.rightMargin = margin;
                    tab.setLayoutParams(lp);
                }
                strip.requestLayout();
            }
        });
    }
}
