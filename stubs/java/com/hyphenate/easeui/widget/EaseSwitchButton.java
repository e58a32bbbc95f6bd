/* Stand-in for the IM UI kit's EaseSwitchButton: an on/off switch the app flips itself from its click
 * listeners (openSwitch/closeSwitch) and reads with isSwitchOpen. Drawn as a rounded track with a knob. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class EaseSwitchButton extends FrameLayout {

    private static final int COLOR_OPEN = 0xff4cd964;
    private static final int COLOR_CLOSED = 0xffd9d9d9;

    private final GradientDrawable track = new GradientDrawable();
    private final View knob;
    private boolean open;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes are ignored, so the switch always starts closed and is drawn with fixed
     * colours; the kit's class takes its open and closed images and its starting state from XML
     * attributes.
     */
    public EaseSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (50 * density));
        setMinimumHeight((int) (30 * density));
        int inset = (int) (2 * density);
        setPadding(inset, inset, inset, inset);
        track.setCornerRadius(15 * density);
        setBackground(track);

        GradientDrawable knobShape = new GradientDrawable();
        knobShape.setShape(GradientDrawable.OVAL);
        knobShape.setColor(Color.WHITE);
        knob = new View(context);
        knob.setBackground(knobShape);
        int size = (int) (26 * density);
        addView(knob, new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START));
        show();
    }

    public void openSwitch() {
        open = true;
        show();
    }

    public void closeSwitch() {
        open = false;
        show();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    private void show() {
        track.setColor(open ? COLOR_OPEN : COLOR_CLOSED);
        LayoutParams lp = (LayoutParams) knob.getLayoutParams();
        lp.gravity = Gravity.CENTER_VERTICAL | (open ? Gravity.END : Gravity.START);
        knob.setLayoutParams(lp);
    }
}
