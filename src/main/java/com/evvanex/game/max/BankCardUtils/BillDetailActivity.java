/*
 * Bill detail screen with three tabs, all, income and expense, in a TabLayout tied to a
 * NoScrollViewPager. Each tab is a MyWalletBillDetailFragment whose only argument is the tab's
 * title under the key "title".
 */
package com.evvanex.game.max.BankCardUtils;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.evvanex.game.max.utils.SetTabLayoutWidth;
import com.evvanex.game.max.widget.NoScrollViewPager;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.zhangxq.refreshlayout.QRefreshLayout;

public class BillDetailActivity extends BaseActivity {
    private EaseTitleBar mTitle_bar;
    private Context mContext;
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private PagerAdapter adapter;
    /**
     * The tab count and tab labels both come from this array, so adding a title adds a tab and
     * passes that title to its fragment.
     */
    private String[] titles = new String[]{
            "全部",
            "收入",
            "支出",
    };
    private QRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private String pageIndex ="1";
    private String pageSize = "20";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detil);
        initView();
    }

    private void initView() {
        mContext = this;
        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setTitle("账单明细");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        SetTabLayoutWidth.setTabWidth(mTabLayout, 60);
        adapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment yet for position i, so each
         * tab's fragment is built once and reused. The fragment tells the tabs apart by the title
         * text alone.
         */
        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            bundle.putString("title", titles[i]);
            MyWalletBillDetailFragment fragment = new MyWalletBillDetailFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The same text labels the tab and is passed to the fragment, so the label and the
            // fragment's filter stay in step.
            return titles[position];
        }
    }
}
