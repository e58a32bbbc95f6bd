/*
 * Lists the draw types of a TiXianInfoBean config in a popup list and turns each entry's key into
 * a fixed label and icon. Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package com.evvanex.game.max.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.TiXianInfoBean;

import java.util.List;

public class PopAdapter extends BaseAdapter {
    private List<TiXianInfoBean.DataBean.CfgBean.ListBean> mDrawTypeList;
    private Context mContext;

    public PopAdapter(Context context, List<TiXianInfoBean.DataBean.CfgBean.ListBean> drawTypeList) {
        mDrawTypeList = drawTypeList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list throws here, so the constructor needs a non-null list.
        return mDrawTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDrawTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            // Inflated with no parent, so the layout parameters on the row's root in the XML are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_lv_item, null);
            mViewHolder.mIv_draw_type_icon = (ImageView) convertView.findViewById(R.id.iv_draw_type_icon);
            mViewHolder.mTv_draw_type_txt = (TextView) convertView.findViewById(R.id.tv_draw_type_txt);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        String key = mDrawTypeList.get(position).getKey();
        // Equality is tested on the constant, so a null key does not throw. Only "zfb" and "wx"
        // get their own label and icon; every other key, null included, is shown as the third
        // option with the bank icon.
        if ("zfb".equals(key)) {
            mViewHolder.mTv_draw_type_txt.setText("支付宝");
            mViewHolder.mIv_draw_type_icon.setImageResource(R.drawable.select_pay_zfb);
        } else if ("wx".equals(key)) {
            mViewHolder.mTv_draw_type_txt.setText("微信");
            mViewHolder.mIv_draw_type_icon.setImageResource(R.drawable.select_pay_wx);
        } else {
            mViewHolder.mTv_draw_type_txt.setText("银行卡");
            mViewHolder.mIv_draw_type_icon.setImageResource(R.drawable.select_pay_bank);
        }
        return convertView;
    }

private class ViewHolder {
    private ImageView mIv_draw_type_icon;
    private TextView mTv_draw_type_txt;
}
}
