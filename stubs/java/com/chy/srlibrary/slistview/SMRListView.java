/* Stand-in for the swipe-menu ListView library's SMRListView: a ListView whose rows slide left
 * under a horizontal drag to show the buttons the menu creator put in that row's SwipeMenu.
 * Tapping a button calls OnMenuItemClickListener and slides the row back; vertical scrolling and
 * item clicks work as in a plain ListView. Rows without menu items do not slide. */
package com.chy.srlibrary.slistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.chy.srlibrary.SwipeMenu;
import com.chy.srlibrary.SwipeMenuItem;
import com.chy.srlibrary.interfaceutil.SwipeMenuCreatorInterfaceUtil;

public class SMRListView extends ListView {

    public interface OnMenuItemClickListener {
        /** index: the button's place in the menu, from 0. */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreatorInterfaceUtil creator;
    private OnMenuItemClickListener menuListener;
    private Row touched;
    private Row open;
    private float downX;
    private float downY;
    private int downScroll;
    private boolean swiping;

    public SMRListView(Context context) {
        this(context, null);
    }

    public SMRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreatorInterfaceUtil creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touched = child instanceof Row ? (Row) child : null;
                if (open != null && open != touched) {
                    open.scrollTo(0, 0);
                    open = null;
                }
                downScroll = touched == null ? 0 : touched.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (touched != null && touched.menuWidth() > 0 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touched == null) return super.onTouchEvent(ev);
        int max = touched.menuWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int x = downScroll - (int) (ev.getX() - downX);
                touched.scrollTo(Math.max(0, Math.min(max, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean opened = touched.getScrollX() > max / 2;
                touched.scrollTo(opened ? max : 0, 0);
                open = opened ? touched : null;
                swiping = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** One list row: the adapter's view, with the menu laid out just past its right edge. */
    private final class Row extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        final int viewType;
        int position;

        Row(Context context, View content, int viewType) {
            super(context);
            this.content = content;
            this.viewType = viewType;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
            addView(content);
            addView(menuView);
        }

        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        void bindMenu(final int position) {
            this.position = position;
            menuView.removeAllViews();
            if (creator == null) return;
            final SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(viewType);
            creator.create(menu);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView b = new TextView(getContext());
                b.setGravity(Gravity.CENTER);
                b.setText(item.getTitle());
                b.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) b.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                b.setBackground(item.getBackground());
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollTo(0, 0);
                        if (open == Row.this) open = null;
                        if (menuListener != null) menuListener.onMenuItemClick(Row.this.position, menu, index);
                    }
                });
                menuView.addView(b, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int ch = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), ch);
            int h = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            content.layout(0, 0, w, content.getMeasuredHeight());
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }

    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = inner.getItemViewType(position);
            Row row = convertView instanceof Row && ((Row) convertView).viewType == type ? (Row) convertView : null;
            View content = inner.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) row = new Row(parent.getContext(), content, type);
            row.scrollTo(0, 0);
            if (open == row) open = null;
            row.bindMenu(position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
