/*
 * FlowLayout.setAdapter reads getCount and getItem and asks getItemLayoutID for each item's
 * layout. It wraps each inflated view in a ViewHolder for bindDataToView and wires the view's
 * clicks to onItemClick. Subclasses supply the three abstract methods, and ViewHolder caches view
 * lookups by id for the binder.
 */
package com.evvanex.game.max.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * FlowLayout 的数据适配器：每项用 getItemLayoutID 指定的布局生成一个子 View，
 * bindDataToView 填数据，点击子 View 回调 onItemClick。
 */
public abstract class FlowLayoutAdapter<T> {

    private final List<T> mDataList;

    public FlowLayoutAdapter(List<T> dataList) {
        // Kept by reference, not copied; edits to the list show only when FlowLayout.setAdapter
        // runs again.
        mDataList = dataList;
    }

    public int getCount() {
        // A null list counts as empty, so setAdapter builds no children.
        return mDataList == null ? 0 : mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public abstract void bindDataToView(ViewHolder holder, int position, T t);

    public abstract void onItemClick(int position, T t);

    public abstract int getItemLayoutID(int position, T t);

    public static class ViewHolder {
        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View itemView) {
            mItemView = itemView;
        }

        public View getItemView() {
            return mItemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            // The first lookup of an id searches the item view and caches the result. A lookup
            // that finds nothing caches null, which fails this check, so that id is searched again
            // next time.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mItemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the result is assigned.
            return (V) view;
        }

        public ViewHolder setText(int viewId, String text) {
            TextView textView = getView(viewId);
            textView.setText(text);
            // Returns this so setText calls can be chained.
            return this;
        }
    }
}
