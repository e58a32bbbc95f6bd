/*
 * Both constructors set the offscreen limit to 1 right away. The setter wraps the caller's
 * listener in a ViewPager.OnPageChangeListener that forwards all three calls unchanged, and keeps
 * the wrapper so the next call can remove it. This leaves at most one such listener registered at
 * a time; listeners added directly through addOnPageChangeListener are left alone.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager，只保留 ViewPager 允许的最少页面（当前页及左右各一页），并带自己的翻页监听接口。
 */
public class NoPreloadViewPager extends ViewPager {

    /**
     * Has the same three methods as ViewPager.OnPageChangeListener but is a separate type. A bare
     * null passed to setOnPageChangeListener needs a cast to this type to pick this overload over
     * ViewPager's.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * The forwarding wrapper currently registered, or null when none is; it is kept only so that
     * it can be removed later.
     */
    private ViewPager.OnPageChangeListener mAdapterListener;

    public NoPreloadViewPager(Context context) {
        super(context);
        // 1 is the lowest value ViewPager accepts; lower values are raised to 1.
        setOffscreenPageLimit(1);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(1);
    }

    /**
     * 设置翻页监听；再次设置时替换上一个，传 null 取消。
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // The old wrapper is removed first, so replacing or clearing the listener never leaves two
        // forwarding listeners.
        if (mAdapterListener != null) {
            removeOnPageChangeListener(mAdapterListener);
            mAdapterListener = null;
        }
        if (listener == null) {
            return;
        }
        mAdapterListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        addOnPageChangeListener(mAdapterListener);
    }
}
