/*
 * Shows a paged, two-column grid of goods fetched through the union goods query SDK, with a search
 * header row above the items. getJDSDKData requests page mPageIndex of elite id mCid through
 * CustomJdClinet; on success it appends the page to JFList, then bindJfData creates or refreshes
 * the adapter on the UI thread. Pull-to-refresh resets to page 1 and clears JFList before
 * fetching. Load-more advances the page, and a failed request steps the page back. The adapter
 * reads JFList directly, shifting every item by one for the header, and derives coupon,
 * post-coupon price and commission figures with BigDecimal helpers.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.JDLM.CustomJdClinet;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.jd.open.api.sdk.JdException;
import com.jd.open.api.sdk.response.AbstractResponse;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jd.union.open.goods.jingfen.query.request.JFGoodsReq;
import jd.union.open.goods.jingfen.query.request.UnionOpenGoodsJingfenQueryRequest;
import jd.union.open.goods.jingfen.query.response.Coupon;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse;
import jd.union.open.goods.jingfen.query.response.UrlInfo;

/**
 * The paging fields and JFList below are shared by the refresh and load handlers, the SDK
 * callbacks and the adapter, so changing one path affects the others.
 */
public class ShopJDSaveMoneyActivity extends BaseActivity {

    private EaseTitleBar mTitle_bar;
    private Context mContext;
    private RecyclerAdapter adapter;
    private QRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Page numbers start at 1. Refresh sets the page to 1, load-more adds one, and a failed fetch
     * subtracts one but never goes below 1.
     */
    private int mPageIndex = 1;// 页码
    private int mPageSize = 20;// 一页显示数量
    private String sortName = "price";
    private String sort = "asc";
    /**
     * Holds only the most recent page returned; its items are copied into JFList, which is what
     * the adapter reads.
     */
    private JFGoodsResp[] mJfGoodsResps;
    /**
     * Every loaded page is appended here in order. Adapter position p shows JFList.get(p - 1)
     * because position 0 is the header.
     */
    private List<JFGoodsResp> JFList = new ArrayList<>();
    private String mShopType;
    private int refreshOrLoad = 0;
    /**
     * value1 and value2 scale the commission share in onBindViewHolder. For example, a share of 20
     * gives 20 * 0.01 * 0.5 = 0.1 of the post-coupon price.
     */
    private double value1 = 0.01;
    private double value2 = 0.5;
    /**
     * Sent as the elite id of every query.
     */
    private Integer mCid = 31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_save_money);
        mContext = this;
        // Only the value "jd" changes the item label; any other value, or a missing extra, leaves
        // the layout's own text.
        mShopType = getIntent().getStringExtra("shopType");
        initView();
        // Fetches page 1. The adapter is created only after the first successful response, so the
        // grid stays empty until then.
        getJDSDKData();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("京东优选");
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
                // The Handler is created on the UI thread, so the reset runs there after 500 ms.
                // The list is cleared and the adapter notified before the new request, so no stale
                // rows are bound while it is in flight.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = 1;
                        JFList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getJDSDKData();
                        // Stops the refresh indicator right after the request is sent, without
                        // waiting for the response; doSuccess also clears it if it is still
                        // showing.
                        mRefreshLayout.setRefreshing(false);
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
                        // The page is advanced before the fetch, and doFailure undoes this so the
                        // next load-more asks for the same page again.
                        mPageIndex++;
                        getJDSDKData();
                        mRefreshLayout.setLoading(false);
                    }
                }, 500);

            }
        });
    }

    private void getJDSDKData() {
        UnionOpenGoodsJingfenQueryRequest request = new UnionOpenGoodsJingfenQueryRequest();
        JFGoodsReq goodsParam = new JFGoodsReq();
        goodsParam.setEliteId(mCid);
        goodsParam.setPageIndex(mPageIndex);
        goodsParam.setPageSize(mPageSize);
        request.setGoodsReq(goodsParam);
        try {
            String serverUrl = "https://router.jd.com/api";
            String appSecret = "";
            // A new client is built for each request, using the router endpoint above.
            CustomJdClinet jd = new CustomJdClinet(serverUrl, appSecret);
            jd.execute_get(request, new CustomJdClinet.CustomJdClientCallBack() {

                @Override
                public void doFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rolling back keeps the page number pointing at the last page that
                            // actually loaded. For example, a failed load of page 3 returns
                            // mPageIndex to 2.
                            if (mPageIndex > 1) {
                                mPageIndex--;
                            }
                            Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void doSuccess(AbstractResponse abstractResponse) {
                    UnionOpenGoodsJingfenQueryResponse resultData = (UnionOpenGoodsJingfenQueryResponse) abstractResponse;
                    Integer code = resultData.getCode();
                    // Only code 200 is treated as data; any other code shows the server's message
                    // instead.
                    if (code == 200) {
                        mJfGoodsResps = resultData.getData();
                        // An empty page is read as the end of the data. The method returns before
                        // binding, so the grid keeps what it already shows.
                        if (mJfGoodsResps.length <= 0) {
                            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.setLoading(false);
                            return;
                        }
                        // Appends rather than replaces, so earlier pages stay in the grid after a
                        // load-more.
                        for (int i = 0; i < mJfGoodsResps.length; i++) {
                            JFList.add(mJfGoodsResps[i]);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindJfData();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShopJDSaveMoneyActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (JdException e) {
            e.printStackTrace();
        }
    }

    private void bindJfData() {
        if (adapter == null) {
            adapter = new RecyclerAdapter();
            // Two vertical columns; the header is stretched over both in onViewAttachedToWindow.
            final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // With GAP_HANDLING_NONE the manager does not move items to close column gaps by
            // itself, so the scroll listener below does it when the list reaches an end.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            // Removing the animator keeps notifyDataSetChanged from animating rows when items
            // change or columns are reassigned.
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    // The position is already a JFList index, because the adapter subtracts one
                    // for the header. The cast requires the item to be Serializable so it can
                    // travel as the "shopInfo" extra.
                    Serializable seri = (Serializable) JFList.get(position);
                    intent.putExtra("shopInfo", seri);
                    intent.setClass(ShopJDSaveMoneyActivity.this, ShopDetailActivity_JD.class);
                    startActivity(intent);
                }

                @Override
                public void onShareClick(View view, int position) {

                }
            });
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // canScrollVertically(-1) is false at the top and canScrollVertically(1) is
                    // false at the bottom; only at those points are spans reassigned to rebalance
                    // the columns.
                    if (!recyclerView.canScrollVertically(-1) || !recyclerView.canScrollVertically(1)) {
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                    }
                }
            });
        } else {
            // After the first bind the adapter already reads JFList, so later pages only need a
            // notify.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * One holder class serves both view types. Ids missing from the inflated layout give null
     * fields, so the header holder only uses mLl_jd_search.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView mIv_shop_icon;
        private ImageView mIv_top_shop_icon;
        private TextView mMTv_shop_name;
        private TextView mTv_coupon_behind_price;
        private TextView mTv_month_mount;
        private TextView mTv_jd_price;
        private TextView mTv_shop_gain_money;
        private TextView mTv_coupon;
        private LinearLayout mLl_shop_gain_money;
        private LinearLayout mLl_view_item;
        private LinearLayout mLl_jd_search;
        private TextView mTv_shop_type;//京东

        public ItemHolder(View itemView) {
            super(itemView);
            mLl_jd_search = itemView.findViewById(R.id.ll_jd_search);
            cardView = itemView.findViewById(R.id.cardView);
            mIv_top_shop_icon = itemView.findViewById(R.id.iv_top_shop_icon);
            mIv_shop_icon = itemView.findViewById(R.id.iv_shop_icon);
            mMTv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            mTv_coupon_behind_price = itemView.findViewById(R.id.tv_coupon_behind_price);
            mTv_month_mount = itemView.findViewById(R.id.tv_month_mount);
            mTv_jd_price = itemView.findViewById(R.id.tv_jd_price);
            mTv_coupon = itemView.findViewById(R.id.tv_coupon);
            mTv_shop_gain_money = itemView.findViewById(R.id.tv_shop_gain_money);
            mLl_view_item = (LinearLayout) itemView.findViewById(R.id.ll_view_item);
            mLl_shop_gain_money = (LinearLayout) itemView.findViewById(R.id.ll_shop_gain_money);
            mTv_shop_type = (TextView) itemView.findViewById(R.id.tv_shop_type);
        }
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {

        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;

        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = null;
            switch (type) {
                case TYPE_ITEM:
                    // A null root means the inflated view gets its layout params from the
                    // RecyclerView's layout manager, not from the XML root.
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.view_list_item, null);
                    break;
                case TYPE_HEADER:
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.view_top_jd_search, null);
                    break;
            }
            return new ItemHolder(view);
        }

        @Override
        public void onViewAttachedToWindow(ItemHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The header at position 0 is made full-span so it covers both grid columns instead of
            // sitting in one.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && holder.getLayoutPosition() == 0) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }

        @Override
        public void onBindViewHolder(final ItemHolder viewHolder, int position) {
            int type = viewHolder.getItemViewType();
            switch (type) {
                case TYPE_ITEM:
                    // Maps the adapter position to a list index; position 1, the first item, reads
                    // JFList index 0.
                    int pos = position - 1;
                    // Levels "0" and "1" hide the gain row. An empty value (the default when the
                    // preference is unset) or any other level shows it.
                    String shop_level = AppSPUtils.getValueFromPrefrences("tgw_level", "");
                    if ("0".equals(shop_level) || "1".equals(shop_level)) {
                        viewHolder.mLl_shop_gain_money.setVisibility(View.GONE);
                    } else {
                        viewHolder.mLl_shop_gain_money.setVisibility(View.VISIBLE);
                    }
                    UrlInfo[] urlInfos = JFList.get(pos).getImageInfo().getImageList();
                    // Only the first image of the item is shown.
                    GlideLoadNetImg(urlInfos[0].getUrl(), viewHolder.mIv_shop_icon);
                    viewHolder.mMTv_shop_name.setText(JFList.get(pos).getSkuName());
                    viewHolder.mTv_month_mount.setText("月销量" + JFList.get(pos).getInOrderCount30Days());
                    viewHolder.mTv_jd_price.setText(String.valueOf(JFList.get(pos).getPriceInfo().getPrice()));
                    Coupon[] coupons = JFList.get(pos).getCouponInfo().getCouponList();
                    // Takes the coupon amount from getDiscount, or 0.0 when no coupon applies, so
                    // the label then reads "0.0元券".
                    double discount = getDiscount(coupons, JFList.get(pos).getPriceInfo().getPrice());
                    viewHolder.mTv_coupon.setText(String.valueOf(discount) + "元券");
                    // Post-coupon price. For example, a price of 99.9 with a 10.0 discount shows
                    // 89.9.
                    double v = sub(JFList.get(pos).getPriceInfo().getPrice(), discount);
                    viewHolder.mTv_coupon_behind_price.setText(String.valueOf(v));
                    Double commission_price = JFList.get(pos).getCommissionInfo().getCommissionShare();
                    // Gain = share * 0.01 * 0.5 * post-coupon price. For example, share 20 and
                    // price 90 give 20 * 0.01 = 0.2, then 0.1, then 9.0, shown as "¥ 9.00".
                    double gain_money = mul(mul(mul(commission_price,value1),value2),v);
                    viewHolder.mTv_shop_gain_money.setText("¥ " + String.format("%.2f", gain_money));
                    if ("jd".equals(mShopType)) {
                        viewHolder.mTv_shop_type.setText("京东¥");
                    }
                    if (mOnItemClickListener != null) {
                        viewHolder.mLl_view_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The layout position is read when the click happens instead of
                                // capturing position at bind time, so the index is still right
                                // after items shift. Subtracting one turns it into a JFList index.
                                int layoutPosition = viewHolder.getLayoutPosition();
                                mOnItemClickListener.onItemClick(viewHolder.mLl_view_item, layoutPosition - 1);
                            }
                        });
                    }
                    if (mOnItemClickListener != null) {
                        viewHolder.mLl_shop_gain_money.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int layoutPosition = viewHolder.getLayoutPosition();
                                mOnItemClickListener.onShareClick(viewHolder.mLl_shop_gain_money, layoutPosition - 1);
                            }
                        });

                    }
                    break;
                case TYPE_HEADER:
                    // The header row opens the search screen, and "searchFrom" tells it where the
                    // search came from.
                    viewHolder.mLl_jd_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(ShopJDSaveMoneyActivity.this, ShopSearchActivity.class).putExtra("searchFrom", "jd"));
                        }
                    });
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // The extra row is the header, so an empty JFList still shows the search header.
            return JFList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }
    }

    /**
     * View type ids that onCreateViewHolder and onBindViewHolder switch on.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    //获取京东的实际优惠卷金额
    private double getDiscount(Coupon[] coupons, double price) {
        // With no coupon list there is no discount.
        if (coupons == null) {
            return 0.00;
        } else {
            // The first coupon whose isBest is 1 or null decides the result; coupons with any
            // other isBest value are skipped.
            for (int i = 0; i < coupons.length; i++) {
                // For a best coupon with all four time bounds, the price must reach the quota, and
                // the current time must fall inside both the get window and the use window. If
                // these checks fail, the result is 0 and later coupons are not considered.
                if (coupons[i].getIsBest() != null && coupons[i].getIsBest() == 1) {
                    //优惠券生效时间，isBest=1时一般会有
                    if (coupons[i].getGetStartTime() != null && coupons[i].getGetEndTime() != null
                            && coupons[i].getUseStartTime() != null && coupons[i].getUseEndTime() != null) {
                        // For example, price 100, quota 99 and discount 10 with both windows open
                        // return 10; at price 98 the result is 0.
                        if (price >= coupons[i].getQuota() && coupons[i].getGetStartTime() <= System.currentTimeMillis()
                                && System.currentTimeMillis() <= coupons[i].getGetEndTime() && coupons[i].getUseStartTime() <= System.currentTimeMillis()
                                && System.currentTimeMillis() <= coupons[i].getUseEndTime()) {
                            return coupons[i].getDiscount();
                        } else {
                            return 0.00;
                        }
                    } else {
                        // A best coupon without full time bounds is trusted as is, with no quota
                        // or time check.
                        return coupons[i].getDiscount();
                    }

                } else if (coupons[i].getIsBest() == null) {
                    // A coupon without isBest must have all four time bounds and pass the same
                    // quota and time checks, otherwise the result is 0.
                    if (coupons[i].getGetStartTime() != null && coupons[i].getGetEndTime() != null
                            && coupons[i].getUseStartTime() != null && coupons[i].getUseEndTime() != null
                            && price >= coupons[i].getQuota() && coupons[i].getGetStartTime() <= System.currentTimeMillis()
                            && System.currentTimeMillis() <= coupons[i].getGetEndTime() && coupons[i].getUseStartTime() <= System.currentTimeMillis()
                            && System.currentTimeMillis() <= coupons[i].getUseEndTime()) {
                        return coupons[i].getDiscount();
                    } else {
                        return 0.00;
                    }
                }
            }
            // Reached when the list is empty or no coupon has isBest equal to 1 or null.
            return 0.00;
        }
    }

    /**
     * Converting through Double.toString multiplies the printed decimal values, so 0.1 * 3 gives
     * 0.3 rather than the raw double product 0.30000000000000004.
     */
    public double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal b3 = b1.multiply(b2);
        return b3.doubleValue();
    }

    /**
     * Subtracts the printed decimal values in the same way. Unboxing means a null argument throws
     * a NullPointerException.
     */
    private double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(v2.doubleValue()));
        BigDecimal b3 = b1.subtract(b2);
        return b3.doubleValue();
    }

    /**
     * 图片加载
     *
     * @param url
     * @param iv
     */
    private void GlideLoadNetImg(String url, ImageView iv) {
        // The same placeholder is shown while loading and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)//图片加载出来前，显示的
                .error(R.drawable.bannner_place_holder);
        // Glide.with(this) ties the request to the activity's lifecycle, so loads stop when the
        // activity is destroyed.
        Glide.with(this).load(url).apply(options).into(iv);
    }

    /**
     * Both callbacks receive an index into JFList, already adjusted for the header row, not a raw
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onShareClick(View view, int position);
    }

}
