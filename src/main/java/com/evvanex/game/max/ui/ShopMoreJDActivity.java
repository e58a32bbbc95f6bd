/*
 * Shows a paged, two-column grid of JD goods for one category id passed in the launching Intent,
 * with a full-width header image above the goods. onCreate reads the extras, wires the views and
 * asks getJDSDKData for page 1. Each successful response is appended to JFList, and bindJfData
 * either builds the adapter or refreshes it. Pull-to-refresh resets the page and clears the list;
 * load-more moves to the next page. The adapter maps grid positions to JFList indexes with the
 * header offset, and it computes a coupon price and a gain amount for each cell.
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
 * 类： ShopMoreJDActivity
 * <p>
 * 作用： 京东更多
 */
public class ShopMoreJDActivity extends BaseActivity implements QRefreshLayout.OnRefreshListener, QRefreshLayout.OnLoadListener{
    private QRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private EaseTitleBar mTitle_bar;
    /**
     * One-based page number sent with each request; refresh sets it back to 1, load-more raises
     * it, and a failed request lowers it again.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;
    private int mCid;
    private Context mContext;
    private String mTitle;
    private String mBackgroundPicture;
    private String sortName = "price";
    private String sort = "asc";
    /**
     * Every page loaded since the last refresh, in arrival order; the adapter reads from it, and
     * grid position p shows entry p-1.
     */
    private List<JFGoodsResp> JFList = new ArrayList<>();

    /**
     * Goods from the most recent successful response only; its contents are appended to JFList.
     */
    private JFGoodsResp[] mJfGoodsResps;
    private RecyclerAdapter adapter;
    private int refreshOrLoad = 0;
    /**
     * value1 and value2 are multiplied with the commission share and the coupon price to get the
     * gain amount shown on each cell.
     */
    private double value1 = .01;
    private double value2 = .5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before getJDSDKData, because the response callback uses
        // mRefreshLayout and, through bindJfData, mRecyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_more_activity);
        mContext = ShopMoreJDActivity.this;
        mTitle = getIntent().getStringExtra("title");
        // The category id defaults to 0 when the extra is missing; it is sent as the elite id of
        // every request.
        mCid = getIntent().getIntExtra("cid",0);
        mBackgroundPicture = getIntent().getStringExtra("backgroundPicture");

