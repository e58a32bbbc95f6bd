/*
 * Shows addresses as a single-choice list in a caller-given layout. Only the row whose index
 * equals the stored selection shows the marker, and the ListView's checked state is kept in step
 * with it. A tap only reports the row to the listener. The marker moves only after the caller
 * stores a new index and the rows are bound again.
 */
package com.evvanex.game.max.DxMarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.game.max.DxMarket.bean.ShopGetAddressBean;
import com.evvanex.game.max.DxMarket.callback.ShopDxOrderSelectedAddress;
import com.evvanex.game.max.R;

import java.util.List;

/**
 * 选择收货地址弹窗的单选列表。行布局由调用方给出，须含 tv_select_address_name、tv_select_address_mobile、
 * tv_select_address_detail 和选中标记 iv_select_address_checked。点一行回调 onSelected(地址 id（非数字时 -1）, 行号)，
 * 选中行由调用方通过 setmSelectedindex 更新。
 */
public class ShopDxSelectAddressAdapter extends BaseAdapter {

    private final int mResourceId;
    private final Context mContext;
    private final List<ShopGetAddressBean.DataBean> mAddrs;
    /**
     * Held only to mark rows as checked or unchecked while they are bound.
     */
    private final ListView mListView;
    /**
     * Row index that shows the marker. A value outside 0 to count minus 1, such as -1, marks no
     * row.
     */
    private int mSelectedIndex;
    private final ShopDxOrderSelectedAddress mListener;

    public ShopDxSelectAddressAdapter(int resourceId, Context context, List<ShopGetAddressBean.DataBean> addrs, ListView listView,
                                      int selectedIndex, ShopDxOrderSelectedAddress listener) {
        mResourceId = resourceId;
        mContext = context;
        mAddrs = addrs;
        mListView = listView;
        mSelectedIndex = selectedIndex;
        mListener = listener;
    }

    /**
     * Only stores the index. Nothing is redrawn until the adapter is notified or the rows rebind.
     */
    public void setmSelectedindex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return mAddrs.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, parent, false);
            holder = new Holder();
            holder.name = convertView.findViewById(R.id.tv_select_address_name);
            holder.mobile = convertView.findViewById(R.id.tv_select_address_mobile);
            holder.detail = convertView.findViewById(R.id.tv_select_address_detail);
            holder.checked = convertView.findViewById(R.id.iv_select_address_checked);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ShopGetAddressBean.DataBean addr = mAddrs.get(position);
        holder.name.setText(addr.getName());
        holder.mobile.setText(addr.getMobile());
        // A default address, meaning dft is 1, gets a fixed prefix in front of its detail text.
        // Other rows show the detail unchanged.
        holder.detail.setText(addr.getDft() == 1 ? "[默认] " + addr.getDetail() : addr.getDetail());
        boolean selected = position == mSelectedIndex;
        // INVISIBLE rather than GONE keeps the marker's space, so the text does not shift when the
        // selection moves.
        holder.checked.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // Runs for every bound row and clears the rows that are not selected, so the ListView's
        // checked state follows mSelectedIndex.
        mListView.setItemChecked(position, selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id;
                try {
                    // The id is a String. "17" gives 17, while null or text that is not a whole
                    // number, for example "a7", throws NumberFormatException and becomes -1.
                    id = Integer.parseInt(addr.getId());
                } catch (NumberFormatException e) {
                    id = -1;
                }
                // Uses the same callback type as the manage list, but here the first argument is
                // an address id, not one of that adapter's action codes.
                mListener.onSelected(id, position);
            }
        });
        return convertView;
    }

    private static class Holder {
        TextView name;
        TextView mobile;
        TextView detail;
        View checked;
    }
}
