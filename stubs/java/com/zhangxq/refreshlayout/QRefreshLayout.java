/* Stand-in for the QRefreshLayout library's refresh layout: a FrameLayout around one scrolling
 * child (list or RecyclerView). Pulling down when the child is at its top calls OnRefreshListener;
 * pulling up at its bottom (or, with setAutoLoad(true), scrolling to the bottom) calls
 * OnLoadListener. A header / footer line shows the state until the caller ends it with
 * setRefreshing(false) / setLoading(false); setRefreshing(true) starts a refresh as a pull does. */
package com.zhangxq.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean refreshing;
    private boolean loading;
    private boolean autoLoad;
    private float startY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View c = content();
            if (autoLoad && loadListener != null && !loading && !refreshing && pull == 0 && c != null
                    && c.canScrollVertically(-1) && !c.canScrollVertically(1)) {
                startLoad();
            }
        }
    };

    public QRefreshLayout(Context context) {
        this(context, null);
    }

    public QRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        footer = bar(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
    }

    private static TextView bar(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.GRAY);
        t.setVisibility(GONE);
        return t;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) return v;
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** true starts a refresh: once the header has shown, the OnRefreshListener is called (as after a pull). */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        show(header, refreshing, "正在刷新...", barHeight);
        if (start) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (QRefreshLayout.this.refreshing && refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        show(footer, loading, "正在加载...", -barHeight);
    }

    private void show(TextView bar, boolean on, String text, int offset) {
        bar.setText(text);
        bar.setVisibility(on ? VISIBLE : GONE);
        bar.bringToFront();
        View c = content();
        if (c != null) c.setTranslationY(on ? offset : 0);
    }

    private void startLoad() {
        setLoading(true);
        loadListener.onLoad();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /** Decides from the drag so far whether this layout takes over the gesture. */
    private boolean checkPull(float y) {
        View c = content();
        float dy = y - startY;
        if (refreshing || loading || c == null) return false;
        if (dy > touchSlop && refreshListener != null && !c.canScrollVertically(-1)) pull = 1;
        else if (dy < -touchSlop && loadListener != null && !c.canScrollVertically(1)) pull = -1;
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pull = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return pull != 0 || checkPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !checkPull(ev.getY())) return true;
                float offset = (ev.getY() - startY) / 2;
                offset = pull > 0 ? Math.max(0, offset) : Math.min(0, offset);
                if (c != null) c.setTranslationY(offset);
                boolean ready = Math.abs(offset) >= barHeight;
                TextView bar = pull > 0 ? header : footer;
                bar.setVisibility(VISIBLE);
                bar.bringToFront();
                bar.setText(pull > 0 ? (ready ? "释放立即刷新" : "下拉刷新") : (ready ? "释放立即加载" : "上拉加载更多"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && c != null
                        && Math.abs(c.getTranslationY()) >= barHeight;
                int was = pull;
                pull = 0;
                if (release && was > 0) {
                    setRefreshing(true);
                } else if (release && was < 0) {
                    startLoad();
                } else {
                    setRefreshing(refreshing);
                    setLoading(loading);
                }
                return true;
            default:
                return true;
        }
    }
}
