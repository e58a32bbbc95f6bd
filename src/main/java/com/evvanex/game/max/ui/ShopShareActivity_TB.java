/*
 * Builds the share screen for one item of type MapDataBean, taken from the intent with a short
 * link and a "tbTkl" string. Three share fragments sit in a pager driven by a segmented tab bar.
 * During view setup a commission is estimated from the item's final price, coupon amount and
 * commission rate, using OperationUtil arithmetic, and shown with two decimals. A tap on the rule
 * row opens a rule dialog, and two listeners keep the selected tab and the current page in step.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean;
import com.evvanex.game.max.utils.OperationUtil;
import com.evvanex.game.max.widget.NoPreloadViewPager;
import com.evvanex.game.max.widget.NoScrollViewPager;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ShopShareActivity_TB extends BaseActivity {
    private EaseTitleBar mTitle_bar;
    private SegmentTabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private TextView mTv_commission;
    private LinearLayout mLl_rule;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();
    private ShareTxtFragment_TB mShareTxtFragment;
    private ShareSourceFragment_TB mShareSourceFragment;
    private ShareLinkFragment_TB mShareLinkFragment;
    private ShareWXFragment mShareWXFragment;
    private MapDataBean mShopInfo;
    private Dialog mDialog;
    private LinearLayout mLl_share_rule;
    private TextView mTv_confirm;
    private String mCouponUrl;
    private Display display;
    private String mShortUrl;
    private String mTbTkl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_share);
        // The item and its price, coupon and rate fields are used in initView without null checks,
        // so the launcher must supply them.
        mShopInfo = (MapDataBean) getIntent().getSerializableExtra("shopInfo");
        mShortUrl = getIntent().getStringExtra("shortUrl");
        // Passed on only to the text fragment.
        mTbTkl = getIntent().getStringExtra("tbTkl");
        initView();
        /**
         * 获取屏幕的宽高
         */
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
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

        /**
         * 佣金计算
         */
        mTv_commission = (TextView) findViewById(R.id.tv_commission);
        // Example: final price "59.9", coupon amount 20, rate "20". Then sub is 39.9, the factors
        // give 20 × 0.01 × 0.5 = 0.1, and the text shows 3.99. Text that does not parse as a
        // number throws NumberFormatException here.
        String zk_final_price = mShopInfo.getZk_final_price();
        String coupon_amount = String.valueOf(mShopInfo.getCoupon_amount());
        double sub = OperationUtil.sub(Double.valueOf(zk_final_price), Double.valueOf(coupon_amount));
        double mul = OperationUtil.mul(OperationUtil.mul(OperationUtil.mul(Double.parseDouble(mShopInfo.getCommission_rate()), value1), value2), sub);
        mTv_commission.setText("（预计¥"+String.format("%.2f",mul)+"元）");

        mLl_rule = (LinearLayout) findViewById(R.id.ll_rule);
        mLl_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRuleDialog();
            }
        });


        // Tab taps set the pager page, and page changes set the tab. Indices line up because
        // titles and fragments share one insertion order.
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
        // A new view and dialog are built on every tap. The confirm handler dismisses the dialog
        // it was built with.
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mTv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(contentView);
        // Only the confirm button closes the dialog. The back key and outside touches do not.
        mDialog.setCancelable(false);
        // display is set at the end of onCreate, which finishes before any tap can reach this
        // line. The panel is 85% of the display width, so 1080 px gives 918 px.
        mLl_share_rule.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() *0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show();
    }

    /**
     * Field initializers run when the object is built, so these values are already set when
     * initView reads them, even though they are declared lower down.
     */
    private double value1 = 0.01;
    private double value2 = 0.5;

    /**
     * Must run after mTabLayout is found, since it sets the tab labels last. Three fragments are
     * added in tab order: text, material, link.
     */
    private void setupViewPager(NoScrollViewPager viewPager) {
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        mShareTxtFragment = new ShareTxtFragment_TB();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("shopInfo", mShopInfo);
        bundle1.putString("shopName", mShopInfo.getTitle());
        // The final price arrives as text and is parsed here, so text that is not a number throws
        // before any fragment is shown.
        bundle1.putDouble("shopPrice", Double.parseDouble(mShopInfo.getZk_final_price()));
        bundle1.putString("tbTkl", mTbTkl);
        bundle1.putString("shortUrl", mShortUrl);
        mShareTxtFragment.setArguments(bundle1);
        adapter.addFrag(mShareTxtFragment, "分享文案");
        mShareSourceFragment = new ShareSourceFragment_TB();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("shopInfo", mShopInfo);
        bundle2.putString("shortUrl", mShortUrl);
        mShareSourceFragment.setArguments(bundle2);
        adapter.addFrag(mShareSourceFragment, "分享素材");
        mShareLinkFragment = new ShareLinkFragment_TB();
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("shopInfo", mShopInfo);
        bundle3.putString("shortUrl", mShortUrl);
        mShareLinkFragment.setArguments(bundle3);
        adapter.addFrag(mShareLinkFragment, "分享链接");
        // The freshly created adapter still lists all three fragments, because every
        // MyPagerAdapter reads the activity's shared lists.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setTabData(mFragmentTitleList.toArray(new String[mFragmentTitleList.size()]));
    }

    /**
     * Holds no data itself: item count, fragments and titles come from the enclosing activity's
     * lists.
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
