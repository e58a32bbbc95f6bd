/*
 * Lists shop goods in a two-column staggered grid, fetched page by page from "/shop/goods".
 * onCreate sets up the views and requests the first page, and a pull-up load requests the next
 * page, passing lastid as a cursor. Each non-empty response is appended to DXList, stores the
 * image base URL, and binds or refreshes the adapter on the UI thread. Tapping a card opens
 * ShopDetailActivity_DX with that item and the base URL. A pull-down refresh only hides its
 * indicator after 500 ms and does not reload anything.
 */
package com.evvanex.game.max.DxMarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.DxMarket.bean.ShopGoodsBean;
import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopDxSaveMoneyActivity extends BaseActivity {

    /**
     * The only view type getItemViewType returns; onCreateViewHolder inflates a layout for this
     * type alone.
     */
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter adapter;
    private QRefreshLayout mRefreshLayout;
    /**
     * Collects every page in arrival order; the adapter and the click handler both index into it,
     * and nothing here ever clears it.
     */
    private List<ShopGoodsBean.DataBean.ListBean> DXList = new ArrayList<>();
    /**
     * Paging cursor: empty for the first request, then the id of the last item of the latest
     * non-empty page.
     */
    private String lastid = "";
    private EaseTitleBar mTitle_bar;
    /**
     * Prefix joined to each item's cover path; every non-empty page overwrites it.
     */
    private String imageBaseUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_save_money);
        // mContext must be set before initView and the first request, because the adapter and the
        // toasts use it.
        mContext = this;
        initView();
        getDxShopData();
    }

    private void initView() {
        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setTitle("自营商城");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRefreshLayout = (QRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout.setAutoLoad(true);
        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not fetch again; the spinner is simply hidden after 500 ms and the
                // list stays as it is.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);

                    }
                }, 500);
            }
        });
        mRefreshLayout.setOnLoadListener(new QRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // After 500 ms the next page is requested, and the loading state ends when the
                // response arrives.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDxShopData();
                    }
                }, 500);
            }
        });

    }

    /**
     * Builds the query as fragments, where every fragment after the first carries its own "&"
     * separator. The response is parsed and appended in the listener below.
     */
    private void getDxShopData() {
        List<String> parames = new ArrayList<>();
        parames.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        parames.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        // On the first call lastid is the empty string, so the parameter is sent with an empty
        // value.
        if (lastid != null) {
            parames.add("&lastid=" + lastid);
        }
        HttpClientCall_Back back = new HttpClientCall_Back("/shop/goods", parames, false,
                new CallBackListener() {
                    @Override
                    public void onback_true(HttpBackType backmsg) {
                        // A nonzero errorcode goes to onback_error, which shows its message.
                        if (backmsg.errorcode == 0) {
                            // The whole response body in allmsg is parsed into ShopGoodsBean with
                            // fastjson.
                            ShopGoodsBean shopGoodsBean = JSON.parseObject(backmsg.allmsg, ShopGoodsBean.class);

                            // An empty page means there is nothing more: a toast is shown and
                            // loading stops, while lastid and DXList stay unchanged, so the next
                            // load asks with the same cursor again.
                            if (shopGoodsBean.getData().getList().size() > 0) {
                                List<ShopGoodsBean.DataBean.ListBean> shopGoodIfos = shopGoodsBean.getData().
                                        getList();
                                // For example, a page whose items have ids "7", "8" and "9" sets
                                // lastid to "9", and the next request sends "&lastid=9".
                                lastid = shopGoodIfos.get(shopGoodIfos.size() - 1).getId();
                                imageBaseUrl = shopGoodsBean.getData().getImgBaseUrl();
                                // Appending keeps earlier pages in place, so new items take the
                                // positions after the existing ones.
                                for (ShopGoodsBean.DataBean.ListBean mlistbean : shopGoodIfos) {
                                    DXList.add(mlistbean);
                                }
                                // Binding and stopping the load indicator are posted with
                                // runOnUiThread so that this view work runs on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindDxData();
                                        mRefreshLayout.setLoading(false);
                                    }
                                });
                                if (mRefreshLayout.isRefreshing()) {
                                    mRefreshLayout.setRefreshing(false);
                                }

                            } else {
                                Toast.makeText(mContext, "没有更多数据了",
                                        Toast.LENGTH_SHORT).show();
                                mRefreshLayout.setLoading(false);
                            }

                        }

                    }

                    @Override
                    public void onback_error(HttpBackType backmsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShopDxSaveMoneyActivity.this, backmsg.msg, Toast.LENGTH_SHORT)
                                        .show();
                                mRefreshLayout.setLoading(false);
                            }
                        });

                    }

                    @Override
                    public void isClick() {

                    }
                });
        // Sends the request; results arrive in the listener above.
        back.get();
    }

    /**
     * The first call creates the adapter, the layout manager and both listeners once; later calls
     * only notify the adapter that DXList has grown.
     */
    private void bindDxData() {
        if (adapter == null) {
            adapter = new RecyclerAdapter();
            // Two columns that scroll vertically.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            // With GAP_HANDLING_NONE the layout manager does not shift items between columns by
            // itself; the scroll listener below asks it to do so at the list edges.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            mRecyclerView.setItemAnimator(null);//取消动画
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent goJd_Intent = new Intent();
                    // The position is read at click time and indexes DXList; the ListBean is cast
                    // to Serializable to fit into the intent extra.
                    goJd_Intent.putExtra("shopInfo", (Serializable) DXList.get(position));
                    goJd_Intent.putExtra("imageBaseUrl", imageBaseUrl);
                    goJd_Intent.setClass(ShopDxSaveMoneyActivity.this, ShopDetailActivity_DX.class);
                    startActivity(goJd_Intent);

                }

                @Override
                public void onShareClick(View view, int position) {

                }
            });

            // When the scroll state changes while the list cannot scroll up (direction -1) or down
            // (direction 1), the column assignments are recomputed. This closes gaps that
            // GAP_HANDLING_NONE leaves at the top or bottom.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                    } else if (!recyclerView.canScrollVertically(1)) {
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                    }
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Reads DXList and imageBaseUrl straight from the activity, so appended items appear after
     * notifyDataSetChanged.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;

        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = null;
            // For any other viewType itemView stays null, but getItemViewType only ever returns
            // TYPE_ITEM.
            if (viewType == TYPE_ITEM) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.view_list_dx_shop_item, null);
            }
            return new ItemHolder(itemView);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
            int itemViewType = holder.getItemViewType();
            if (itemViewType == TYPE_ITEM) {
                // mTv_shop_name is the price label view (tv_price_name) and receives a fixed
                // label. Coupon, type, gain and original-price views are hidden with GONE, while
                // the monthly count uses INVISIBLE and so keeps its space.
                holder.mTv_shop_name.setText("价格￥");
                holder.mTv_coupon.setVisibility(View.GONE);
                holder.mTv_shop_type.setVisibility(View.GONE);
                holder.mLl_shop_gain_money.setVisibility(View.GONE);
                holder.mTv_jd_price.setVisibility(View.GONE);
                holder.mTv_month_mount.setVisibility(View.INVISIBLE);
                // The image URL is imageBaseUrl followed by the item's cover path, with no
                // separator added.
                String urlImage = imageBaseUrl + DXList.get(position).getCover();
                GlideLoadNetImg(urlImage, holder.mIv_shop_icon);
                holder.mMTv_shop_name.setText(DXList.get(position).getTitle());
                // The item's money value passes through DxUserMethod.fentoyuan before it is shown.
                holder.mTv_coupon_behind_price.setText(DxUserMethod.fentoyuan(DXList.get(position).getMoney()));
                // The click listener is attached again on every bind, and only once a listener has
                // been set.
                if (mOnItemClickListener != null) {
                    //为ItemView设置监听器
                    holder.mLl_view_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getLayoutPosition at click time, not the position the row was bound
                            // with, so the click matches the row's current place in the list.
                            int position = holder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(holder.mLl_view_item, position);
                        }
                    });

                }
            }


        }

        @Override
        public int getItemCount() {
            return DXList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

    }

    /**
     * 根据网络图片的url加载图片
     */
    private void GlideLoadNetImg(String urlImage, ImageView images) {
        // The same drawable is shown while loading and when the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.bannner_place_holder).
                error(R.drawable.bannner_place_holder);
        // Glide.with(this) ties the image load to this activity's lifecycle.
        Glide.with(this).load(urlImage).apply(options).into(images);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onShareClick(View view, int position);
    }

    /**
     * 用BigDecimal计算两数之积
     */
    public double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
    /**
     * Caches row views. Note that mMTv_shop_name holds tv_shop_name (the title) and mTv_shop_name
     * holds tv_price_name (the price label).
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLl_view_item;
        private CardView cardView;
        private ImageView mIv_shop_icon;
        private TextView mMTv_shop_name;
        private ImageView mIv_top_shop_icon;
        private TextView mTv_shop_name;
        private LinearLayout mLl_jd_search;
        private TextView mTv_coupon_behind_price;
        private TextView mTv_month_mount;
        private TextView mTv_jd_price;
        private TextView mTv_coupon;
        private TextView mTv_shop_type;
        private LinearLayout mLl_shop_gain_money;
        private TextView mTv_shop_gain_money;

        public ItemHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            mIv_shop_icon = itemView.findViewById(R.id.iv_shop_icon);
            mMTv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            mTv_shop_name = itemView.findViewById(R.id.tv_price_name);
            mTv_coupon_behind_price = itemView.findViewById(R.id.tv_coupon_behind_price);
            mTv_month_mount = itemView.findViewById(R.id.tv_month_mount);
            mTv_jd_price = itemView.findViewById(R.id.tv_jd_price);
            mTv_coupon = itemView.findViewById(R.id.tv_coupon);
            mTv_shop_gain_money = itemView.findViewById(R.id.tv_shop_gain_money);
            mLl_view_item = itemView.findViewById(R.id.ll_view_item);
            mLl_shop_gain_money = itemView.findViewById(R.id.ll_shop_gain_money);
            mTv_shop_type = itemView.findViewById(R.id.tv_shop_type);
        }
    }

    /**
     * 用BigDecimal计算两数之差
     */
    private double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

}
