/*
 * Lays out up to nine adapter-made images in a square. setImagesData rebuilds the children and
 * sets finishPending; onMeasure and onLayout size and place them using a grid chosen from the
 * child count. The next layout posts adapter.onFinish once. The adapter must be set before data is
 * given, or no images are made.
 */
package com.hyphenate.easeui.widget.NineGride;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A square group avatar made of up to nine images: one fills it, two to four sit in a 2x2 grid,
 * five to nine in a 3x3 grid; rows are centred and the first row takes the odd images. The
 * adapter makes and fills each image, and is told once the grid has been laid out with them.
 */
public class NineGridImageView<T> extends ViewGroup {
    /**
     * Items beyond this count are dropped from the list.
     */
    private static final int MAX_IMAGES = 9;

    private NineGridImageViewAdapter<T> adapter;
    private final List<T> imagesData = new ArrayList<>();
    private int gap;
    private boolean finishPending;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The gap is about 2dp rounded to pixels and never below 1; at density 3 it is 6px.
        gap = Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.parseColor("#ededed"));
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows the first nine items of the list (needs the adapter set first).
     */
    public void setImagesData(List<T> list) {
        // Old images are cleared even when there is no adapter, so the view is left empty.
        removeAllViews();
        imagesData.clear();
        if (list != null) {
            imagesData.addAll(list.subList(0, Math.min(list.size(), MAX_IMAGES)));
        }
        if (adapter == null) {
            return;
        }
        for (T item : imagesData) {
            ImageView imageView = adapter.generateImageView(getContext());
            // These params do not matter for size, because onMeasure gives each child an exact
            // cell spec.
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.onDisplayImage(getContext(), imageView, item);
        }
        // An empty list sets no pending call, so onFinish is never posted for it.
        finishPending = !imagesData.isEmpty();
        requestLayout();
        invalidate();
    }

    private int columns() {
        int count = getChildCount();
        // One image takes 1 column, two to four take 2, and five to nine take 3.
        return count <= 1 ? 1 : count <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        // If one side is unconstrained, the square takes the other side's size; otherwise it takes
        // the smaller side.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        }
        int cols = columns();
        // The cell leaves a gap on both outer edges and between cells. With size 100, gap 2 and 3
        // columns, the cell is (100 - 8) / 3 = 30.
        int cell = Math.max(0, (size - gap * (cols + 1)) / cols);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count > 0) {
            int size = Math.min(r - l, b - t);
            int cols = columns();
            int rows = (count + cols - 1) / cols;
            int cell = Math.max(0, (size - gap * (cols + 1)) / cols);
            // Centres the rows vertically. Five images at size 100 give 2 rows of 30 with a gap of
            // 2, so top = (100 - 60 - 2) / 2 = 19.
            int top = (size - rows * cell - (rows - 1) * gap) / 2;
            // The first row takes the remainder. Five images in 3 columns put 2 in the first row
            // and 3 in the second; three images in 2 columns put 1 then 2.
            int firstRow = count % cols == 0 ? cols : count % cols;
            int index = 0;
            for (int row = 0; row < rows; row++) {
                int inRow = row == 0 ? firstRow : cols;
                int left = (size - inRow * cell - (inRow - 1) * gap) / 2;
                for (int c = 0; c < inRow && index < count; c++, index++) {
                    int x = left + c * (cell + gap);
                    int y = top + row * (cell + gap);
                    getChildAt(index).layout(x, y, x + cell, y + cell);
                }
            }
        }
        if (finishPending && adapter != null) {
            finishPending = false;
            // Posting runs onFinish after this layout pass ends. Clearing the flag first means
            // later layouts do not call it again.
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.onFinish();
                }
            });
        }
    }
}
