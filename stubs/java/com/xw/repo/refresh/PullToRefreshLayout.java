/* Stand-in for the PullToRefreshLayout library's layout: a RelativeLayout around one scrolling
 * child (usually PullListView). Pulling down when the child is at its top calls
 * OnRefreshListener.onRefresh, pulling up at its bottom calls onLoadMore; a header / footer line
 * shows the state until refreshFinish / loadMoreFinish, which show the outcome briefly. */
package com.xw.repo.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final long RESULT_SHOWN_MS = 600;

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean busy;
    private float startY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        footer = bar(context);
        LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        top.addRule(ALIGN_PARENT_TOP);
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        addView(header, top);
        addView(footer, bottom);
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
        this.listener = listener;
    }

    public void refreshFinish(boolean success) {
        finish(header, success ? "刷新成功" : "刷新失败");
    }

    public void loadMoreFinish(boolean success) {
        finish(footer, success ? "加载成功" : "加载失败");
    }

    private void finish(final TextView bar, String text) {
        if (bar.getVisibility() != VISIBLE) {
            busy = false;
            return;
        }
        bar.setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                busy = false;
                reset();
            }
        }, RESULT_SHOWN_MS);
    }

    private void reset() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        View c = content();
        if (c != null) c.setTranslationY(0);
    }

    private void hold(TextView bar, String text, int offset) {
        busy = true;
        bar.setText(text);
        bar.setVisibility(VISIBLE);
        bar.bringToFront();
        View c = content();
        if (c != null) c.setTranslationY(offset);
    }

    private boolean checkPull(float y) {
        View c = content();
        float dy = y - startY;
        if (busy || c == null || listener == null) return false;
        if (dy > touchSlop && !c.canScrollVertically(-1)) pull = 1;
        else if (dy < -touchSlop && !c.canScrollVertically(1)) pull = -1;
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
                    hold(header, "正在刷新...", barHeight);
                    listener.onRefresh(this);
                } else if (release && was < 0) {
                    hold(footer, "正在加载...", -barHeight);
                    listener.onLoadMore(this);
                } else if (!busy) {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }
}
