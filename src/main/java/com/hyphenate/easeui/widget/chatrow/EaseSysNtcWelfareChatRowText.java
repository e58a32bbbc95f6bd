package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.SysNtcWelfareBean;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.widget.Divider;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 系统通知-2
 */
public class EaseSysNtcWelfareChatRowText extends EaseChatRow {
    /**
     * View type for position 0, the top banner, returned by getItemViewType.
     */
    private static final int TYPE_HEADER = 0;
    /**
     * View type for every position after 0, one per commodity.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * The constructor's context, cast to Activity when a click starts the browser, so it must be
     * an Activity for clicks to work.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;

    private String type;
    /**
     * Top-banner values and the commodity list, written by onSetUpView and read later by the
     * adapter and the click listener.
     */
    private String mType;
    private String mTop_image;
    private String mTop_title;
    private String mTop_url;
    private List<SysNtcWelfareBean.CommodityArrayBean> mCommodityArray;
    private RecyclerAdapter mRecyclerAdapter;

    public EaseSysNtcWelfareChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        mContext = context;
    }

    @Override
    protected void onInflateView() {
        try {
            type = message.getStringAttribute("type");
            if (null != type) {
                if (type.equals("sysNtc")) {
                    inflater.inflate(R.layout.ease_row_sysntc_welfare_message, this);
                }
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFindViewById() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onSetUpView() {
        try {
            type = message.getStringAttribute("type");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // Comparing from the literal keeps a null type from throwing here; non-"sysNtc" messages
        // bind nothing.
        if ("sysNtc".equals(type)) {
            Set<Map.Entry<String, Object>> entries = message.ext().entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                String key = next.getKey();
                // Only the first "data" entry is used; break stops the loop so bindData runs once
                // per setup.
                if (key.equals("data")) {
                    SysNtcWelfareBean sysNtcWelfareBean = JSON.parseObject(next.getValue().toString(), SysNtcWelfareBean.class);
                    mType = sysNtcWelfareBean.getType();
                    mTop_image = sysNtcWelfareBean.getImage();
                    mTop_title = sysNtcWelfareBean.getTitle();
                    mTop_url = sysNtcWelfareBean.getUrl();
                    mCommodityArray = sysNtcWelfareBean.getCommodityArray();
                    bindData();
                    break;
                }
            }
        }
    }

    private void bindData() {
        // A new adapter is built on each bind, so the list always reflects the fields just parsed.
        mRecyclerAdapter = new RecyclerAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Divider decoration = Divider.builder()
                .color(getResources().getColor(R.color.gray_001))
                .width(100)
                .height(1)
                .build();
        try {
            // With no decoration yet, the lookup may return null or throw. Both paths add the
            // divider, so it is added on the first bind only and not stacked when the row is bound
            // again.
            RecyclerView.ItemDecoration itemDecorationAt = mRecyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null)
                mRecyclerView.addItemDecoration(decoration);
        } catch (Exception e) {
            mRecyclerView.addItemDecoration(decoration);
        }

        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String url = null;
                Activity activity = ((Activity) mContext);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Position 0 is the header and uses the top URL. The prefix is written back into
                // mTop_url, so later taps reuse the corrected value.
                if (position == 0) {
                    if (!mTop_url.startsWith("http")) {
                        mTop_url = "https://" + mTop_url;
                    }
                    url = mTop_url;
                } else {
                    // List positions are offset by the header; position 3 opens commodity index 2.
                    url = mCommodityArray.get(position - 1).getUrl();
                    if (!url.startsWith("http")) {
                        url = "https://" + url;
                    }
                }
                // The parsed URI goes to whatever activity handles ACTION_VIEW for it, usually a
                // browser.
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {

    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the acked user list into a count for the ack label.
     */
    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            onAckUserUpdate(userList.size());
        }
    };

    /**
     * Posting to ackedView keeps the label update on the UI thread; rows without an ack view skip
     * it.
     */
    public void onAckUserUpdate(final int count) {
        if (ackedView != null) {
            ackedView.post(new Runnable() {

                @Override
                public void run() {    // 群聊里每有一个接受,数目加1
                    ackedView.setVisibility(View.VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }

    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Hides both indicators, seeds the ack count for ding messages (null list counts as 0), then
     * registers the listener for every message.
     */
    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);

        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
                int count = userList == null ? 0 : userList.size();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            }
        }

        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Adapter for the offer list, reading the outer row's fields directly instead of holding its
     * own copy of the data.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        public OnItemClickListener mOnItemClickListener;
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with a null parent. The view type picks the header or item layout, so both
            // types share one holder class.
            View headerView = null;
            switch (viewType) {
                case TYPE_HEADER:
                    headerView = LayoutInflater.from(getContext()).inflate(R.layout.sysntc_welfare_top, null);
                    break;
                case TYPE_ITEM:
                    headerView = LayoutInflater.from(getContext()).inflate(R.layout.sysntc_welfare_bottom, null);
                    break;
            }
            return new ItemHolder(headerView);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, final int position) {
            int itemViewType = holder.getItemViewType();
            switch (itemViewType) {
                case TYPE_HEADER:
                    Glide.with(getContext()).load(mTop_image).into(holder.mIv_top_icon);
                    holder.mTv_top_title.setText(mTop_title);
                    if (mOnItemClickListener != null) {
                        holder.mIv_top_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the layout position at click time rather than capturing
                                // the bound position, so the index stays current if rows move.
                                int adapterPosition = holder.getLayoutPosition();
                                mOnItemClickListener.onItemClick(holder.mIv_top_icon, adapterPosition);
                            }
                        });
                    }
                    break;
                case TYPE_ITEM:
                    // Converts the list position to a commodity index: position 1 is the first
                    // commodity, index 0.
                    int i = position - 1;
                    holder.mTv_item_title.setText(mCommodityArray.get(i).getTitle());
                    Glide.with(getContext()).load(mCommodityArray.get(i).getImage()).into(holder.mIv_item_img);
                    if (mOnItemClickListener != null) {
                        holder.mRl_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int adapterPosition = holder.getLayoutPosition();
                                mOnItemClickListener.onItemClick(holder.mRl_item, adapterPosition);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // n commodities give n+1 rows (header plus items); a null or empty list gives 0 rows,
            // so the header is hidden too.
            if (mCommodityArray != null && mCommodityArray.size() > 0) {
                return mCommodityArray.size() + 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }
    }

    /**
     * Holds views for both layouts. findViewById returns null for ids missing from the inflated
     * layout, so header holders only have the top fields and item holders only the item fields.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_top_icon;
        private TextView mTv_top_title;
        private TextView mTv_item_title;
        private ImageView mIv_item_img;
        private RelativeLayout mRl_item;

        public ItemHolder(View itemView) {
            super(itemView);
            mIv_top_icon = (ImageView) itemView.findViewById(R.id.iv_top_icon);
            mTv_top_title = (TextView) itemView.findViewById(R.id.tv_top_title);
            mTv_item_title = (TextView) itemView.findViewById(R.id.tv_item_title);
            mIv_item_img = (ImageView) itemView.findViewById(R.id.iv_item_img);
            mRl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    /**
     * Receives the tapped view and its layout position, where 0 is the header and k is commodity
     * k-1.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