        initViews();
        getJDSDKData();

    }
    //初始化View
    private void initViews() {
        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setTitle(mTitle);
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        // With auto load set, the load listener fires as the list nears its end, so paging needs
        // no manual pull.
        mRefreshLayout.setAutoLoad(true);
        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The work runs one second after the pull; the indicator is turned off right after
                // the request is issued, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新数据
                        mPageIndex = 1;
                        // The list is cleared and the adapter notified before the new request, so
                        // the grid stops showing indexes that no longer exist in JFList.
                        JFList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getJDSDKData();
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        mRefreshLayout.setOnLoadListener(new QRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载更多
                        mPageIndex ++;
                        getJDSDKData();
                        mRefreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        });
    }
    /**
     * 请求京东的数据
     */
    private void getJDSDKData() {
        //请求京东的接口
        UnionOpenGoodsJingfenQueryRequest request = new UnionOpenGoodsJingfenQueryRequest();
        // The request carries the category id as the elite id, the current page and a page size of
        // 20; the sort fields are not sent.
        JFGoodsReq req = new JFGoodsReq();
        req.setEliteId(mCid);
        req.setPageIndex(mPageIndex);
        req.setPageSize(mPageSize);
        request.setGoodsReq(req);
        CustomJdClinet client = null;
        try {
            client = new CustomJdClinet("https://router.jd.com/api", "");
            client.execute_get(request, new CustomJdClinet.CustomJdClientCallBack() {
                @Override
                public void doSuccess(final AbstractResponse resultData) {
                    // UI work in this callback is posted with runOnUiThread; JFList itself is
                    // appended to before that posting.
                    UnionOpenGoodsJingfenQueryResponse response = (UnionOpenGoodsJingfenQueryResponse) resultData;
                    if (response.getCode() == 200) {
                        mJfGoodsResps = response.getData();
                        // An empty page shows a "no more data" toast but still falls through to
                        // bindJfData, so the grid is simply redrawn with what it has.
                        if (mJfGoodsResps.length <= 0) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
                                    mRefreshLayout.setLoading(false);
                                }
                            });
                        }
                        for (int i = 0; i < mJfGoodsResps.length; i++) {
                            JFList.add(mJfGoodsResps[i]);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                bindJfData();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ShopMoreJDActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
                @Override
                public void doFailure() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Rolls the page back so the next load asks for the same page again:
                            // if page 3 fails, the index drops to 2 and the next load raises it to
                            // 3. It never goes below 1.
                            if (mPageIndex > 1) {
                                mPageIndex--;
                            }
                            Toast.makeText(mContext,"加载失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (JdException e) {
            // A JdException from building or running the client is only printed, and the page
            // number is not rolled back.
            e.printStackTrace();
        }

    }
    //绑定京东数据
    private void bindJfData() {
        // The adapter and layout manager are set up once, on the first response; later responses
        // only notify the adapter.
        if (adapter == null) {
            adapter = new RecyclerAdapter();
            final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // With GAP_HANDLING_NONE the layout manager does not move items to fill gaps by
            // itself, so the scroll listener below asks for that.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("shopInfo",JFList.get(postion));
                    mIntent.setClass(ShopMoreJDActivity.this, ShopDetailActivity_JD.class);
                    startActivity(mIntent);
                }

                @Override
                public void onShareClick(View view, int postion) {

                }
            });
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    // When the list can no longer scroll up or down, span assignments are
                    // recomputed so gaps left between the two columns close up.
                    if (!view.canScrollVertically(-1) || !view.canScrollVertically(1)) {// 不能向上滚动或不能向下滚动
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        //刷新时的操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //刷新数据
                refreshOrLoad = 0;
                mPageIndex = 1;
                JFList.clear();
                getJDSDKData();
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        //加载更多时候的操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载更多
                refreshOrLoad = 1;
                mPageIndex ++;
                getJDSDKData();
                mRefreshLayout.setLoading(false);
            }
        }, 1000);
    }
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Always has one header cell at position 0 followed by one cell per JFList entry, so the item
     * count is JFList.size() + 1.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            ItemHolder itemHolder = null;
            // Both layouts use the same holder type; view ids missing from the inflated layout
            // leave the matching holder fields null.
            switch (viewType) {
                case TYPE_HEADER:
                    v = LayoutInflater.from(mContext).inflate(R.layout.view_top_img,null);
                    itemHolder = new ItemHolder(v);
                    break;
                case TYPE_ITEM:
                    v = LayoutInflater.from(mContext).inflate(R.layout.view_list_item,null);
                    itemHolder = new ItemHolder(v);
                    break;
            }

            return itemHolder;
        }

        @Override
        public void onViewAttachedToWindow(ItemHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only the header at position 0 is given full span, so it stretches across both
            // columns while goods fill one column each.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getLayoutPosition() == 0) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);// 设置占满
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            int postion = position;
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case TYPE_HEADER:
                    GlideLoadNetImg(mBackgroundPicture,holder.mIv_top_shop_icon);
                    break;
                case TYPE_ITEM:
                    // The header takes position 0, so grid position p shows JFList entry p-1; for
                    // example, position 1 shows the first good.
                    postion = position-1;
                    // The gain area is hidden only when the stored level is "0" or "1"; the
                    // default of "" keeps it visible.
                    String tgw_level = AppSPUtils.getValueFromPrefrences("tgw_level", "");
                    if (tgw_level.equals("0") || tgw_level.equals("1")) {
                        holder.mLl_shop_gain_money.setVisibility(View.GONE);
                    }else {
                        holder.mLl_shop_gain_money.setVisibility(View.VISIBLE);
                    }
                    // The cell shows the first image in the good's image list.
                    UrlInfo[] mUrlImgInfo = JFList.get(postion).getImageInfo().getImageList();
                    RequestOptions GlideOptions = new RequestOptions()
                            .placeholder(R.drawable.bannner_place_holder)
                            .error(R.drawable.bannner_place_holder);
                    Glide.with(mContext).load(mUrlImgInfo[0].getUrl()).apply(GlideOptions).into(holder.mIv_shop_icon);
                    holder.mMTv_shop_name.setText(JFList.get(postion).getSkuName());
                    holder.mTv_month_mount.setText("月销量"+JFList.get(postion).getInOrderCount30Days());
                    holder.mTv_jd_price.setText(String.valueOf(JFList.get(postion).getPriceInfo().getPrice()));
                    Coupon[] mCoupon = JFList.get(postion).getCouponInfo().getCouponList();
                    // The coupon amount is checked against the list price, and the coupon price is
                    // that price minus the amount: a price of 0.3 with a 0.1 coupon shows 0.2.
                    double mDiscount = getDiscount(mCoupon,JFList.get(postion).getPriceInfo().getPrice());
                    holder.mTv_coupon.setText(String.valueOf(mDiscount)+"元券");
                    double mCoupon_price = sub(JFList.get(postion).getPriceInfo().getPrice(),mDiscount);
                    holder.mTv_coupon_behind_price.setText(String.valueOf(mCoupon_price));
                    Double mShopGainMoney = JFList.get(postion).getCommissionInfo().getCommissionShare();
                    // Gain is share × 0.01 × 0.5 × coupon price: a share of 20 and a coupon price
                    // of 100 give 0.2, then 0.1, then 10, shown as "¥ 10.00".
                    double ShopGainMoney = mul(mul(mul(mShopGainMoney,value1),value2),mCoupon_price);
                    holder.mTv_shop_gain_money.setText("¥ "+String.format("%.2f",ShopGainMoney));
                    if (mOnItemClickListener != null) {
                        holder.mLl_view_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read when the click happens, not at bind time,
                                // and reduced by one so the listener gets a JFList index.
                                int pos = holder.getLayoutPosition();
                                mOnItemClickListener.onItemClick(holder.mLl_view_item,pos-1);
                            }
                        });
                    }
                    if (mOnItemClickListener != null) {
                        holder.mLl_shop_gain_money.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = holder.getLayoutPosition();
                                mOnItemClickListener.onShareClick(holder.mLl_shop_gain_money,pos-1);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The extra one counts the header, which shows even when JFList is empty.
            return JFList.size()+1;
        }

        private Double mDiscount;
        public  OnItemClickListener mOnItemClickListener;
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }
    }
    /**
     * One holder serves both the header and the goods cells; only mIv_top_shop_icon is used for
     * the header.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView mIv_top_shop_icon,mIv_shop_icon;
        private TextView mMTv_shop_name,mTv_coupon_behind_price,mTv_month_mount,mTv_jd_price,mTv_coupon,mTv_shop_gain_money;
        private LinearLayout mLl_view_item,mLl_shop_gain_money;
        public ItemHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            mIv_top_shop_icon = itemView.findViewById(R.id.iv_top_shop_icon);
            mIv_shop_icon = itemView.findViewById(R.id.iv_shop_icon);
            mMTv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            mTv_coupon_behind_price = itemView.findViewById(R.id.tv_coupon_behind_price);
            mTv_month_mount = itemView.findViewById(R.id.tv_month_mount);
            mTv_jd_price = itemView.findViewById(R.id.tv_jd_price);
            mTv_coupon = itemView.findViewById(R.id.tv_coupon);
            mTv_shop_gain_money = itemView.findViewById(R.id.tv_shop_gain_money);
            mLl_view_item = itemView.findViewById(R.id.ll_view_item);
            mLl_shop_gain_money = itemView.findViewById(R.id.ll_shop_gain_money);
        }
    }
    /**
     * Both methods receive JFList indexes, already adjusted for the header.
     */
    public interface OnItemClickListener{
        void onItemClick(View view , int postion);
        void onShareClick(View view, int postion);
    }
    /**
     * Only the first coupon whose best flag is 1 or null decides the result; coupons with any
     * other flag are skipped. A null or empty array gives 0.
     */
    private double getDiscount(Coupon[] coupons, double whereprice) {
        if (coupons == null) {
            return 0;
        }
        for (int i=0;i<coupons.length;i++) {
            // For a coupon marked best with all four times set, the price must reach the quota and
            // the current time must fall inside both the get window and the use window. With a
            // quota of 99, a price of 120 and the time inside both windows, its discount is
            // returned; otherwise 0 is returned.
            if (coupons[i].getIsBest() != null && coupons[i].getIsBest() == 1) {
                if (coupons[i].getGetStartTime() != null
                        && coupons[i].getGetEndTime() != null
                        && coupons[i].getUseStartTime() != null
                        && coupons[i].getUseEndTime() != null) {
                    if (whereprice >= coupons[i].getQuota()
                            && (coupons[i].getGetStartTime() <= System.currentTimeMillis())
                            && (System.currentTimeMillis() <= coupons[i].getGetEndTime())
                            && (coupons[i].getUseStartTime() <= System.currentTimeMillis())
                            && (System.currentTimeMillis() <= coupons[i].getUseEndTime())) {
                        return coupons[i].getDiscount();
                    }
                    return 0;
                }
                // A best coupon missing any of the four times returns its discount without
                // checking quota or time.
                return coupons[i].getDiscount();
            } else if (coupons[i].getIsBest() == null) {
                if (coupons[i].getGetStartTime() != null
                        && coupons[i].getGetEndTime() != null
                        && coupons[i].getUseStartTime() != null
                        && coupons[i].getUseEndTime() != null
                        && whereprice >= coupons[i].getQuota()
                        && (coupons[i].getGetStartTime() <= System.currentTimeMillis())
                        && (System.currentTimeMillis() <= coupons[i].getGetEndTime())
                        && (coupons[i].getUseStartTime() <= System.currentTimeMillis())
                        && (System.currentTimeMillis() <= coupons[i].getUseEndTime())) {
                    return coupons[i].getDiscount();
                }
                return 0;
            }
        }
        return 0;
    }
    /** 精确的乘法运算 **/
    public double mul(double d1, double d2) {
        // Going through Double.toString makes BigDecimal use the short decimal form of each value,
        // so mul(0.1, 3) gives 0.3 instead of the plain double result 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.multiply(b2).doubleValue();
    }
    private double sub(Double priceDouble, Double discountDouble) {
        // Same decimal conversion as mul; with plain doubles 0.3 - 0.1 would give
        // 0.19999999999999998, while here the result is 0.2.
        BigDecimal b1 = new BigDecimal(Double.toString(priceDouble));
        BigDecimal b2 = new BigDecimal(Double.toString(discountDouble));
        return b1.subtract(b2).doubleValue();
    }
    private void GlideLoadNetImg(String url,ImageView imageView) {
        // The placeholder shows while the image loads and also stays when loading fails.
        RequestOptions GlideOptions = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)
                .error(R.drawable.bannner_place_holder);
        Glide.with(mContext).load(url).apply(GlideOptions).into(imageView);
    }
}
