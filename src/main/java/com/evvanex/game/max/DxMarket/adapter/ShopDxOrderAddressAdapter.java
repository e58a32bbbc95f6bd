/*
 * Binds shipping addresses to recycled rows and turns taps on each row's default box, edit control
 * and delete control into one listener call that carries an action code and the row index. The
 * adapter never changes the list itself. The listener has to update the data, for example by
 * setting dft or removing an entry, and then refresh the list so the rows rebind.
 */
package com.evvanex.game.max.DxMarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvanex.game.max.DxMarket.bean.ShopGetAddressBean;
import com.evvanex.game.max.DxMarket.callback.ShopDxOrderSelectedAddress;
import com.evvanex.game.max.R;

import java.util.List;

/**
 * 收货地址管理列表：每行显示收货人、电话、地址，可设为默认、编辑、删除，
 * 分别回调 onSelected(2 / 1 / 0, 行号)。
 */
public class ShopDxOrderAddressAdapter extends BaseAdapter {

    /**
     * Action codes sent as the first argument of onSelected, so one listener can tell the three
     * taps apart.
     */
    public static final int TYPE_DELETE = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_DEFAULT = 2;

    private final Context mContext;
    private final List<ShopGetAddressBean.DataBean> mAddrs;
    private final ShopDxOrderSelectedAddress mListener;

    public ShopDxOrderAddressAdapter(Context context, List<ShopGetAddressBean.DataBean> addrs, ShopDxOrderSelectedAddress listener) {
        mContext = context;
        mAddrs = addrs;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return mAddrs == null ? 0 : mAddrs.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row indexes, not the address id held in the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are looked up once per inflated row and kept in a Holder tag. Recycled rows reuse
        // them, and only the texts, the check state and the listeners are rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_dx_address_manage_item, parent, false);
            holder = new Holder();
            holder.name = convertView.findViewById(R.id.tv_address_manage_name);
            holder.mobile = convertView.findViewById(R.id.tv_address_manage_mobile);
            holder.detail = convertView.findViewById(R.id.tv_address_manage_detail);
            holder.dft = convertView.findViewById(R.id.cb_address_manage_default);
            holder.edit = convertView.findViewById(R.id.tv_address_manage_edit);
            holder.delete = convertView.findViewById(R.id.tv_address_manage_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShopGetAddressBean.DataBean addr = mAddrs.get(position);
        holder.name.setText(addr.getName());
        holder.mobile.setText(addr.getMobile());
        holder.detail.setText(addr.getDetail());
        // Only dft equal to 1 marks the default. Any other value, for example 0, shows an
        // unchecked box with the set-as-default label.
        boolean isDefault = addr.getDft() == 1;
        holder.dft.setChecked(isDefault);
        holder.dft.setText(isDefault ? "默认地址" : "设为默认");
        // 已是默认地址时不再回调
        holder.dft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list entry at click time instead of the isDefault value from bind
                // time. A CheckBox toggles itself on click, so on the default row the tick is put
                // back. On another row, say position 3, the box stays ticked and onSelected(2, 3)
                // is sent.
                if (mAddrs.get(position).getDft() == 1) {
                    ((CheckBox) v).setChecked(true);
                } else {
                    mListener.onSelected(TYPE_DEFAULT, position);
                }
            }
        });
        // Listeners are set again on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelected(TYPE_EDIT, position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelected(TYPE_DELETE, position);
            }
        });
        return convertView;
    }

    /**
     * Caches the six child views of one row so that getView skips findViewById when a row is
     * reused.
     */
    private static class Holder {
        TextView name;
        TextView mobile;
        TextView detail;
        CheckBox dft;
        TextView edit;
        TextView delete;
    }
}
