/*
 * Shows a paged, two-column staggered grid of Taobao affiliate items for the material id passed in
 * the "cid" extra, with a full-width banner image as the first cell. onCreate reads the intent
 * extras and the stored adzone id, builds the views and starts the first fetch. getTBSDKData runs
 * each request on a new worker thread and posts each non-empty page back to the main thread, where
 * it is appended to TBList and bindTbData either builds the adapter or notifies it.
 * Pull-to-refresh resets to page 1 and clears the list, while load-more moves to the next page;
 * both first wait one second through a Handler. Adapter position 0 is the banner, so item
 * positions map to TBList index minus one, and tapping an item opens ShopDetailActivity_TB with
 * that entry.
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

/**
 * 更多好货
 */
public class ShopMoreTBActivity extends BaseActivity {

    private EaseTitleBar mTitle_bar;
    private Context mContext;
    private String mTitle, mBackgroundPicture;//标题,背景图
    /**
     * Category id from the intent, 0 when absent; it is reused below as the material id of every
     * request.
     */
    private int mCid;
    private Long mAdzoneId_taobao;//推广位 id
    private Long mMaterialId;//优选商品
    /**
     * One-based page number sent with each request; refresh sets it back to 1 and load-more
     * increments it before fetching.
     */
    private Long mPageIndex = 1L;//页索引
    private Long mPageSize = 20L;//页容量
    //初始化Recyclerview
    private QRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Raw list of the most recent response only, overwritten by each worker thread; the adapter
     * never reads it.
     */
    private List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> mTBList;
    /**
     * Accumulated items of every page since the last refresh, read by the adapter and changed only
     * on the main thread.
     */
    private List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> TBList = new ArrayList();
    private RecyclerAdapter adapter;
    /**
     * Factors in the per-item gain: rate × value1 × value2 × after-coupon price, worked through in
     * onBindViewHolder.
     */
    private double value1 = 0.01, value2 = 0.5;
    private String mIs_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tb_save_money);
        mContext = this;
        mTitle = getIntent().getStringExtra("title");
        mCid = getIntent().getIntExtra("cid", 0);
        mBackgroundPicture = getIntent().getStringExtra("backgroundPicture");
        // Long.parseLong throws NumberFormatException if the stored "tgw_tb" value is not numeric,
        // which would end onCreate here.
        mAdzoneId_taobao = Long.parseLong(AppSPUtils.getValueFromPrefrences("tgw_tb", "0"));//外部推广位
        mMaterialId = (long) mCid;//优选商品
        initViews();
        getTBSDKData(mAdzoneId_taobao, mMaterialId);//获取数据
    }

    /**
     * 初始化view
     */
    private void initViews() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle(mTitle);
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout = (QRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //设置自动加载
        mRefreshLayout.setAutoLoad(true);
        //设置刷新监听
        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay runs on the main looper, so the reset and the new fetch
                // below happen on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page counter and the list are reset together so the refetched page 1
                        // is not appended after stale items.
                        mPageIndex = 1L;
                        TBList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The fetch is asynchronous, so the spinner below stops before the new
                        // page arrives; the items appear later through bindTbData.
                        getTBSDKData(mAdzoneId_taobao, mMaterialId);
                        //结束刷新
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });

        //加载监听
        mRefreshLayout.setOnLoadListener(new QRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter moves forward before the request, so the request built on
                        // the worker thread asks for the next page.
                        mPageIndex++;
                        getTBSDKData(mAdzoneId_taobao, mMaterialId);
                        //结束加载
                        mRefreshLayout.setLoading(false);
                    }
                }, 1000L);
            }
        });
    }

    /**
     * 获取数据
     *
     * @param adzoneId_taobao 推广位
     * @param materialId_taobao 优选商品
     */
    private void getTBSDKData(final Long adzoneId_taobao, final Long materialId_taobao) {
        // The network call must stay off the main thread; all view and TBList changes are posted
        // back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaobaoClient client = new CustomTaobaoClient();
                TbkDgOptimusMaterialRequest req = new TbkDgOptimusMaterialRequest();
                // Comma-separated list of item fields the API is asked to return for each entry.
                req.setFields("num_iid,title,pict_url,small_images,reserve_price,zk_final_price,user_type,provcity,item_url,seller_id,volume,nick,shop_title,zk_final_price_wap,event_start_time,event_end_time,tk_rate,status,type");
                req.setPageSize(mPageSize);//每页返回的数据条数
                req.setAdzoneId(adzoneId_taobao);//推广位id
                // mPageIndex is read when this thread runs, so it reflects whatever refresh or
                // load-more last set.
                req.setPageNo(mPageIndex);//页码
                req.setMaterialId(materialId_taobao);//选品库id
                try {
                    TbkDgOptimusMaterialResponse category = client.execute(req);
                    //获取数据成功
                    if (category.isSuccess() && category.getTbk_dg_optimus_material_response() != null) {
                        // Items of this page only; an empty list means the material has no more
                        // pages.
                        mTBList = category.getTbk_dg_optimus_material_response().getResult_list().getMap_data();
                        // An empty page shows a "no more data" toast and stops the load-more
                        // spinner; TBList and the adapter stay unchanged.
                        if (mTBList.size() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    mRefreshLayout.setLoading(false);
                                }
                            });
                        } else {
                            // A local reference to this page is captured so that a later fetch
                            // reassigning mTBList cannot change which items this posted runnable
                            // appends.
                            final List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> page = mTBList;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each page is appended to TBList, which holds every page loaded
                                    // since the last refresh. The adapter reads TBList, so it changes
                                    // here on the main thread.
                                    for (int i = 0; i < page.size(); i++) {
                                        TBList.add(page.get(i));
                                    }
                                    bindTbData();
                                }
                            });

                            // Stops any pull-to-refresh spinner still showing once a non-empty
                            // page has arrived.
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 装配数据
     */
    private void bindTbData() {
        // The first delivered page builds the layout manager, adapter and listeners; every later
        // page only notifies the existing adapter.
        if (adapter == null) {
            adapter = new RecyclerAdapter();
            final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // With gap handling off the manager does not shift items between columns by itself;
            // the scroll listener below re-balances the columns instead.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    // position is already a TBList index (layout position minus the header); the
                    // cast requires the item class to be Serializable or throws
                    // ClassCastException.
                    intent.putExtra("shopInfo", (Serializable) TBList.get(position));
                    intent.setClass(ShopMoreTBActivity.this, ShopDetailActivity_TB.class);
                    startActivity(intent);
                }

                @Override
                public void onShareClick(View view, int position) {
                }
            });
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    //滚动到顶部或底部时重新分配列
                    if (!recyclerView.canScrollVertically(-1) || !recyclerView.canScrollVertically(1)) {
                        // At the top or bottom edge the span assignments are dropped so the next
                        // layout pass redistributes items across the two columns.
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                    }
                }

            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 定义一个点击监听器接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onShareClick(View view, int position);
    }

    /**
     * View types returned by getItemViewType: only adapter position 0 is the header.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Adapter over TBList with one extra leading header cell; item views read TBList at their
     * position minus one.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {

        //2 创建一个RecyclerView的点击事件接口对象，并在set方法中完成赋值
        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * 创建ViewHolder，按类型加载头部或列表项布局
         */
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case TYPE_HEADER:
                    view = LayoutInflater.from(mContext).inflate(R.layout.view_top_img, null);
                    break;
                case TYPE_ITEM:
                    view = LayoutInflater.from(mContext).inflate(R.layout.view_list_item, null);
                    break;
            }
            // getItemViewType only yields TYPE_HEADER or TYPE_ITEM, so one of the two layouts is
            // always inflated here.
            return new ItemHolder(view);
        }

        /**
         * 瀑布流布局中让头部占满整行
         */
        @Override
        public void onViewAttachedToWindow(ItemHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                // Position 0 is the banner; marking it full-span makes it cover both columns
                // instead of one.
                if (holder.getLayoutPosition() == 0) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            }
        }

        /**
         * 1 将数据 (一个个ItemBean) 和 viewHolder (每个ViewHolder中引用着各自独立的xml中的子view)绑定在一起
         * 2 对xml中各个子View做数据设置
         */
        @Override
        public void onBindViewHolder(final ItemHolder holder, final int position) {
            int type = holder.getItemViewType();
            switch (type) {
                case TYPE_HEADER:
                    GlideLoadNetImg(mBackgroundPicture, holder.mIv_top_shop_icon);
                    break;
                case TYPE_ITEM:
                    // Shifts past the header: adapter position 1 reads TBList index 0.
                    final int realPosition = position - 1;
                    String is_default = AppSPUtils.getValueFromPrefrences("tgw_level", "");
                    // The gain row is shown for any stored "tgw_level" other than "0" or "1" and
                    // hidden for those two values.
                    if (!"0".equals(is_default) && !"1".equals(is_default)) {
                        holder.mLl_shop_gain_money.setVisibility(View.VISIBLE);
                    } else {
                        holder.mLl_shop_gain_money.setVisibility(View.GONE);
                    }
                    // 1 商品图片，补全"https:"前缀
                    String imgSrc = TBList.get(realPosition).getPict_url();
                    // URLs lacking a scheme, such as ones beginning with "//", get "https:"
                    // prepended so the image loader receives a full URL.
                    if (!imgSrc.startsWith("http")) {
                        imgSrc = "https:" + imgSrc;
                    }
                    // 2. 商品标题
                    GlideLoadNetImg(imgSrc, holder.mIv_shop_icon);
                    holder.mMTv_shop_name.setText(TBList.get(realPosition).getTitle());
                    // 3. 商品月销量
                    holder.mTv_month_mount.setText( "月销量"+String.valueOf(TBList.get(realPosition).getVolume()));
                    // 4.商品价格, cast to double
                    String jdPriceStr = TBList.get(realPosition).getZk_final_price();//原价
                    String couponPriceStr = String.valueOf(TBList.get(realPosition).getCoupon_amount());//优惠券面值
                    holder.mTv_jd_price.setText(jdPriceStr);
                    holder.mTv_coupon.setText(couponPriceStr + "元券");
                    // Double.valueOf throws NumberFormatException on a non-numeric price. Example:
                    // price "30.00" with a coupon of 5 gives an after-coupon price of 25.0,
                    // displayed as "25.0".
                    Double final_jdPriceStr = OperationUtil.sub(Double.valueOf(jdPriceStr), Double.valueOf(couponPriceStr));
                    holder.mTv_coupon_behind_price.setText(String.valueOf(final_jdPriceStr));
                    // 5. 佣金
                    double payAmount = Double.parseDouble(TBList.get(realPosition).getCommission_rate());//佣金比例
                    // Example with a commission rate of "20" and the 25.0 above: 20 × 0.01 = 0.2,
                    // × 0.5 = 0.1, × 25.0 = 2.5, shown as "¥ 2.50".
                    double gainAmount = OperationUtil.mul(OperationUtil.mul(OperationUtil.mul(payAmount, value1), value2), final_jdPriceStr);
                    holder.mTv_shop_gain_money.setText("¥ " + String.format("%.2f", gainAmount));

                    //view item 的具体实现的点击事件
                    if (mOnItemClickListener != null) {
                        holder.mLl_view_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int position = holder.getLayoutPosition();
                                // The layout position is read at click time rather than captured
                                // at bind time, so it stays correct after the list changes; minus
                                // one turns it into a TBList index.
                                mOnItemClickListener.onItemClick(holder.mLl_view_item, position - 1);
                            }
                        });
                    }
                    //分享的具体实现的点击事件
                    if (mOnItemClickListener != null) {
                        holder.mLl_shop_gain_money.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int position = holder.getLayoutPosition();
                                mOnItemClickListener.onShareClick(holder.mLl_shop_gain_money, position - 1);
                            }
                        });
                    }
                // The TYPE_ITEM branch falls through to here, and this branch does nothing.
                default:
                    break;
            }
        }

        /**
         * 返回Item项总数，包含头部
         */
        @Override
        public int getItemCount() {
            // One extra slot for the header, so an empty TBList still shows the banner; with 3
            // items the count is 4.
            return TBList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first adapter position is the header; every other position is an item.
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }
    }

    /**
     * ItemHolder对象中定义了每个RecyclerView子View对象中的控件集合
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        //更多好货
        private ImageView mIv_top_shop_icon;//顶部背景图
        private ImageView mIv_shop_icon;//商品图片
        private TextView mMTv_shop_name;//商品标题
        private TextView mTv_coupon_behind_price;//券后价格
        private TextView mTv_month_mount;//月销量
        private TextView mTv_jd_price;//商品原价
        private TextView mTv_coupon;//优惠券
        private LinearLayout mLl_view_item;//view item
        private TextView mTv_shop_gain_money;
        private LinearLayout mLl_shop_gain_money;

        /**
         * A holder only uses the views its type needs: header binding uses only mIv_top_shop_icon,
         * and item binding uses the other fields.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            //更多好货
            mIv_top_shop_icon = itemView.findViewById(R.id.iv_top_shop_icon);
            mIv_shop_icon = itemView.findViewById(R.id.iv_shop_icon);
            mMTv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            mTv_coupon_behind_price = itemView.findViewById(R.id.tv_coupon_behind_price);
            mTv_month_mount = itemView.findViewById(R.id.tv_month_mount);
            mTv_jd_price = itemView.findViewById(R.id.tv_jd_price);
            mTv_coupon = itemView.findViewById(R.id.tv_coupon);
            mLl_view_item = itemView.findViewById(R.id.ll_view_item);
            mTv_shop_gain_money = itemView.findViewById(R.id.tv_shop_gain_money);
            mLl_shop_gain_money = itemView.findViewById(R.id.ll_shop_gain_money);
        }
    }

    /**
     * 加载网页图片 glide
     */
    private void GlideLoadNetImg(String img, ImageView iv) {
        // The same placeholder drawable is shown while the image loads and if loading fails.
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)
                .error(R.drawable.bannner_place_holder);
        Glide.with(this).load(img).apply(mRequestOptions).into(iv);
    }

}
