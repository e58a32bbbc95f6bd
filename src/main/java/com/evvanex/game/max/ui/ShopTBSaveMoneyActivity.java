/*
 * Shows a two-column staggered grid of Taobao promotion items, with a search header in the first
 * cell, and pages through them with a TbkDgOptimusMaterialRequest. getTBSDKData runs the request
 * on a worker thread for the current mPageIndex, then appends the returned page to TBList on the
 * UI thread and calls bindTbData. bindTbData builds the adapter on first use and otherwise just
 * notifies it. Pull-to-refresh resets the page to 1 and empties TBList before fetching; load-more
 * advances the page first and steps it back if the call throws ApiException. Adapter positions are
 * shifted by one for the header, so adapter position n shows TBList entry n-1.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.CustomTaobaoClient;
import com.evvanex.game.max.TBLM.request.TbkDgOptimusMaterialRequest;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.evvanex.game.max.utils.OperationUtil;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.taobao.api.ApiException;
import com.taobao.api.TaobaoClient;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopTBSaveMoneyActivity extends BaseActivity {

    /**
     * Holds only the most recent page returned by the API; the rows on screen come from TBList.
     */
    private List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> mTBList;
    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private QRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private String mShopType;
    /**
     * View types returned by getItemViewType, where only adapter position 0 is the header.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Page number sent with the next request; it starts at 1, is reset to 1 on refresh and is
     * incremented before each load-more.
     */
    private Long mPageIndex = 1L;
    private Long mPageSize = 20L;
    private RecyclerAdapter adapter;
    private Long mAdzoneId_taobao;
    private Long mMaterialId;
    /**
     * Every item shown so far, in page order. It is changed only inside UI-thread callbacks, which
     * is also where the adapter reads it.
     */
    private List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> TBList = new ArrayList<>();
    /**
     * Factors in the earnings chain in onBindViewHolder: the commission rate is multiplied by
     * value1 and then by value2 before being applied to the post-coupon price.
     */
    private double value1 = 0.01;
    private double value2 = 0.5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tb_save_money);
        mContext = this;
        // The promotion zone id comes from preferences key tgw_tb, defaulting to "0"; a stored
        // value that is not a whole number makes parseLong throw here and onCreate fails.
        mAdzoneId_taobao = Long.parseLong(AppSPUtils.getValueFromPrefrences("tgw_tb", "0"));
        mMaterialId = 6708L;
        // Read once here, then compared with "tb" for every item bound to decide the price label.
        mShopType = getIntent().getStringExtra("shopType");
        // Views and listeners must exist before the first fetch, because the result path touches
        // mRefreshLayout and mRecyclerView.
        initViews();
        getTBSDKData(mAdzoneId_taobao, mMaterialId);
    }

    private void initViews() {
        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setTitle("淘宝省钱");

        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = (QRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout.setAutoLoad(true);
        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // new Handler() binds to the looper of the thread delivering the refresh callback,
                // so this runnable runs there 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = 1L;
                        // Clearing and notifying before the fetch keeps the adapter from binding
                        // indexes that no longer exist while the new first page is in flight.
                        TBList.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        getTBSDKData(mAdzoneId_taobao, mMaterialId);
                        // The fetch is asynchronous, so the spinner stops here before any data has
                        // arrived.
                        mRefreshLayout.setRefreshing(false);// 要关闭刷新动画
                    }
                }, 500);
            }
        });
        mRefreshLayout.setOnLoadListener(new QRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request goes out. If page 3 throws
                        // ApiException, the catch block sets mPageIndex back to 2, so the next
                        // load asks for 3 again.
                        mPageIndex++;
                        getTBSDKData(mAdzoneId_taobao, mMaterialId);
                        mRefreshLayout.setLoading(false);
                    }
                }, 500);
            }
        });

    }

    /**
     * 获取淘宝官方数据
     */
    private void getTBSDKData(Long AdzoneId_taobao, Long mMaterialId) {
        // client.execute waits on the network, so the whole request runs off the UI thread, and
        // every view change is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaobaoClient client = new CustomTaobaoClient();
                TbkDgOptimusMaterialRequest req = new TbkDgOptimusMaterialRequest();
                req.setFields("num_iid,title,pict_url,small_images,reserve_price,zk_final_price,user_type,provcity,item_url,seller_id,volume,nick,shop_title,zk_final_price_wap,event_start_time,event_end_time,tk_rate,status,type");
                req.setPageSize(mPageSize);
                req.setAdzoneId(AdzoneId_taobao);
                // The page number is captured so the failure handler can tell whether mPageIndex
                // has moved on since this request started.
                final Long pageNo = mPageIndex;
                req.setPageNo(pageNo);
                req.setMaterialId(mMaterialId);
                TbkDgOptimusMaterialResponse rsp = null;
                try {
                    rsp = client.execute(req);
                    // When the response does not report success, nothing is appended and no
                    // message is shown.
                    if (rsp.isSuccess()) {
                        TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean a = rsp.getTbk_dg_optimus_material_response();
                        if (a != null) {
                            mTBList = a.getResult_list().getMap_data();
                            final List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> page = mTBList;
                            if (page.size() > 0) {
                                // The rows are appended on the UI thread below, where the adapter reads TBList.
                            } else {
                                // 工作线程不能直接弹Toast，切到主线程
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        mRefreshLayout.setLoading(false);
                                    }
                                });
                                // Returning ends the worker here, so an empty page leaves TBList
                                // and the adapter untouched.
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appending in order keeps each TBList index equal to adapter
                                    // position minus one across pages: after two pages of 20, the
                                    // second page starts at index 20, which is adapter position
                                    // 21.
                                    for (int i = 0; i < page.size(); i++) {
                                        TBList.add(page.get(i));
                                    }
                                    bindTbData();
                                    // Stops a refresh spinner that is still showing when the data
                                    // lands.
                                    if (mRefreshLayout.isRefreshing()) {
                                        mRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                        }
                    }
                } catch (ApiException e) {
                    // Only ApiException rolls the page back; a fastjson JSONException below is
                    // just logged and keeps the advanced page number.
                    e.printStackTrace();
                    // The rollback is posted to the UI thread, where the refresh and load
                    // runnables also change mPageIndex, so the equality check compares against the
                    // live counter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failed page is requested again by the next load.
                            if (pageNo > 1 && pageNo.equals(mPageIndex)) mPageIndex = pageNo - 1;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called after each appended page. The first call wires up the layout manager, adapter, click
     * handler and scroll listener; later calls only notify the adapter that the data changed.
     */
    private void bindTbData() {
        if (adapter == null) {
            adapter = new RecyclerAdapter();
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE turns off the manager's own gap repair, so span invalidation is
            // triggered by hand in the scroll listener below.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            // With no item animator, a full notifyDataSetChanged redraws cells without animating
            // them.
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent intent = new Intent();
                    // position already has the header removed, so it indexes TBList directly; the
                    // bean is handed to the detail screen as a Serializable extra.
                    intent.putExtra("shopInfo", (Serializable) TBList.get(position));
                    intent.setClass(ShopTBSaveMoneyActivity.this, ShopDetailActivity_TB.class);
                    startActivity(intent);
                }

                @Override
                public void onShareClick(View v, int position) {
                }
            });
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The early return happens while the list can still scroll both ways. Span
                    // assignments are invalidated only once the list cannot scroll further up or
                    // down, that is, when it sits at its top or bottom edge.
                    if (recyclerView.canScrollVertically(-1) && recyclerView.canScrollVertically(1)) {
                        // If recyclerView can't scroll its content towards top and bottom end, we can ignore scroll completely.
                        // It means the content is not big enough to scroll, so we don't break the gap strategy because of scroll.
                        return;
                    }
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }


    }

    private void GlideLoadNetImg(String val_url, ImageView ivHeader) {
        // The same placeholder drawable shows while the image loads and if loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)
                .error(R.drawable.bannner_place_holder);
        Glide.with(this).load(val_url).apply(options).into(ivHeader);

    }

    /**
     * One holder class serves both layouts. findViewById returns null for an id the inflated
     * layout lacks, so each field is usable only in the view type whose layout contains it.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView mTv_shop_name;
        private TextView mTv_shop_gain_money;
        private TextView mTv_month_mount;
        private TextView mTv_jd_price;
        private TextView mTv_coupon;
        private ImageView mIv_shop_icon;
        private TextView mTv_coupon_behind_price;
        private LinearLayout mLl_tb_search;
        private LinearLayout mLl_shop_gain_money;
        private LinearLayout mLl_view_item;
        private TextView mTv_shop_type;

        public ItemHolder(View itemView) {
            super(itemView);
            mLl_tb_search = itemView.findViewById(R.id.ll_tb_search);
            mIv_shop_icon = itemView.findViewById(R.id.iv_shop_icon);
            mTv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            mTv_coupon_behind_price = itemView.findViewById(R.id.tv_coupon_behind_price);
            mTv_month_mount = itemView.findViewById(R.id.tv_month_mount);
            mTv_jd_price = itemView.findViewById(R.id.tv_jd_price);
            mTv_coupon = itemView.findViewById(R.id.tv_coupon);
            mLl_view_item = itemView.findViewById(R.id.ll_view_item);
            mTv_shop_gain_money = itemView.findViewById(R.id.tv_shop_gain_money);
            mLl_shop_gain_money = itemView.findViewById(R.id.ll_shop_gain_money);
            mTv_shop_type = itemView.findViewById(R.id.tv_shop_type);
        }
    }


    //======================================= 适配器 =======================================
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        // 创建ViewHolder
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;
            switch (viewType) {
                case TYPE_HEADER://头部
                    // Inflating with a null parent drops the root's XML layout params;
                    // RecyclerView supplies default ones when the view is added, and
                    // onViewAttachedToWindow then reads those.
                    view = LayoutInflater.from(mContext).inflate(R.layout.view_top_tb_search, null);
                    break;
                case TYPE_ITEM:
                    view = LayoutInflater.from(mContext).inflate(R.layout.view_list_item, null);
                    break;
            }
            // getItemViewType yields only the two types handled above, so view has always been
            // inflated by this point.
            return new ItemHolder(view);
        }


        // 数据绑定
        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case TYPE_HEADER:
                    holder.mLl_tb_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ShopTBSaveMoneyActivity.this, ShopSearchActivity.class).putExtra("searchFrom", "tb"));
                        }
                    });
                    break;
                case TYPE_ITEM:
                    // Adapter position 0 is the header, so adapter position 1 maps to TBList index
                    // 0.
                    position -= 1;
                    // A tgw_level of "0" or "1" hides the earnings row; any other value, including
                    // the empty default, shows it.
                    String AppCouponBehind = AppSPUtils.getValueFromPrefrences("tgw_level", "");
                    if ("0".equals(AppCouponBehind) || "1".equals(AppCouponBehind)) {
                        holder.mLl_shop_gain_money.setVisibility(View.GONE);
                    } else {
                        holder.mLl_shop_gain_money.setVisibility(View.VISIBLE);
                    }
                    String url = TBList.get(position).getPict_url();
                    // Addresses without a scheme, such as protocol-relative ones starting with
                    // "//", get "https:" prefixed.
                    if (!url.startsWith("https:") && !url.startsWith("http:")) url = "https:" + url;
                    GlideLoadNetImg(url, holder.mIv_shop_icon);
                    holder.mTv_shop_name.setText(TBList.get(position).getTitle());
                    holder.mTv_month_mount.setText("月销量" + String.valueOf(TBList.get(position).getVolume()));
                    String price = TBList.get(position).getZk_final_price();
                    String moneyCoupon = String.valueOf(TBList.get(position).getCoupon_amount());
                    holder.mTv_jd_price.setText(price);
                    holder.mTv_coupon.setText(moneyCoupon + "元券");
                    // The post-coupon price is the final price minus the coupon amount, with both
                    // parsed from their text form.
                    Double differencePrice = OperationUtil.sub(Double.valueOf(price), Double.valueOf(moneyCoupon));
                    holder.mTv_coupon_behind_price.setText(String.valueOf(differencePrice));
                    // Earnings are the commission rate taken through OperationUtil.mul with
                    // value1, then value2, then the post-coupon price, and shown to two decimal
                    // places.
                    double finalNum1 = OperationUtil.mul(Double.parseDouble(TBList.get(position).getCommission_rate()), value1);
                    double finalNum2 = OperationUtil.mul(finalNum1, value2);
                    double finalNum3 = OperationUtil.mul(finalNum2, differencePrice);
                    holder.mTv_shop_gain_money.setText("¥ " + String.format("%.2f", finalNum3));
                    if (mShopType.equals("tb")) {
                        holder.mTv_shop_type.setText("淘宝¥");
                    }
                    if (mOnItemClickListener != null) {
                        // The click reads getLayoutPosition at tap time rather than the bound
                        // position and subtracts one for the header, so the index reflects where
                        // the cell sits when tapped.
                        holder.mLl_view_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = holder.getLayoutPosition();
                                mOnItemClickListener.onItemClick(holder.mLl_view_item, pos - 1);
                            }
                        });
                    }
                    if (mOnItemClickListener != null) {
                        holder.mLl_shop_gain_money.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = holder.getLayoutPosition();
                                mOnItemClickListener.onShareClick(holder.mLl_shop_gain_money, pos - 1);
                            }
                        });
                    }
                    break;
            }

        }

        /**
         * Holders are pooled per view type, so the full-span flag set on a header holder never
         * carries over to an item cell.
         */
        @Override
        public void onViewAttachedToWindow(ItemHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Retrieve the correct {@link android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams} object.
            // 头部占满整行
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                // Only the header stretches across both columns; items keep one column each.
                if (holder.getLayoutPosition() == 0) {
                    p.setFullSpan(true);
                }

            }
        }

        // 返回长度
        @Override
        public int getItemCount() {
            // One extra slot is kept for the header, so an empty TBList still shows the header
            // alone.
            return TBList.size() + 1;
        }

        //判断当前item是否是头部
        private boolean isHeader(int position) {
            return position == 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {//头部
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }
    }

    /**
     * Positions passed to both callbacks are already TBList indexes, not adapter positions.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onShareClick(View view, int position);
    }

}
