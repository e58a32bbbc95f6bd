/*
 * Turns off finger paging: touches are neither intercepted nor consumed, so they go to the
 * children or back up to the parent, pages change only when code selects them, and the
 * one-argument setCurrentItem always jumps without animation.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手指左右滑动翻页的 ViewPager，只能由标签等调用 setCurrentItem 切换（无滑动动画）。
 */
public class NoScrollViewPager extends NoPreloadViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
