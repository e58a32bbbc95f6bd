/*
 * Hosts the order list screen: a title bar whose left area closes the activity, and a TabLayout
 * over a NoScrollViewPager with four tabs (all, awaiting shipment, shipped, completed).
 * PagerAdapter gives each tab a new ShopDxOrderPageFragment whose "index" argument is the tab
 * position, which the fragment sends as its status filter. The opening tab comes from the intent
 * extra "index", defaulting to 0.
 */
package com.evvanex.game.max.DxMarket;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.evvanex.game.max.widget.NoScrollViewPager;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ShopDxOrderQuery extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_shop_dx_order_query);

        DxTitleBar titleBar = (DxTitleBar) findViewById(R.id.shop_dx_order_address_title);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar.setTitle("订单列表");
        // Must be 0 to 3, since getTabAt returns null for a position with no tab.
        int index = getIntent().getIntExtra("index",0);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        final NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);

        List<String> names = new ArrayList<>();
        names.add("全部");
        names.add("待发货");
        names.add("已发货");
        names.add("已完成");

        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(),names));
        tabLayout.setupWithViewPager(viewPager);


         final int finalIndex = index;
         // The delayed select and setCurrentItem both use the same index.
         tabLayout.postDelayed(new Runnable() {
             @Override
             public void run() {
                 tabLayout.getTabAt(finalIndex).select();
             }
         },100);

        viewPager.setCurrentItem(index);

        initData();
        initView();
    }

    @Override
    public void onClick(View v) {

        v.getId();

    }

    private void initData() {

    }

    private void initView() {

    }

    private class PagerAdapter extends FragmentStatePagerAdapter {

        private List<String> tabNames = new ArrayList<>();

        public PagerAdapter(FragmentManager fm,List<String> names) {
            super(fm);

            this.tabNames = names;
        }

        /**
         * Builds a fresh fragment on each call, e.g. position 2 gives a fragment with index 2 that
         * requests status 2.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("index",position);

            ShopDxOrderPageFragment fragment = new ShopDxOrderPageFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per tab name, so four pages.
            return tabNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }


}
