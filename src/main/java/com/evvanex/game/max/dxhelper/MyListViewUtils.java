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
 * 带加载更多的 ListView：滑到底部停下时显示“正在加载...”并回调 myonLoad()；
 * 在顶部继续下拉时回调 PullLoad()。加载结束后由使用者调用 loadComplete()。
 */
public class MyListViewUtils extends ListView implements AbsListView.OnScrollListener {

    public interface LoadListener {
        /** 顶部下拉 */
        void PullLoad();

        /** 底部加载更多 */
        void myonLoad();
    }

    private LoadListener mListener;
    private TextView mFooter;
    private boolean isLoading;
    private int mLastVisible;
    private int mTotalCount;
    private float mDownY = -1;
    private final int mPullDistance;

    public MyListViewUtils(Context context) {
        this(context, null);
    }

    public MyListViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = Math.round(context.getResources().getDisplayMetrics().density * 60);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        int pad = Math.round(context.getResources().getDisplayMetrics().density * 12);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setText("正在加载...");
        mFooter.setVisibility(View.GONE);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    public void setInteface(LoadListener listener) {
        mListener = listener;
    }

    /** 加载结束：隐藏底部提示，允许下一次加载 */
    public void loadComplete() {
        isLoading = false;
        mFooter.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mTotalCount > 0 && mLastVisible >= mTotalCount - 1 && !isLoading && mListener != null) {
            isLoading = true;
            mFooter.setVisibility(View.VISIBLE);
            mListener.myonLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastVisible = firstVisibleItem + visibleItemCount - 1;
        mTotalCount = totalItemCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY >= 0 && ev.getY() - mDownY > mPullDistance && !isLoading && mListener != null) {
                    isLoading = true;
                    mDownY = -1;
                    mListener.PullLoad();
                }
                break;
            default:
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
