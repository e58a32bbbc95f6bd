/*
 * Each setter stores one style value and rebuilds the whole background: a StateListDrawable
 * holding a pressed GradientDrawable and a default GradientDrawable, both built from the same
 * shape, corner and stroke settings and differing only in fill colour. Until a setter runs, the
 * button keeps its theme background.
 */
package com.hyphenate.easeui.DxHelper.DxButton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

/**
 * A button drawn in code: a shape (GradientDrawable.RECTANGLE, OVAL...) with optional round
 * corners, a fill colour, a fill colour while pressed and an outline.
 * setBackColor and setTextColori take colour values; setBackColorSelected and setStroke take colour
 * resources.
 */
public class DxButton extends Button {
    private int shape = GradientDrawable.RECTANGLE;
    private boolean fillet;
    /**
     * Applied only while fillet is true, so setRadius alone leaves the corners square.
     */
    private int radius;
    /**
     * Both fill colours start at 0, fully transparent, until set.
     */
    private int backColor;
    private int backColorSelected;
    private int strokeWidth;
    private int strokeColor;

    public DxButton(Context context) {
        super(context);
        setGravity(android.view.Gravity.CENTER);
    }

    public void setShape(int shape) {
        this.shape = shape;
        updateBackground();
    }

    /** Round corners of the set radius on or off. */
    public void setFillet(boolean fillet) {
        this.fillet = fillet;
        updateBackground();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    public void setTextColori(int color) {
        setTextColor(color);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setBackColor(int color) {
        this.backColor = color;
        updateBackground();
    }

    public void setBackColorSelected(int colorRes) {
        // The colour is resolved once, at call time; a resource id that does not exist throws.
        this.backColorSelected = ContextCompat.getColor(getContext(), colorRes);
        updateBackground();
    }

    public void setStroke(int width, int colorRes) {
        this.strokeWidth = width;
        this.strokeColor = ContextCompat.getColor(getContext(), colorRes);
        updateBackground();
    }

    private GradientDrawable drawable(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setColor(color);
        if (fillet) {
            // GradientDrawable takes this radius in pixels.
            d.setCornerRadius(radius);
        }
        // The default width of 0 draws no outline.
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, strokeColor);
        }
        return d;
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // Pressed has to be added first: StateListDrawable uses the first matching entry, and the
        // empty state set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, drawable(backColorSelected));
        states.addState(new int[]{}, drawable(backColor));
        setBackground(states);
    }
}
