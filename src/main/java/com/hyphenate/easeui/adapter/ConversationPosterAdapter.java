/*
 * Binds poster items, each with a picture loaded by Glide and a name. Each item's width is a 4.5th
 * of the screen width. Taps are reported with their position to a listener, if one was set.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.GetAdvertExBean;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.List;

public class ConversationPosterAdapter extends RecyclerView.Adapter<ConversationPosterAdapter.ItemHolder>{

    private Context mContext;

    private List<GetAdvertExBean.DataBean> dataList;


    public ConversationPosterAdapter(Context mContext) {
        this.mContext = mContext;
    }

    //填充数据的方法
    public void setData(List<GetAdvertExBean.DataBean> dataList){
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // after the next notify.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    //清除数据的方法
    public void clearData() {
        // Empties the list given to setData, so the caller's own list is cleared as well.
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.conversation_poster_item, null));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {

        Glide.with(mContext).load(dataList.get(position).getPictureurl()).into(holder.mIv_poster_icon);
        holder.mTv_poster_name.setText(dataList.get(position).getName());

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Example: a 1080 px wide screen gives 1080 / 4.5 = 240 px per item.
        double dimens = width / 4.5f;
        int widthItem = (int) dimens;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthItem,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.mLl_poster.setLayoutParams(params);
        // The listener is attached only at bind time, so one set after an item is bound takes
        // effect only when that item is bound again.
        if (mOnItemClickListener != null) {
            holder.mLl_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than using the bind-time position, which can be
                    // stale once items move.
                    int position = holder.getLayoutPosition();
                    //把子项的视图和位置传出给响应
                    mOnItemClickListener.onItemClick(holder.mLl_poster, position);
                }
            });
        }

    }

    //dp转px
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest value before the cast truncates. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public int getItemCount() {

        // A list never set gives zero items instead of failing.
        return dataList == null || dataList.size() == 0 ? 0 : dataList.size();
    }

    //ViewHolder对象
    class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLl_poster;
        private EaseImageView mIv_poster_icon;
        private TextView mTv_poster_name;

        public ItemHolder(View itemView) {
            super(itemView);
            mLl_poster = (LinearLayout) itemView.findViewById(R.id.ll_poster);
            mIv_poster_icon = (EaseImageView) itemView.findViewById(R.id.iv_poster_icon);
            mTv_poster_name = (TextView) itemView.findViewById(R.id.tv_poster_name);
        }
    }

    /**
     * 设置子项的监听器的方法
     *
     * @param mOnItemClickListener  监听器
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;

    }

    //监听器
    private OnItemClickListener mOnItemClickListener;

    //监听器接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
