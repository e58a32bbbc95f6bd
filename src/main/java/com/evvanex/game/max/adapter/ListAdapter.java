/*
 * Binds ItemData records into a ListView, either as money rows or as a placeholder shown when the
 * base class reports no data. Row views are reused through a ViewHolder kept in the view's tag.
 * The view type from getItemViewType decides which layout a new view is inflated from.
 */
package com.evvanex.game.max.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.bean.ItemData;

import java.util.List;

public class ListAdapter extends BaseListAdapter<ItemData> {
    public ListAdapter(Context context, List<ItemData> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Type 0 is the placeholder layout, and every other type gets the four-text row
            // layout; only the holder fields that match the chosen layout are filled.
            if ((getItemViewType(position)) == 0) {
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
                viewHolder.noDataRootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            } else {
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dx_owner_moneybig_listitem, parent, false);
                viewHolder.tab_item_title = (TextView) convertView.findViewById(R.id.tab_item_title);
                viewHolder.tab_item_money = (TextView) convertView.findViewById(R.id.tab_item_money);
                viewHolder.tab_item_time = (TextView) convertView.findViewById(R.id.tab_item_time);
                viewHolder.tab_item_state = (TextView) convertView.findViewById(R.id.tab_item_state);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (hasNoData) {
            // Stretches the placeholder to the full screen width and two thirds of the screen
            // height; for example, a 1080x1920 pixel screen gives 1080x1280.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            viewHolder.noDataRootLayout.setLayoutParams(params);
        } else {
            viewHolder.tab_item_title.setText(mDataList.get(position).getCreatername());
            // The money is passed to DxUserMethod.fentoyuan as a string, and the result is shown
            // with a leading plus sign.
            viewHolder.tab_item_money.setText("+" + DxUserMethod.fentoyuan(String.valueOf(mDataList.get(position).getMoney())));
            viewHolder.tab_item_money.setTextColor(mContext.getResources().getColor(R.color.money_state2));
            viewHolder.tab_item_time.setText(mDataList.get(position).getTime());
            // Mode 0 leaves the state text empty, and any other mode shows the "(代领)" marker.
            viewHolder.tab_item_state.setText(mDataList.get(position).getMode() == 0 ? "" : "(代领)");
            viewHolder.tab_item_state.setTextColor(mContext.getResources().getColor(R.color.money_state1));
        }
        return convertView;
    }

    private int getScreenWidth() {
        // Reads the metrics of the whole display from the system resources, not from the
        // Activity's own window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Cached per convertView through setTag, so findViewById runs once for each inflated view.
     */
    private static final class ViewHolder {
        TextView tab_item_title;
        TextView tab_item_money;
        TextView tab_item_time;
        TextView tab_item_state;
        LinearLayout noDataRootLayout;

    }
}
