/*
 * Shows the signed-in user's transfer totals above a two-page pager for received and sent
 * transfers. It reuses the red-packet detail layout and its view ids. Each tab selection sends a
 * GET to /tradeRecordStat with trade type WEBOX_TRANSFER. The parsed WeiBaoTradeRecordStatBean
 * then fills the header on the UI thread from the increase or decrease statistics, matched against
 * the tab title. A request counter keeps slower, older replies from overwriting the header.
 */
package com.evvanex.game.max.BankCardUtils;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.evvanex.game.max.widget.NoScrollViewPager;
import com.google.gson.Gson;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.bean.WeiBaoTradeRecordStatBean;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 转账明细
 * */
public class TransferDetailActivity extends BaseActivity {

    /**
     * Index 0 is the received page and index 1 the sent page. The same strings are the tab labels,
     * the fragments' "title" argument and the value getTradeRecordStat tests to choose received or
     * sent figures.
     */
    private String[] titles = new String[]{"我收到的转账", "我发出的转账"};
    private PagerAdapter adapter;
    private NoScrollViewPager mViewPager;
    private TabLayout mTabLayout;
    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private EaseImageView mOwner_avatar;
    private TextView mTv_name;
    private TextView mTv_all_money;
    /**
     * Despite its name, this view shows the transfer count; the id is shared with the red-packet
     * layout.
     */
    private TextView mTv_all_redPackage_count;
    private String mUser_nike;
    /**
     * Raised by one per request on the UI thread. Each callback keeps its own copy and applies its
     * data only if the copy still equals this field.
     */
    private int mStatRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpackage_detail);
        mContext = this;
        // Order matters: initData draws into mOwner_avatar, which is assigned in initView.
        initView();
        initData();
    }

    private void initView() {
        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setTitle("转账明细");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mOwner_avatar = findViewById(R.id.owner_avatar);
        mTv_name = findViewById(R.id.tv_name);
        mTv_all_money = findViewById(R.id.tv_all_money);
        mTv_all_redPackage_count = findViewById(R.id.tv_all_redPackage_count);


        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabLayout);
        adapter = new PagerAdapter(getSupportFragmentManager());
        // Registered before setupWithViewPager builds the tabs, so the listener is attached when
        // tabs are created; every selection issues a fresh request.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The text is the adapter's getPageTitle value, an entry of titles.
                String title = tab.getText().toString();
                getTradeRecordStat(title);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initData() {
        Glide.with(mContext).load(AppSPUtils.getValueFromPrefrences("user_head_image_url", "")).into(mOwner_avatar);
        // Cached once and used as the prefix of the header label in each reply.
        mUser_nike = AppSPUtils.getValueFromPrefrences("user_nike", "");
    }

    /**
     * The query is a list of pieces joined by the HTTP helper, each after the first starting with
     * an ampersand, and it covers a fixed start time up to now. Callback UI work is posted with
     * runOnUiThread.
     */
    private void getTradeRecordStat(final String title) {
        // Captured as final so the callback can compare it with mStatRequestId later; the first
        // request gets id 1.
        final int requestId = ++mStatRequestId;

        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&tradeType=WEBOX_TRANSFER");
        list.add("&startDateTime=2019-11-04 08:00:00");
        // Formats the current device time in the default time zone, in the same pattern as the
        // start value.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        list.add("&endDateTime=" + df.format(new Date()));// new Date()为获取当前系统时间

        HttpClientCall_WeiBao_Back httpClientCall_WeiBao_Back_get = new HttpClientCall_WeiBao_Back("/tradeRecordStat", list, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary backmsg) {
                String res = backmsg.msg;
                Gson gson = new Gson();
                WeiBaoTradeRecordStatBean weiBaoTradeRecordStatBean = gson.fromJson(res, WeiBaoTradeRecordStatBean.class);

                // Only code 0 updates the header; any other code shows the server's msg in a
                // Toast.
                if (weiBaoTradeRecordStatBean.getCode() == 0) {//说明 请求成功
                    WeiBaoTradeRecordStatBean.DataBean data = weiBaoTradeRecordStatBean.getData();
                    final WeiBaoTradeRecordStatBean.DataBean.IncreaseTradeStatisVOBean increaseTradeStatisVO = data.getIncreaseTradeStatisVO();
                    final WeiBaoTradeRecordStatBean.DataBean.DecreaseTradeStatisVOBean decreaseTradeStatisVO = data.getDecreaseTradeStatisVO();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Example: selecting sent (id 2) and then received (id 3) means a late
                            // reply for id 2 fails 2 != 3 and returns without changing the views.
                            if (requestId != mStatRequestId) {
                                return;
                            }
                            // Only the first entry of titles selects received figures; every other
                            // title shows the sent ones.
                            if (title.equals("我收到的转账")) {
                                if (increaseTradeStatisVO != null) {
                                    mTv_name.setText(mUser_nike + "共收到");
                                    mTv_all_money.setText(DxUserMethod.fentoyuan(increaseTradeStatisVO.getSumAmount()));
                                    mTv_all_redPackage_count.setText("收到转账总数" + increaseTradeStatisVO.getCount() + "个");
                                } else {
                                    mTv_name.setText(mUser_nike + "共收到");
                                    mTv_all_money.setText("0.00");
                                    mTv_all_redPackage_count.setText("收到转账总数0个");
                                }
                            } else {
                                if (decreaseTradeStatisVO != null) {
                                    mTv_name.setText(mUser_nike + "共发出");
                                    mTv_all_money.setText(DxUserMethod.fentoyuan(decreaseTradeStatisVO.getSumAmount()));
                                    mTv_all_redPackage_count.setText("发出转账总数" + decreaseTradeStatisVO.getCount() + "个");
                                } else {
                                    mTv_name.setText(mUser_nike + "共发出");
                                    mTv_all_money.setText("0.00");
                                    mTv_all_redPackage_count.setText("发出转账总数0个");
                                }
                            }
                        }
                    });
                } else {
                    final String errmsg = weiBaoTradeRecordStatBean.getMsg();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TransferDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary backmsg) {

                // The message from the error callback is shown as-is in a Toast.
                final String errmsg = backmsg.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TransferDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        httpClientCall_WeiBao_Back_get.get();
    }

    /**
     * One transfer list fragment per entry of titles, each given its title under the "title" key;
     * FragmentPagerAdapter calls getItem only when a page's fragment does not exist yet.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("title", titles[position]);
            MyWalletTransferDetailFragment red = new MyWalletTransferDetailFragment();
            red.setArguments(bundle);
            return red;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
