/*
 * Handles touches itself. A down records the start point and reports to the CallMessage listener,
 * and moves decide whether the gesture is a drag. The up or cancel then either acts as a tap
 * (closing an open row or firing the click listener) or settles the row fully open or closed by
 * how far it was dragged. The list learns of opened rows through holdOpenMenu; closing does not
 * report back. The row needs one ViewGroup child whose first view is the content and whose second
 * is the menu.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show its menu (the second view of its one LinearLayout child);
 * the first view, the content, is as wide as the row. Only one row of a list stays open: rows
 * report to the list through CallMessage.
 */
public class MySlidingMenu extends HorizontalScrollView {
    private CallMessage callMessage;
    private CustomOnClickListener customOnClickListener;
    /**
     * Set only by openMenu and closeMenu, so it reflects the last settle, not the live scroll
     * position during a drag.
     */
    private boolean open;
    private float downX;
    /**
     * True once the finger has moved past the touch slop since the last down.
     */
    private boolean moved;

    public MySlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup row = (ViewGroup) getChildAt(0);
        // The content is set to the scroll view's width before measuring, so it fills the row and
        // the menu starts just past the right edge.
        row.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int menuWidth() {
        // The laid-out width of the menu view; it is 0 before the first layout.
        return ((ViewGroup) getChildAt(0)).getChildAt(1).getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                moved = false;
                // A closed row asks the list to close whichever row is open. An open row skips
                // this, so a tap on it can close it in the up branch.
                if (callMessage != null) {
                    if (!open) {
                        callMessage.closeOpenMenu();
                    }
                    callMessage.setScrollingMenu(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts toward a drag.
                if (Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Tap branch: a CANCEL can close an open row, but only a real UP fires the click.
                if (!moved) {
                    if (open) {
                        closeMenu();
                    } else if (customOnClickListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                        customOnClickListener.onClick();
                    }
                } else if (getScrollX() > menuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                // Returning without calling super keeps HorizontalScrollView from handling the up
                // or cancel. No fling runs, so only the smooth scroll above decides where the row
                // ends.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu() {
        smoothScrollTo(menuWidth(), 0);
        open = true;
        if (callMessage != null) {
            // Reports the newly opened row so the list can close it later through closeOpenMenu.
            callMessage.holdOpenMenu(this);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    /** Another row starts to slide: this one, if open, closes. */
    public void setScrollingMenus(MySlidingMenu scrolling) {
        // The row that is sliding keeps its own state; only other open rows close.
        if (scrolling != this && open) {
            closeMenu();
        }
    }

    public void setCallMessageListener(CallMessage callMessage) {
        this.callMessage = callMessage;
    }

    public void setCustomOnClickListener(CustomOnClickListener listener) {
        customOnClickListener = listener;
    }

    public interface CallMessage {
        void holdOpenMenu(MySlidingMenu openMenu);

        void closeOpenMenu();

        void setScrollingMenu(MySlidingMenu slidingMenu);
    }

    public interface CustomOnClickListener {
        void onClick();
    }
}
