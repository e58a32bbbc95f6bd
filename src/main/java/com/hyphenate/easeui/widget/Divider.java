/*
 * Adds gaps between RecyclerView items and paints them with one Paint. getItemOffsets reserves the
 * space and onDraw fills the same space, choosing the axis from the layout manager each time. A
 * Divider is built only through its Builder.
 */
package com.hyphenate.easeui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the items of a RecyclerView: a line of the given height under each item of a
 * vertical list, of the given width right of each item of a horizontal one; none after the last.
 * Sizes are in pixels.
 */
public class Divider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int width;
    private final int height;

    private Divider(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        width = builder.width;
        height = builder.height;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Any manager that is not a LinearLayoutManager is treated as vertical. GridLayoutManager
     * extends LinearLayoutManager, so its orientation is used.
     */
    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Compares the view's adapter position with the item count in state, so the last item gets no
     * gap and no line.
     */
    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (isHorizontal(parent)) {
            outRect.set(0, 0, width, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                // The line starts just past the child's right margin and spans the child's own
                // height.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + width, child.getBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin;
                // The line spans the parent's width inside its padding and starts just below the
                // child's bottom margin.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            }
        }
    }

    /**
     * Unset values stay 0, which gives a transparent colour and no gap.
     */
    public static class Builder {
        private int color;
        private int width;
        private int height;

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Divider build() {
            return new Divider(this);
        }
    }
}
