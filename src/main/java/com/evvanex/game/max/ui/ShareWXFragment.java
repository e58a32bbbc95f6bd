/*
 * Builds a share card for the single product passed in the fragment's arguments. It shows the
 * product name, the first product image, the list price, the usable coupon discount and the price
 * after that coupon. Tapping the share view screenshots the scroll view, centres the shot on a 5:4
 * canvas, compresses it and sends it as a WeChat mini-program share with a JSON-encoded product
 * description. initView must run before bindData, and shareWX reads the image list and prices that
 * bindData stores in fields.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.R;
import com.evvanex.game.max.utils.ScreenShot;
import com.evvanex.game.max.wxShare.WXShareUtils;
import com.hyphenate.easeui.bean.MiniShareBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.Coupon;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UrlInfo;

public class ShareWXFragment extends Fragment {
    private View mView;
    private ScrollView mLl_share_wx_view;
    private TextView mTv_shop_name;
    private ImageView mIv_shop_icon;
    private TextView mTv_coupon_behind_price;
    private TextView mTv_jd_price;
    private TextView mTv_coupon_price;
    private TextView mTv_share;
    private JFGoodsResp mShopInfo;
    private String mShortUrl;
    /**
     * Keeps the full image array, while mUrlInfos holds at most its first six entries.
     */
    private UrlInfo[] mImageList;
    /**
     * Set once in bindData and reused by shareWX, so the displayed and shared prices always agree.
     */
    private double mDiscount;
    private double mCoupon_behind_price;
    private List<UrlInfo> mUrlInfos;
    private Context mContext;

    public ShareWXFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_share_wx, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        initView();
        // The arguments must carry a serializable "shopInfo" and a "shortUrl"; bindData
        // dereferences the product immediately, so a missing product fails here.
        mShopInfo = (JFGoodsResp) getArguments().getSerializable("shopInfo");
        mShortUrl = getArguments().getString("shortUrl");
        bindData();

    }

    private void initView() {
        mLl_share_wx_view = mView.findViewById(R.id.ll_share_wx_view);
        mTv_shop_name = mView.findViewById(R.id.tv_shop_name);
        mIv_shop_icon = mView.findViewById(R.id.iv_shop_icon);
        mTv_coupon_behind_price = mView.findViewById(R.id.tv_coupon_behind_price);
        mTv_jd_price = mView.findViewById(R.id.tv_jd_price);
        mTv_coupon_price = mView.findViewById(R.id.tv_coupon_price);
        mTv_share = mView.findViewById(R.id.tv_share);
        mTv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWX();
            }
        });
    }

    /**
     * 分享给微信
     */
    private void shareWX() {
        List<MiniShareBean.ImgBean> imgBeanList = new ArrayList<>();
        // Copies the URLs of the same capped image list that bindData built, so at most six images
        // are shared.
        for (int i = 0; i < mUrlInfos.size(); i++) {
            MiniShareBean.ImgBean imgBean = new MiniShareBean.ImgBean();
            imgBean.setUrl(mUrlInfos.get(i).getUrl());
            imgBeanList.add(imgBean);
        }
        Bitmap cache = ScreenShot.getBitmapByView(mLl_share_wx_view);
        // The background is as high as the screenshot and 5/4 as wide, e.g. a shot 400 pixels high
        // gives a 500x400 canvas.
        Bitmap newCache = drawWXMiniBitmap(cache, cache.getHeight() * 5 / 4, cache.getHeight());
        // Shrinks the composed card through ScreenShot with a limit of 128 before it is handed to
        // the share call.
        Bitmap bitmap = ScreenShot.compressImage(newCache, 128);
        MiniShareBean miniShareBean = new MiniShareBean();
        miniShareBean.setJdurl(mShortUrl);
        miniShareBean.setName(mShopInfo.getSkuName());
        miniShareBean.setPrice(mShopInfo.getPriceInfo().getPrice());
        miniShareBean.setNum(mShopInfo.getInOrderCount30Days());
        miniShareBean.setQuanprice(mDiscount);
        miniShareBean.setComments(mShopInfo.getComments());
        miniShareBean.setGoodCommentsShare(mShopInfo.getGoodCommentsShare());
        miniShareBean.setQuanhou(mCoupon_behind_price);
        miniShareBean.setImg(imgBeanList);
        // The product JSON goes straight into the item query parameter of the mini-program page
        // path, followed by youxuan=1.
        final String param = "pages/goods/goodsinfo" + "?"
                + "item=" + JSON.toJSONString(miniShareBean) + "&youxuan=1";
        WXShareUtils.getInstance().share_mini(mContext, mShortUrl, "MINI_PROGRAM_ID_PLACEHOLDER", param, mShopInfo.getSkuName(), "这是一个小程序的分享测试", bitmap);
    }

    /**
     * Draws the source centred on a transparent ARGB canvas; a source wider than the canvas is cut
     * equally on both sides, e.g. 800x400 onto 500x400 gives centerX -150, so source columns 150
     * to 649 stay visible.
     */
    public static Bitmap drawWXMiniBitmap(Bitmap resourceBitmap, int backgroundWidth, int backgroundHeight) {
        //创建背景bitmap
        Bitmap bitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_8888);
        //利用bitmap生成画布
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        int width = resourceBitmap.getWidth();
        int height = resourceBitmap.getHeight();
        //居中绘制的横向偏移：背景宽度与需要绘制宽度差值的一半
        float centerX = (backgroundWidth - width) / 2;
        //居中绘制的纵向偏移：背景高度与需要绘制高度差值的一半
        float centerY = (backgroundHeight - height) / 2;
        //把传来的需要绘制的bitmap绘制到背景上面
        canvas.drawBitmap(resourceBitmap, centerX, centerY, paint);
        canvas.save();
        canvas.restore();

        return bitmap;
    }

    private void bindData() {
        //最多取6张图片
        UrlInfo[] imageList = mShopInfo.getImageInfo().getImageList();
        mImageList = imageList;
        // Keeps only the first six images, matching the six-image limit of the share payload.
        if (imageList.length > 6) {
            UrlInfo[] subImage = Arrays.copyOfRange(mImageList, 0, 6);
            mUrlInfos = Arrays.asList(subImage);
        } else {
            mUrlInfos = Arrays.asList(imageList);
        }
        mTv_shop_name.setText(mShopInfo.getSkuName());
        // Needs at least one image; an empty image list throws here.
        GlideLoadNetImg(mUrlInfos.get(0).getUrl(),mIv_shop_icon);
        mDiscount = getDiscount(mShopInfo.getCouponInfo().getCouponList(), mShopInfo.getPriceInfo().getPrice());
        mCoupon_behind_price = sub(mShopInfo.getPriceInfo().getPrice(), mDiscount);
        mTv_coupon_behind_price.setText("¥" + String.valueOf(mCoupon_behind_price));
        mTv_jd_price.setText("¥" + mShopInfo.getPriceInfo().getPrice());
        // A zero discount is shown as "¥0" instead of "¥0.0"; positive discounts keep their
        // decimals.
        if (mDiscount <= 0.00) {
            mTv_coupon_price.setText("¥" + String.valueOf((int) mDiscount));
        } else {
            mTv_coupon_price.setText("¥" + String.valueOf(mDiscount));
        }
    }

    /**
     * Subtracts via the decimal strings of both values, so 0.3 - 0.1 gives 0.2 rather than the
     * 0.19999999999999998 of plain double subtraction.
     */
    private double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Scans coupons in order; the first coupon that is either unflagged or flagged best decides
     * the result and ends the scan, so later coupons never override it. A null list, an empty
     * array or a list with only non-best flags gives 0.
     */
    private double getDiscount(Coupon[] couponList, double price) {
        if (couponList == null) {
            return 0.00;
        } else {
            for (int i = 0; i < couponList.length; i++) {
                // A non-null flag other than 1 skips this coupon and moves on to the next.
                if (couponList[i].getIsBest() != null) {
                    if (couponList[i].getIsBest() == 1) {
                        //优惠券
                        if (couponList[i].getGetStartTime() != null && couponList[i].getGetEndTime() != null
                                && couponList[i].getUseStartTime() != null && couponList[i].getUseEndTime() != null) {
                            // Valid only if the price reaches the quota and the current time lies
                            // inside both the receive window and the use window; e.g. price 99
                            // with quota 100 returns 0 without checking later coupons.
                            if (price >= couponList[i].getQuota()
                                    && couponList[i].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getGetEndTime()
                                    && couponList[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getUseEndTime()) {
                                return couponList[i].getDiscount();
                            } else {
                                return 0.00;
                            }
                        } else {
                            // When one of the four window times is missing, the window check is
                            // skipped and this coupon's discount is used.
                            return couponList[i].getDiscount();
                        }
                    }
                } else {
                    //优惠券
                    if (couponList[i].getGetStartTime() != null && couponList[i].getGetEndTime() != null
                            && couponList[i].getUseStartTime() != null && couponList[i].getUseEndTime() != null
                            && price >= couponList[i].getQuota() &&
                            couponList[i].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getGetEndTime()
                            && couponList[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[i].getUseEndTime()) {
                        return couponList[i].getDiscount();
                    } else {
                        return 0.00;
                    }
                }

            }
            return 0.00;
        }
    }

    /**
     * The same drawable serves as placeholder while loading and as the image on failure.
     */
    private void GlideLoadNetImg(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)
                .error(R.drawable.bannner_place_holder);
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }


}
