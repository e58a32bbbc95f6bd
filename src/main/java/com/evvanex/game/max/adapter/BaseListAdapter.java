package com.evvanex.game.max.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that shows one placeholder row (view type 0, hasNoData set) while its data is
 * empty, and one row per item (view type 1) otherwise.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDataList;
    protected boolean hasNoData;

    public BaseListAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList != null ? dataList : new ArrayList<T>();
    }

    /**
     * Shows the given list (it may be the list already held) and redraws.
     */
    public void updateListView(List<T> dataList) {
        mDataList = dataList != null ? dataList : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        hasNoData = mDataList.isEmpty();
        return hasNoData ? 1 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return hasNoData ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.isEmpty() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
