/*
 * Renders UrlInfo images as square grid cells, each with a checkbox whose background shows whether
 * that URL is selected. At every bind the shared SelectionManager is asked about the URL through
 * isImageSelect, a different method from the one PosterSourceAdapter calls. Clicks on the cell or
 * the checkbox are forwarded to an OnItemClickListener with the holder's current layout position.
 * Nothing here changes the selection, so a changed background shows only after the row is bound
 * again.
 */
package com.evvanex.game.max.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.utils.SelectionManager;
import com.evvanex.game.max.widget.SquareImageView;
import com.evvanex.game.max.widget.SquareRelativeLayout;

import java.util.List;

import jd.union.open.goods.jingfen.query.response.UrlInfo;

public class ShareSourceAdapter extends RecyclerView.Adapter<ShareSourceAdapter.ItemHolder> {

    private Context mContext;
    private List<UrlInfo> dataList;
    /**
     * Read when a row is bound, so it has to be set before the list is shown for click handlers to
     * be attached.
     */
    private OnItemClickListener mOnItemClickListener;

    public ShareSourceAdapter(Context context, List<UrlInfo> lData) {
        this.mContext = context;
        this.dataList = lData;
    }

    public void setData(List<UrlInfo> lData) {
        this.dataList = lData;
        notifyDataSetChanged();
    }

    public void clearData() {

        // Acts on the stored reference, so the list the caller passed in is emptied as well.
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.share_pic_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, final int position) {

        // Glide replaces any earlier load on a reused image view, so a recycled cell does not keep
        // its old picture once the new one arrives.
        Glide.with(mContext).load(dataList.get(position).getUrl()).into(holder.mIv_shop_icon);

        if (SelectionManager.getInstance().isImageSelect(dataList.get(position).getUrl())) {
            holder.mCb_checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.share_cb_selected));
        } else {
            holder.mCb_checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.share_cb_normal));
        }
        if (mOnItemClickListener != null) {

            holder.mRl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Looked up on each click rather than captured at bind time, so a row that has
                    // shifted since then reports its present index.
                    int layoutPosition = holder.getLayoutPosition();

                    mOnItemClickListener.onPictureClick(holder.mRl_item, layoutPosition);

                }
            });


            holder.mCb_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();

                    mOnItemClickListener.onCheckboxCheck(holder.mCb_checkbox, layoutPosition);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private SquareRelativeLayout mRl_item;
        private SquareImageView mIv_shop_icon;
        private CheckBox mCb_checkbox;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            mRl_item = itemView.findViewById(R.id.rl_item);
            mIv_shop_icon = itemView.findViewById(R.id.iv_shop_icon);
            mCb_checkbox = itemView.findViewById(R.id.cb_checkbox);
        }
    }

    public interface OnItemClickListener {
        void onPictureClick(View item, int position);

        void onCheckboxCheck(View checkBox, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
