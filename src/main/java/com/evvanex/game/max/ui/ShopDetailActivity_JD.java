/*
 * Shows one product passed in the launching intent, with its price after the best applicable
 * coupon, the coupon threshold and an estimated rebate, plus a list of up to ten similar products
 * from the same third-level category. onCreate reads the product, fixes the coupon link once,
 * binds the views, then starts two background requests: one fetches a short promotion link that
 * unlocks the share button, the other fills the similar-products list. The buy button builds a
 * promotion request at click time and opens the returned click URL in the app's web view. One
 * coupon-selection rule, repeated in getCouponUrl, getDiscount and getQuota, decides which coupon
 * every price figure uses. Tapping a similar product opens another instance of this same screen.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.JDLM.CustomJdClinet;
import com.evvanex.game.max.JDLM.DingDanXia.CustomDDXClient;
import com.evvanex.game.max.JDLM.DingDanXia.Request.JdOpenPromotionByUnionidRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Request.JdQueryGoodsRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Response.JdQueryGoodsResponse;
import com.evvanex.game.max.JDLM.JdConstant;
import com.evvanex.game.max.JDLM.OpenJdClient;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.jd.open.api.sdk.JdException;
import com.jd.open.api.sdk.response.AbstractResponse;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.Coupon;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UrlInfo;
import jd.union.open.promotion.byunionid.get.response.PromotionCodeResp;
import jd.union.open.promotion.byunionid.get.response.UnionOpenPromotionByunionidGetResponse;
import jd.union.open.promotion.common.get.request.PromotionCodeReq;
import jd.union.open.promotion.common.get.request.UnionOpenPromotionCommonGetRequest;
import jd.union.open.promotion.common.get.response.UnionOpenPromotionCommonGetResponse;

import org.json.JSONException;

public class ShopDetailActivity_JD extends BaseActivity {
    private EaseTitleBar mTitle_bar;
    private ImageView mIv_top_shop_icon;
    private TextView mTv_shop_name;
    private TextView mTv_coupon_behind_price;
    private TextView mTv_now_price;
    private TextView mTv_coupon_price;
    private TextView mTv_use_price;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Product shown here, read from the "shopInfo" intent extra; every calculation assumes it and
     * its category, coupon, price and image info are present.
     */
    private JFGoodsResp mShopInfo;
    /**
     * Only passed to the short-link request; the buy button does not read it but recomputes the
     * link against the current time.
     */
    private String mCouponUrl;
    /**
     * Raw result array of the latest similar-goods query, kept only to copy into searchData.
     */
    private JFGoodsResp[] mData;
    private Long mCid3;
    private TextView mTv_commission;
    private TextView mTv_buy;
    private Context mContext;
    /**
     * Both ratios scale the seller's commission share into the user's estimated rebate; see
     * initShopData for a worked example.
     */
    private double value1 = 0.01;//可用返利比例
    private double value2 = 0.5;//用户所得返利比例
    private LinearLayout mLl_commission_money;
    /**
     * Null until requestDDXGetLink succeeds; the share button is enabled only after this is
     * assigned, so a share click always passes a value set by that request.
     */
    private String mShortURL;
    /**
     * Fixed at the first page of ten; nothing in this class advances the page.
     */
    private Long pageIndex = 1l;
    private Long pageSize = 10l;
    /**
     * Accumulates every similar product fetched; the adapter is handed this same list object, and
     * item clicks index into it, so adapter positions and list positions match.
     */
    private List<JFGoodsResp> searchData = new ArrayList<JFGoodsResp>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        mContext = this;
        // The extra must be a JFGoodsResp; a missing extra leaves mShopInfo null and the next line
        // throws.
        mShopInfo = (JFGoodsResp) getIntent().getSerializableExtra("shopInfo");
        mCid3 = mShopInfo.getCategoryInfo().getCid3();
        // Computed before any request starts because requestDDXGetLink below takes it as its
        // coupon argument.
        mCouponUrl = getCouponUrl(mShopInfo.getCouponInfo().getCouponList(), mShopInfo.getPriceInfo().getPrice());
        // initView must run before initShopData, which writes into the views it finds, and before
        // both requests, whose UI-thread callbacks use mTitle_bar and mRecyclerAdapter.
        initView();
        initShopData();
        requestAlikeShopData(mCid3);
        // The material URL goes in as the first argument, which the request uses as its material
        // id, and the coupon link as the second, which is attached only when non-empty.
        requestDDXGetLink(mShopInfo.getMaterialUrl(), mCouponUrl);
    }


    // 请求订单侠推广链接
    private void requestDDXGetLink(final String skuId, final String materialUrl) {
        // The network call runs off the main thread; results reach views only through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JdOpenPromotionByUnionidRequest request = new JdOpenPromotionByUnionidRequest();//获取推广链接请求
                request.setMaterialId(skuId);
                if (!TextUtils.isEmpty(materialUrl)) {
                    request.setCouponUrl(materialUrl);
                }
                // Union id comes from JdConstant and no position id is sent, unlike the buy flow,
                // which reads the stored tgw_jd slot.
                request.setUnionId(JdConstant.jdlmId);
                request.setPositionId(null);
                try {
                    UnionOpenPromotionByunionidGetResponse response = new CustomDDXClient().execute(request);
                    // Only code 200 stores the short link and enables sharing; any other code or
                    // an exception leaves the share button disabled for the life of this screen.
                    if (response.getCode() == 200) {
                        PromotionCodeResp data = response.getData();
                        mShortURL = data.getShortURL();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTitle_bar.getRightLayout().setEnabled(true);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //请求商品详情页推荐商品数据
    private void requestAlikeShopData(final Long mCid3) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JdQueryGoodsRequest request = new JdQueryGoodsRequest();
                // Always page 1 of size 10 from the fields, filtered by the third-level category
                // id of the product shown.
                request.setPageIndex(pageIndex);
                request.setPageSize(pageSize);
                request.setCid3(mCid3);
                try {
                    JdQueryGoodsResponse response = new CustomDDXClient().execute(request);
                    if (response.getCode() == 200) {
                        mData = response.getData();
                        // Appends rather than replaces, so searchData keeps any items already
                        // present.
                        for (int i = 0; i < mData.length; i++) {
                            searchData.add(mData[i]);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hands the adapter the searchData list itself, so the adapter
                                // reads whatever searchData holds on its next bind.
                                mRecyclerAdapter.setData(searchData);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);//标题栏
        mTitle_bar.setTitle("商品详情");//设置标题
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });//左上角监听
        mTitle_bar.setRightImageResource(R.drawable.share_icon);//右上角图标
        // Share stays unusable until requestDDXGetLink stores a short URL and re-enables this
        // layout on the UI thread.
        mTitle_bar.getRightLayout().setEnabled(false);//暂不可用，获得短链接后即可使用
        mTitle_bar.setRightLayoutClickListener(new View.OnClickListener() {//点击事件监听
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("shopInfo", mShopInfo);
                intent.putExtra("shortUrl", mShortURL);
                intent.setClass(mContext, ShopShareActivity_JD.class);
                startActivity(intent);
            }
        });

        mIv_top_shop_icon = (ImageView) findViewById(R.id.iv_top_shop_icon);
        mTv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        mTv_coupon_behind_price = (TextView) findViewById(R.id.tv_coupon_behind_price);
        mTv_now_price = (TextView) findViewById(R.id.tv_now_price);
        mTv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        mTv_use_price = (TextView) findViewById(R.id.tv_use_price);
        mTv_commission = (TextView) findViewById(R.id.tv_commission);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLl_commission_money = (LinearLayout) findViewById(R.id.ll_commission_money);//佣金布局

        mRecyclerAdapter = new RecyclerAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // With focus off the list does not take focus, and with nested scrolling disabled it does
        // not dispatch nested scroll events to a scrolling parent.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Position indexes searchData, which matches the adapter's list once setData has
                // run; the chosen product opens in a fresh instance of this same activity.
                intent.putExtra("shopInfo", (Serializable) searchData.get(position));
                intent.setClass(ShopDetailActivity_JD.this, ShopDetailActivity_JD.class);
                startActivity(intent);
            }
        });//recyclerView的适配器以及点击打开所选商品详情页

        mTv_buy = (TextView) findViewById(R.id.tv_buy);
        mTv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon link is recomputed here rather than read from mCouponUrl, so the
                // coupon's time windows are checked against the moment of the tap.
                requestJDPromotionData(mShopInfo.getMaterialUrl(), getCouponUrl(mShopInfo.getCouponInfo().getCouponList(), mShopInfo.getPriceInfo().getPrice()));
            }
        });
    }

    //获取指定优惠券链接
    private String getCouponUrl(Coupon[] couponList, double price) {
        // The list is scanned in order and the first coupon whose isBest is 1 or null decides the
        // result; other isBest values are skipped, and if none decides the empty link stays. An
        // isBest 1 coupon with all four times present must pass the quota and both time windows,
        // while one missing any time is accepted unchecked; an isBest null coupon must have all
        // times and pass every check. With price 89, [isBest 0, isBest 1 with quota 99 and all
        // times] gives "" because 89 is below 99.
        String link = "";
        if (couponList == null) {
            return "";
        }
        for (int i = 0; i < couponList.length; i++) {
            if (couponList[i].getIsBest() != null && couponList[i].getIsBest() == 1) {
                if (couponList[i].getGetStartTime() != null && couponList[i].getGetEndTime() != null && couponList[i].getUseStartTime() != null && couponList[i].getUseEndTime() != null) {
                    // Each window check is inclusive at both ends and compares against
                    // System.currentTimeMillis, so the coupon times must be epoch milliseconds.
                    if (price >= couponList[i].getQuota() && couponList[i].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getGetEndTime() &&
                            couponList[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getUseEndTime()) {
                        link = couponList[i].getLink();
                    } else {
                        link = "";
                    }
                } else {
                    link = couponList[i].getLink();
                }
                // The loop stops at the deciding coupon even when it failed the checks, so a later
                // valid coupon is never tried.
                break;
            } else if (couponList[i].getIsBest() == null) {
                if (couponList[i].getGetStartTime() != null && couponList[i].getGetEndTime() != null && couponList[i].getUseStartTime() != null && couponList[i].getUseEndTime() != null &&
                        price >= couponList[i].getQuota() && couponList[i].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getGetEndTime() &&
                        couponList[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getUseEndTime()) {
                    link = couponList[i].getLink();
                } else {
                    link = "";
                }
                break;
            }
        }
        return link;
    }

    //请求联盟购买连接
    private void requestJDPromotionData(String material, final String couponUrl) {
        // Builds the common promotion request from the product link, the given coupon link and two
        // stored preferences, then opens the click URL it returns.
        UnionOpenPromotionCommonGetRequest request = new UnionOpenPromotionCommonGetRequest();
        PromotionCodeReq promotionCodeReq = new PromotionCodeReq();//req参数
        promotionCodeReq.setMaterialId(material);//商品链接
        promotionCodeReq.setSiteId("YOUR_SITE_ID");//网站ID
        promotionCodeReq.setCouponUrl(couponUrl);//优惠券链接
        // The stored slot id must be a decimal number, since Long.parseLong throws
        // NumberFormatException otherwise; an empty preference sends no position id.
        if (!TextUtils.isEmpty(AppSPUtils.getValueFromPrefrences("tgw_jd", ""))) {//推广位
            promotionCodeReq.setPositionId(Long.parseLong(AppSPUtils.getValueFromPrefrences("tgw_jd", "")));
        }
        // Ext1 carries the current user name from preferences, empty if none is stored.
        promotionCodeReq.setExt1(AppSPUtils.getValueFromPrefrences("currentusername", ""));
        request.setPromotionCodeReq(promotionCodeReq);
        String url = "https://router.jd.com/api";
        try {
            CustomJdClinet client = new CustomJdClinet(url, "");
            client.execute_get(request, new CustomJdClinet.CustomJdClientCallBack() {
                @Override
                public void doSuccess(AbstractResponse response) {
                    UnionOpenPromotionCommonGetResponse commonResponse = (UnionOpenPromotionCommonGetResponse) response;
                    // Nothing happens on a non-200 code, an empty click URL or a failure callback,
                    // so the tap gives no visible feedback in those cases.
                    if (commonResponse.getCode() == 200) {
                        String clickURL = commonResponse.getData().getClickURL();
                        if (!TextUtils.isEmpty(clickURL)) {
                            OpenJdClient oc = new OpenJdClient(mContext);
                            try {
                                oc.openUrl_AppWebView(clickURL);
                            } catch (KeplerBufferOverflowException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void doFailure() {

                }
            });
        } catch (JdException e) {
            e.printStackTrace();
        }

    }

    //初始化商品详情
    private void initShopData() {
        // Only the first image is shown; an empty image list makes this index throw.
        Glide.with(mContext).load(mShopInfo.getImageInfo().getImageList()[0].getUrl()).into(mIv_top_shop_icon);//顶部image
        mTv_shop_name.setText(mShopInfo.getSkuName());//顶部商品名
        Coupon[] couponList = mShopInfo.getCouponInfo().getCouponList();//优惠券信息列表
        // Discount and quota use the same coupon-selection rule as getCouponUrl, so the figures
        // shown match the coupon link chosen at the same moment.
        double couponPrice = getDiscount(couponList, mShopInfo.getPriceInfo().getPrice());//优惠券价格
        // BigDecimal subtraction keeps the result at the decimal the inputs print as, so 99.9
        // minus 10.0 gives 89.9.
        double coupondPrice = sub(mShopInfo.getPriceInfo().getPrice(), couponPrice);
        mTv_coupon_behind_price.setText(String.valueOf(coupondPrice));//优惠券后价格
        mTv_now_price.setText(String.valueOf(mShopInfo.getPriceInfo().getPrice()));//商品价格
        // With no usable coupon the discount is 0.0, shown as "0元" through the int cast, and the
        // commission layout is hidden; otherwise the double form such as "10.0元" is shown.
        if (couponPrice <= 0) {
            String data = String.valueOf((int) couponPrice);
            mLl_commission_money.setVisibility(View.GONE);
            mTv_coupon_price.setText(data + "元");
        } else {
            mLl_commission_money.setVisibility(View.VISIBLE);
            mTv_coupon_price.setText(String.valueOf(couponPrice) + "元");//优惠券
        }
        double mQuota = getQuota(couponList, mShopInfo.getPriceInfo().getPrice());//优惠券限制价格
        // Same display rule for the threshold: no coupon shows "（满0元使用）", a quota of 99 shows
        // "（满99.0元使用）".
        if (mQuota <= 0) {
            String data = String.valueOf((int) mQuota);
            mTv_use_price.setText("（满" + data + "元使用）");//优惠券限制价格
        } else {
            mTv_use_price.setText("（满" + String.valueOf(mQuota) + "元使用）");//优惠券限制价格
        }
        // Estimated rebate is commission share × value1 × value2 × post-coupon price; for a share
        // of 20, price 100 and discount 10 that is 20 × 0.01 × 0.5 × 90 = 9.0, shown as
        // "（预计¥9.00元）". String.format uses the default locale, so the decimal separator follows
        // device settings.
        double gain =
                mul(mul(mul(mShopInfo.getCommissionInfo().getCommissionShare(), value1), value2), coupondPrice);//参数(1.卖方给出的可用佣金2.可用返利比例3.用户所得返利比例4.优惠券后所有价格)
        mTv_commission.setText("（预计¥" + String.format("%.2f", gain) + "元）");

    }

    //优惠券信息列表(优惠券的面值)
    private double getDiscount(Coupon[] couponList, double price) {
        // Applies exactly the selection and checks of getCouponUrl but returns the deciding
        // coupon's discount, or 0.0 for a null or empty list, a list of only skipped coupons, or a
        // failed check; an isBest 1 coupon missing a time returns its discount without the quota
        // test.
        double discount = 0.0d;
        if (couponList == null) {
            return 0.0d;
        }
        for (int i = 0; i < couponList.length; i++) {
            if (couponList[i].getIsBest() != null && couponList[i].getIsBest() == 1) {//最优优惠券
                if (couponList[i].getGetStartTime() != null && couponList[i].getGetEndTime() != null && couponList[i].getUseStartTime() != null && couponList[i].getUseEndTime() != null) {
                    //如果起始时间全不为空
                    if (price >= couponList[i].getQuota() && couponList[i].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getGetEndTime() &&
                            couponList[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getUseEndTime()) {
                        discount = couponList[i].getDiscount();
                    } else {
                        discount = 0.0d;
                    }
                } else {
                    //如果有一个起始时间为空
                    discount = couponList[i].getDiscount();
                }
                break;
            } else if (couponList[i].getIsBest() == null) {
                if (couponList[i].getGetStartTime() != null && couponList[i].getGetEndTime() != null && couponList[i].getUseStartTime() != null && couponList[i].getUseEndTime() != null &&
                        price >= couponList[i].getQuota() && couponList[i].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getGetEndTime() &&
                        couponList[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getUseEndTime()) {
                    discount = couponList[i].getDiscount();
                } else {
                    discount = 0.0d;
                }
                break;
            }
        }
        return discount;
    }

    //优惠券信息列表（优惠券的限制价格）
    private double getQuota(Coupon[] couponList, double price) {
        // Same selection as getDiscount but returns the coupon's quota, so a failed check yields
        // 0.0 and the screen shows a threshold of zero.
        double quota = 0.0d;
        if (couponList == null) {
            return 0.0d;
        }
        for (int i = 0; i < couponList.length; i++) {
            if (couponList[i].getIsBest() != null && couponList[i].getIsBest() == 1) {//最优优惠券
                if (couponList[i].getGetStartTime() != null && couponList[i].getGetEndTime() != null && couponList[i].getUseStartTime() != null && couponList[i].getUseEndTime() != null) {
                    //如果起始时间全不为空
                    if (price >= couponList[i].getQuota() && couponList[i].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getGetEndTime() &&
                            couponList[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getUseEndTime()) {
                        quota = couponList[i].getQuota();
                    } else {
                        quota = 0.0d;
                    }
                } else {
                    //如果有一个起始时间为空
                    quota = couponList[i].getQuota();
                }
                break;
            } else if (couponList[i].getIsBest() == null) {
                if (couponList[i].getGetStartTime() != null && couponList[i].getGetEndTime() != null && couponList[i].getUseStartTime() != null && couponList[i].getUseEndTime() != null &&
                        price >= couponList[i].getQuota() && couponList[i].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getGetEndTime() &&
                        couponList[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getUseEndTime()) {
                    quota = couponList[i].getQuota();
                } else {
                    quota = 0.0d;
                }
                break;
            }
        }
        return quota;
    }

    /**
     * Converting through Double.toString makes BigDecimal use each value's shortest decimal form
     * rather than its exact binary value, so 0.3 minus 0.1 yields 0.2 instead of
     * 0.19999999999999998; the result is turned back into a double.
     */
    private double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Same decimal-string approach for products; the rebate chains in initShopData and
     * onBindViewHolder convert back to double after each of their three multiplications.
     */
    public double mul(double v1 , double v2){
        BigDecimal bd1 = new BigDecimal(Double.toString(v1));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2));
        return bd1.multiply(bd2).doubleValue();
    }
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        /**
         * Starts as its own empty list and is replaced, not copied, by setData, so after the first
         * load it is searchData itself.
         */
        private List<JFGoodsResp> dataList = new ArrayList<>();
        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setData(List<JFGoodsResp> mList) {
            dataList = mList;
            notifyDataSetChanged();
        }

        /**
         * Clears the list currently held in place, which after setData also empties searchData.
         */
        public void clearData() {
            dataList.clear();
            notifyDataSetChanged();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.alike_shop_detail_item, null));
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            // Each row repeats the price, coupon and rebate calculations of initShopData for its
            // product, applying the coupon rule at bind time.
            UrlInfo[] urlInfos = dataList.get(position).getImageInfo().getImageList();
            Glide.with(mContext).load(urlInfos[0].getUrl()).into(holder.mIv_search_shop_img);
            holder.mTv_search_shop_name.setText(dataList.get(position).getSkuName());
            holder.mTv_search_shop_shop_nameTextView.setText(dataList.get(position).getShopInfo().getShopName());
            holder.mTv_search_shop_month_count.setText("月销量" + dataList.get(position).getInOrderCount30Days());
            Coupon[] couponList = dataList.get(position).getCouponInfo().getCouponList();
            double couponPrice = getDiscount(couponList, dataList.get(position).getPriceInfo().getPrice());//优惠券价格
            // Unlike the header, a missing coupon is shown in double form, as "0.0元券".
            holder.mTv_search_shop_coupon_price.setText(String.valueOf(couponPrice) + "元券");//优惠券
            double coupondPrice = sub(dataList.get(position).getPriceInfo().getPrice(), couponPrice);
            holder.mTv_search_shop_post_coupon_price.setText(String.valueOf(coupondPrice));//优惠券后最终价格
            double commissionShare =
                    dataList.get(position).getCommissionInfo().getCommissionShare();
            double earnMoney = mul(mul(mul(commissionShare, value1), value2), coupondPrice);//参数(1.卖方给出的可用佣金2.可用返利比例3.用户所得返利比例4.优惠券后所有价格)
            holder.mTv_shop_gain_money.setText("赚¥" + String.format("%.2f", earnMoney));
            String tgw_level = AppSPUtils.getValueFromPrefrences("tgw_level", "");
            // Rebate text is hidden when the stored tgw_level is "0" or "1" and shown for any
            // other value, including an empty one.
            if ("0".equals(tgw_level) || "1".equals(tgw_level)) {
                holder.mTv_shop_gain_money.setVisibility(View.GONE);
            } else {
                holder.mTv_shop_gain_money.setVisibility(View.VISIBLE);
            }
            // The click listener is attached only if one was set before this bind; initView sets
            // it before any data can arrive.
            if (mOnItemClickListener != null) {
                holder.mLl_search_shop_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position at tap time, so the index reflects the
                        // current layout rather than the position bound earlier.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.mLl_search_shop_item, pos);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * Looks up the row's views once per created holder so each bind reuses them.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_search_shop_img;
        private TextView mTv_shop_gain_money;
        private TextView mTv_search_shop_name;
        private TextView mTv_search_shop_coupon_price;
        private TextView mTv_search_shop_post_coupon_price;
        private TextView mTv_search_shop_shop_nameTextView;
        private TextView mTv_search_shop_month_count;
        private LinearLayout mLl_search_shop_item;

        public ItemHolder(View itemView) {
            super(itemView);
            mIv_search_shop_img = (ImageView) itemView.findViewById(R.id.iv_search_shop_img);
            mTv_search_shop_name = (TextView) itemView.findViewById(R.id.tv_search_shop_name);
            mTv_search_shop_post_coupon_price = (TextView) itemView.findViewById(R.id.tv_search_shop_post_coupon_price);
            mTv_search_shop_coupon_price = (TextView) itemView.findViewById(R.id.tv_search_shop_coupon_price);
            mTv_search_shop_shop_nameTextView = (TextView) itemView.findViewById(R.id.tv_search_shop_shop_name);
            mTv_search_shop_month_count = (TextView) itemView.findViewById(R.id.tv_search_shop_month_count);
            mTv_shop_gain_money = (TextView) itemView.findViewById(R.id.tv_shop_gain_money);
            mLl_search_shop_item = (LinearLayout) itemView.findViewById(R.id.ll_search_shop_item);
        }
    }

    /**
     * Receives the tapped row's root layout and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
