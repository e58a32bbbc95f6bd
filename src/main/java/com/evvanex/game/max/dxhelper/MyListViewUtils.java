/*
 * A ListView that asks its listener for more data in two ways. An idle scroll that reaches the
 * last position calls myonLoad with the footer shown, and a downward drag that starts at the top
 * and goes past the threshold calls PullLoad with the header shown. One loading flag blocks a
 * second request of either kind until loadComplete clears it. onScroll keeps atTop current so that
 * onTouchEvent can tell whether a drag began at the top.
 */
package com.evvanex.game.max.dxhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks for more rows: scrolled to its last row it shows "正在加载..." and calls
 * myonLoad; pulled down at its top it shows "正在刷新..." and calls PullLoad. The screen calls
 * loadComplete when the rows are in, which hides the line and allows the next request.
 */
public class MyListViewUtils extends ListView implements AbsListView.OnScrollListener {

    public interface LoadListener {
        void PullLoad();

        void myonLoad();
    }

    /**
     * Scaled by screen density; at a density of 3 the drag must exceed 180 px.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private LoadListener loadListener;
    private TextView header;
    private TextView footer;
    /**
     * Shared by both directions and set before the listener is called. Only loadComplete clears
     * it, so if the screen never calls loadComplete, no further request fires.
     */
    private boolean loading;
    private boolean atTop = true;
    /**
     * A value of -1 means no drag is being tracked, either because the touch began away from the
     * top or because the gesture has ended.
     */
    private float downY = -1;

    public MyListViewUtils(Context context) {
        super(context);
        init(context);
    }

    public MyListViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListViewUtils(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        header = line(context, "正在刷新...");
        footer = line(context, "正在加载...");
        // Added as non-selectable with no data and hidden until a load starts. They still count in
        // getCount(), which is why onScrollStateChanged subtracts them.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private TextView line(Context context, String text) {
        TextView view = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setVisibility(View.GONE);
        return view;
    }

    public void setInteface(LoadListener listener) {
        loadListener = listener;
    }

    /**
     * Hides the loading line after a request and allows the next one.
     */
    public void loadComplete() {
        loading = false;
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs at least one real row, so an empty list never requests. With one header, 10 rows
        // and the footer, getCount() is 12, and the check needs a last visible position of at
        // least 11.
        if (scrollState == SCROLL_STATE_IDLE && !loading && loadListener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            loadListener.myonLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts as the top only when position 0 is shown and its top edge has not scrolled above
        // the top padding.
        atTop = firstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records a start point only at the top, so a drag that begins mid-list cannot
                // trigger a refresh even if it scrolls up to the top.
                downY = atTop ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Distance is measured only from down to up, with move events ignored; an upward
                // drag gives a negative value and never triggers.
                float pulled = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                if (pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
                        && !loading && loadListener != null) {
                    loading = true;
                    header.setVisibility(View.VISIBLE);
                    // Jumps to position 0 so the refresh line just made visible is on screen.
                    setSelection(0);
                    loadListener.PullLoad();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        // Every event still goes to ListView, so normal scrolling and clicks keep working; the
        // pull only adds a request.
        return super.onTouchEvent(ev);
    }
}
