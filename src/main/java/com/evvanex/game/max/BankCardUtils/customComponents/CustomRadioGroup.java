/*
 * Lays out radio buttons as wrapping rows. onMeasure and onLayout run the same walk over visible
 * children: each child's width including margins is added to the current row, and a new row starts
 * when the next child would exceed the content width. setChild must be called before
 * addView(String), since that layout is inflated for each button.
 */
package com.evvanex.game.max.BankCardUtils.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons are made from one item layout (setChild, a layout whose root is a
 * RadioButton) and added by their text (addView(String)). The buttons flow left to right and wrap
 * onto new rows when a row is full; as direct children they stay mutually exclusive.
 */
public class CustomRadioGroup extends RadioGroup {
    private int childLayout;

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout each button is inflated from. */
    public void setChild(int layoutRes) {
        this.childLayout = layoutRes;
    }

    /** Adds a button showing text. */
    public void addView(String text) {
        // Inflating with this group as parent but not attaching gives the button this group's
        // LayoutParams type, which the casts in measure and layout rely on.
        RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(childLayout, this, false);
        // A unique id is needed because RadioGroup tracks the checked button by its view id.
        button.setId(View.generateViewId());
        button.setText(text);
        addView(button);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // When the width is UNSPECIFIED there is no limit, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test puts a child wider than the row on a row of its own instead of
            // leaving an empty row before it. For example, with maxWidth 300 and widths 120, 120
            // and 120, the rows are 240 and 120 wide.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
        }
        // The last row's height is added after the loop; with no visible children the height is
        // the padding alone.
        height += rowHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows wrap against the final width using the same rule as onMeasure, so they match the
        // measured rows when that width equals the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
