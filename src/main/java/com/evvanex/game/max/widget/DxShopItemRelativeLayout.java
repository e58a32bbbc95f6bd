/*
 * Shop cell that exposes a border on chosen sides through its padding. Each show method sets that
 * side's padding to 1 pixel and reapplies all four sides. Each returns this, so calls can be
 * chained.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 商店界面的 item
 * 上 下 左 右四条边 根据需要设为可见或者不可见
 * 通过 padding 来控制边框是否可见
 */

public class DxShopItemRelativeLayout extends RelativeLayout {

    /**
     * Padding per side in pixels, 0 when the line is hidden and 1 when it is shown. These fields
     * start at 0 and are never read from XML, so the first show call replaces any padding set in
     * the layout.
     */
    private int topLine = 0;
    private int bottomLine = 0;
    private int leftLine = 0;
    private int rightLine = 0;

    public DxShopItemRelativeLayout(Context context) {
        super(context);
    }

    public DxShopItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DxShopItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DxShopItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public DxShopItemRelativeLayout showTopLine() {
        topLine = 1;
        // All four values are reapplied each time, so sides set earlier stay set. For example,
        // showTopLine().showLeftLine() ends with left 1, top 1, right 0 and bottom 0.
        setPadding(leftLine, topLine, rightLine, bottomLine);
        return this;
    }

    public DxShopItemRelativeLayout showBottomLine() {
        bottomLine = 1;
        setPadding(leftLine, topLine, rightLine, bottomLine);
        return this;
    }

    public DxShopItemRelativeLayout showLeftLine() {
        leftLine = 1;
        setPadding(leftLine, topLine, rightLine, bottomLine);
        return this;
    }

    public DxShopItemRelativeLayout showRightLine() {
        rightLine = 1;
        setPadding(leftLine, topLine, rightLine, bottomLine);
        return this;
    }
}
