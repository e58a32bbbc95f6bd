/* Stand-in for the FlycoTabLayout library's SegmentTabLayout: a row of equal segments (one per
 * title) in a rounded outline, the current one filled. Tapping a segment selects it and calls
 * OnTabSelectListener.onTabSelect (onTabReselect when it already was current); the caller moves
 * its ViewPager from there. setCurrentTab only changes the selection. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends FrameLayout {

    private static final int ACCENT = Color.rgb(0x22, 0x2A, 0x35);

    private final LinearLayout tabs;
    private final float density;
    private OnTabSelectListener listener;
    private int current;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke((int) density, ACCENT);
        outline.setCornerRadius(4 * density);
        tabs.setBackground(outline);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(String[] titles) {
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setPadding((int) (6 * density), (int) (4 * density), (int) (6 * density), (int) (4 * density));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == current) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (current >= titles.length) current = 0;
        update();
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabs.getChildCount()) return;
        current = position;
        update();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void update() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean on = i == current;
            tab.setSelected(on);
            tab.setTextColor(on ? Color.WHITE : ACCENT);
            if (on) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(ACCENT);
                fill.setCornerRadius(4 * density);
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
