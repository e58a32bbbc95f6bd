/*
 * Builds a share screen for one goods item of type JFGoodsResp, passed in through the launching
 * intent. A segmented tab bar drives a pager of four share fragments, and each fragment gets the
 * same item and short link as its arguments. During view setup the screen estimates a commission
 * as commission share × 0.01 × 0.5 × (price − applicable coupon discount) and shows it with two
 * decimals. A stored level preference can hide the commission row, and a tap on the rule row opens
 * a rule dialog. Two listeners keep the selected tab and the current page in step.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.evvanex.game.max.widget.NoPreloadViewPager;
import com.evvanex.game.max.widget.NoScrollViewPager;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.Coupon;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;

public class ShopShareActivity_JD extends BaseActivity {
    private EaseTitleBar mTitle_bar;
    private SegmentTabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private LinearLayout mLl_commission_rule;
    private TextView mTv_commission;
    private LinearLayout mLl_rule;
    /**
     * Parallel lists: title i labels fragment i. They are filled only through
     * MyPagerAdapter.addFrag and read by every adapter instance, so any adapter built on this
     * activity shows the same pages.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();
    private ShareTxtFragment_JD mShareTxtFragment;
    private ShareSourceFragment_JD mShareSourceFragment;
    private ShareLinkFragment_JD mShareLinkFragment;
    private ShareWXFragment mShareWXFragment;
    /**
     * Taken from the intent extra "shopInfo". initView dereferences it and its price and
     * commission parts with no null check, so the launcher must supply them.
     */
    private JFGoodsResp mShopInfo;
    private Dialog mDialog;
    private LinearLayout mLl_share_rule;
    private TextView mTv_confirm;
    private String mCouponUrl;
    /**
     * Assigned at the end of onCreate, after initView. It is read only in showRuleDialog, which
     * runs on a later tap, so it is set by then.
     */
    private Display display;
    private String mShortUrl;
    private String mTgw_level;
    /**
     * Commission factors: the share value times 0.01 turns a percentage into a fraction, and times
     * 0.5 halves it.
     */
    private double value1 = 0.01;
    private double value2 = 0.5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_share);
        mShopInfo = (JFGoodsResp) getIntent().getSerializableExtra("shopInfo");
        mShortUrl = getIntent().getStringExtra("shortUrl");
        // An absent preference yields "", which leaves the commission row's visibility as the
        // layout defines it.
        mTgw_level = AppSPUtils.getValueFromPrefrences("tgw_level", "");
        initView();
        /**
         * 获取屏幕的宽高
         */
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 获取优惠券地址
     * @param coupon
     * @param price
     * @return
     */
    private String getCouponUrl(Coupon[] coupon, double price) {
        if (coupon == null){
            return "";
        }

        for (int i = 0; i < coupon.length; i++) {
            if (coupon[i].getIsBest() != null && coupon[i].getIsBest() == 1) {
                if (coupon[i].getGetStartTime() != null &&
                        coupon[i].getGetEndTime() != null &&
                        coupon[i].getUseStartTime() != null &&
                        coupon[i].getUseEndTime() != null) {
                    if (price >= coupon[i].getQuota() && coupon[i].getGetStartTime() <= System.currentTimeMillis() && System
                            .currentTimeMillis() <= coupon[i].getGetEndTime() && coupon[i].getUseStartTime() <= System
                            .currentTimeMillis() && System.currentTimeMillis() <= coupon[i]
                            .getUseEndTime()) {
                        return coupon[i].getLink();
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } else if (coupon[i].getIsBest() == null) {
                return "";
            }
        }
        return "";
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("分享");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabLayout = (SegmentTabLayout) findViewById(R.id.tabLayout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        setupViewPager(mViewPager);
        mLl_commission_rule = (LinearLayout) findViewById(R.id.ll_commission_rule);

        // Levels "0" and "1" hide the commission row, and any other non-empty level shows it.
        if (!TextUtils.isEmpty(mTgw_level)) {
            if (mTgw_level != null) {
                if (mTgw_level.equals("0") || mTgw_level.equals("1")) {
                    mLl_commission_rule.setVisibility(View.GONE);
                } else {
                    mLl_commission_rule.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * 佣金计算
         */
        mTv_commission = (TextView) findViewById(R.id.tv_commission);
        // Example: price 100, applicable discount 10, commission share 20. Then sub is 90, the
        // factors give 20 × 0.01 × 0.5 = 0.1, and the text shows 9.00. With no usable coupon the
        // discount is 0 and the full price is used.
        double discount = getDiscount(mShopInfo.getCouponInfo().getCouponList(), mShopInfo.getPriceInfo().getPrice());
        double sub = sub(mShopInfo.getPriceInfo().getPrice(),discount);
        double mul = mul(mul(mul(mShopInfo.getCommissionInfo().getCommissionShare(),value1),value2),sub);
        mTv_commission.setText("（预计¥"+String.format("%.2f",mul)+"元）");

        mLl_rule = (LinearLayout) findViewById(R.id.ll_rule);
        mLl_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRuleDialog();
            }
        });


        // Tab taps move the pager, and the page listener below moves the tab back. Both use the
        // same index because titles and fragments were added in the same order.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置默认显示
        mViewPager.setCurrentItem(0);
    }

    //显示预算规则
    private void showRuleDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.dialog_share_rule, null);
        mLl_share_rule = (LinearLayout) contentView.findViewById(R.id.ll_share_rule);
        mTv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        // Each tap inflates a new view and dialog and replaces mDialog, so the confirm handler
        // always dismisses the dialog it was built with.
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mTv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(contentView);
        // Back key and outside touches do not close the dialog; only the confirm button does.
        mDialog.setCancelable(false);
        // The rule panel is 85% of the display width, truncated to int. For example, 1080 px gives
        // 918 px. Its height wraps its content.
        mLl_share_rule.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show();
    }

    /**
     * 获得优惠券价格
     */
    private double getDiscount(Coupon[] coupon, double price) {
        // Finds the discount to subtract from price, scanning coupons in order and stopping at the
        // first one that decides. A null array or an empty array gives 0. Coupons whose isBest is
        // set but is not 1 are skipped.
        if (coupon == null){
            return 0;
        }

        for (int i = 0; i < coupon.length; i++) {
            // For a best coupon with all four times set, the discount counts only if price reaches
            // its quota and the current time lies within both the get window and the use window.
            // Otherwise the result is 0. If any of its times is null, its discount is returned
            // without checks.
            if (coupon[i].getIsBest() != null && coupon[i].getIsBest() == 1) {
                if (coupon[i].getGetStartTime() != null &&
                        coupon[i].getGetEndTime() != null &&
                        coupon[i].getUseStartTime() != null &&
                        coupon[i].getUseEndTime() != null) {
                    if (price >= coupon[i].getQuota() && coupon[i].getGetStartTime() <= System.currentTimeMillis() && System
                            .currentTimeMillis() <= coupon[i].getGetEndTime() && coupon[i].getUseStartTime() <= System
                            .currentTimeMillis() && System.currentTimeMillis() <= coupon[i]
                            .getUseEndTime()) {
                        return coupon[i].getDiscount();
                    } else {
                        return 0;
                    }
                } else {
                    return coupon[i].getDiscount();
                }
            } else if (coupon[i].getIsBest() == null) {
                // A coupon with no isBest flag needs all four times, the quota and both windows to
                // pass, or the scan ends with 0. Example: for [isBest 0, isBest 1 with quota 50
                // and discount 10, in date], price 80 gives 10 and price 40 gives 0.
                if (coupon[i].getGetStartTime() != null && coupon[i].getGetEndTime() != null &&
                        coupon[i].getUseStartTime() != null && coupon[i].getUseEndTime() != null &&
                        price >= coupon[i].getQuota() && coupon[i].getGetStartTime() <= System.currentTimeMillis() && System
                        .currentTimeMillis() <= coupon[i].getGetEndTime() && coupon[i].getUseStartTime
                        () <= System.currentTimeMillis() && System.currentTimeMillis() <= coupon[i]
                        .getUseEndTime()) {
                    return coupon[i].getDiscount();
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * 两个Double数相减
     *
     * @param v1
     * @param v2
     * @return Double
     */
    private  double sub(Double v1, Double v2) {
        // Double.toString gives the shortest decimal form, so BigDecimal works on 0.1 rather than
        // its binary expansion. For example, 0.3 − 0.1 yields 0.2 instead of 0.19999999999999998.
        // A null argument throws NullPointerException when it is unboxed.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public double mul(double v1, double v2) {
        // Same decimal-string route as sub: 0.1 × 3 gives 0.3, where plain double multiplication
        // gives 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Must run after mTabLayout is found, because its last step gives the tab bar its labels. The
     * four fragments are added in tab order: text, material, link, mini program.
     */
    private void setupViewPager(NoScrollViewPager viewPager) {
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        mShareTxtFragment = new ShareTxtFragment_JD();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("shopInfo", mShopInfo);
        // The text fragment alone also receives the item's name and price as separate arguments.
        bundle1.putString("shopName", mShopInfo.getSkuName());
        bundle1.putDouble("shopPrice", mShopInfo.getPriceInfo().getPrice());
        bundle1.putString("shortUrl", mShortUrl);
        mShareTxtFragment.setArguments(bundle1);
        adapter.addFrag(mShareTxtFragment, "分享文案");
        mShareSourceFragment = new ShareSourceFragment_JD();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("shopInfo", mShopInfo);
        bundle2.putString("shortUrl", mShortUrl);
        mShareSourceFragment.setArguments(bundle2);
        adapter.addFrag(mShareSourceFragment, "分享素材");
        mShareLinkFragment = new ShareLinkFragment_JD();
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("shopInfo", mShopInfo);
        bundle3.putString("shortUrl", mShortUrl);
        mShareLinkFragment.setArguments(bundle3);
        adapter.addFrag(mShareLinkFragment, "分享链接");
        mShareWXFragment = new ShareWXFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putSerializable("shopInfo", mShopInfo);
        bundle4.putString("shortUrl", mShortUrl);
        mShareWXFragment.setArguments(bundle4);
        adapter.addFrag(mShareWXFragment, "分享微信小程序");
        // A fresh adapter is installed here. It still shows all four fragments, because every
        // MyPagerAdapter reads the activity's shared lists.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Tab labels come from the same list the adapter's titles use, so tab i and page i match.
        mTabLayout.setTabData(mFragmentTitleList.toArray(new String[mFragmentTitleList.size()]));
    }

    /**
     * Inner class, so it holds no data of its own: items, count and titles all come from the
     * enclosing activity's lists. FragmentPagerAdapter keeps fragments created and only detaches
     * their views when they leave.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }


    }
}
