/*
 * Builds a shop home screen from a layout description fetched from the server, then fills three
 * product slots from a goods query. fetchData shows a progress dialog and starts a fixed chain:
 * requestShopData parses the layout into fields, requestTgw stores account values in preferences,
 * and postBindData moves to the UI thread. bindData then fills the banner, function grid,
 * advertisement, activity grid and tabs, and starts the goods query; its result is bound by
 * bindJfData. The parsed section fields are shared by the bind methods, the click handlers and the
 * inner adapters, which read them directly. Nothing can be shown until a layout response has been
 * parsed.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.ProgressNullDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.DxMarket.ShopDxSaveMoneyActivity;
import com.evvanex.game.max.JDLM.CustomJdClinet;
import com.evvanex.game.max.JDLM.TestActivity;
import com.evvanex.game.max.R;
import com.evvanex.game.max.widget.DxShopItemRelativeLayout;
import com.evvanex.game.max.widget.GlideRoundTransform;
import com.google.gson.Gson;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils.HttpClientCall_Shop_Back;
import com.hyphenate.easeui.bean.GetTgwData;
import com.hyphenate.easeui.bean.ShopData;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.easeui.widget.EaseImageView;
import com.jd.open.api.sdk.JdException;
import com.jd.open.api.sdk.response.AbstractResponse;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jd.union.open.goods.jingfen.query.request.JFGoodsReq;
import jd.union.open.goods.jingfen.query.request.UnionOpenGoodsJingfenQueryRequest;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse;

/**
 * Handles its own clicks for the search bar, the commodity "more" link and the three product slots
 * through onClick; the other views get anonymous listeners when they are bound.
 */
public class ShopFragment extends ShopBaseFragment implements View.OnClickListener {

    private Banner mBanner;
    /**
     * 上方功能模块
     */
    private TopGridAdapter mTopGridAdapter;
    private EaseExpandGridView mTop_gridview;
    private ImageView mIv_advertising_icon;
    private LinearLayout mCommoditys1;
    private ImageView mIv_first_shop, mIv_second_shop, mIv_three_shop;
    private TextView mTv_commoditys_title, mTv_first_shop_name, mTv_second_shop_name, mTv_three_shop_name, mTv_first_money, mTv_second_money, mTv_three_money, mTv_first_shop_count, mTv_second_shop_count, mTv_three_shop_count;
    /**
     * 商品模块
     */
    private LinearLayout mLl_commoditys_more;
    private LinearLayout mLl_first_shop, mLl_second_shop, mLl_three_shop;
    private LinearLayout mLl_search_bar;
    private ProgressNullDialog mNullDialog;
    /**
     * The section fields below are null until requestShopData parses a layout response; the
     * adapters and click handlers dereference them without checks, so they must be bound only
     * after that parse.
     */
    private List<ShopData.DataBeanX.PagesBean> mPages;
    private List<ShopData.DataBeanX.FunctionalBean> mFunctional;
    private List<ShopData.DataBeanX.ActivityBean> mActivity;
    private ShopData.DataBeanX.AdvertisingBean mAdvertising;
    private List<ShopData> mShopListData;
    private ShopData.DataBeanX.CommoditysBean mCommoditys;
    private View shopView;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagerAdapter adapter;
    private List<ShopData.DataBeanX.NavigationBean> mNavigation;

    /**
     * Paging and sort values for the goods query: page 1, size 3, sorted by price in ascending
     * order, which matches the three product slots on screen.
     */
    private int mPageIndex = 1;
    private int mPageSize = 3;
    private String sortName = "price";
    private String sort = "asc";
    private CountDownTimer timer;
    private EaseExpandGridView mBottom_gridview;
    /**
     * Holds the array from the latest successful goods query; JFList below gets its elements
     * appended, and slot i (0 to 2) reads JFList.get(i) both for display and on click.
     */
    private JFGoodsResp[] mJfGoodsResps;
    private List<JFGoodsResp> JFList = new ArrayList<JFGoodsResp>();
    private TextView mTv_first_dz;
    private TextView mTv_second_dz;
    private TextView mTv_three_dz;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in shopView because initViews and the button setup in onActivityCreated look up
        // every child view on it.
        shopView = LayoutInflater.from(getActivity()).inflate(R.layout.dx_shop, null);
        return shopView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the saved state carries the isConflict flag written by onSaveInstanceState, setup
        // is skipped entirely, so no views are looked up and mNullDialog stays null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        mContext = getActivity();
        // fetchData and onDestroy both use this dialog, so they rely on onActivityCreated having
        // run first.
        mNullDialog = new ProgressNullDialog(getActivity(), "");

        initViews();

        //以下测试代码
        Button testBtn = shopView.findViewById(R.id.button_jdlm_test);
        // Opens TestActivity directly and does not depend on any loaded shop data.
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TestActivity.class));
            }
        });

    }

    @Override
    public void fetchData() {
        // The dialog is dismissed when the goods query finishes or fails, when it throws, or when
        // parsing the layout throws.
        mNullDialog.show();

        requestShopData();
    }

    /**
     * Looks up every view once, registers this fragment as the click handler for the search bar,
     * the more link and the slots, and hides the slots until data arrives.
     */
    private void initViews() {
        mLl_search_bar = shopView.findViewById(R.id.ll_search_bar);
        mLl_search_bar.setOnClickListener(this);
        mBanner = shopView.findViewById(R.id.banner);
        mTop_gridview = shopView.findViewById(R.id.top_gridview);
        mIv_advertising_icon = shopView.findViewById(R.id.iv_advertising_icon);
        mCommoditys1 = shopView.findViewById(R.id.commoditys);
        mTv_commoditys_title = shopView.findViewById(R.id.tv_commoditys_title);
        mLl_commoditys_more = shopView.findViewById(R.id.ll_commoditys_more);
        mLl_commoditys_more.setOnClickListener(this);
        mIv_first_shop = shopView.findViewById(R.id.iv_first_shop);
        mIv_second_shop = shopView.findViewById(R.id.iv_second_shop);
        mIv_three_shop = shopView.findViewById(R.id.iv_three_shop);
        mTv_first_shop_name = shopView.findViewById(R.id.tv_first_shop_name);
        mTv_second_shop_name = shopView.findViewById(R.id.tv_second_shop_name);
        mTv_three_shop_name = shopView.findViewById(R.id.tv_three_shop_name);
        mTv_first_money = shopView.findViewById(R.id.tv_first_money);
        mTv_second_money = shopView.findViewById(R.id.tv_second_money);
        mTv_three_money = shopView.findViewById(R.id.tv_three_money);
        mTv_first_shop_count = shopView.findViewById(R.id.tv_first_shop_count);
        mTv_second_shop_count = shopView.findViewById(R.id.tv_second_shop_count);
        mTv_three_shop_count = shopView.findViewById(R.id.tv_three_shop_count);
        mLl_first_shop = shopView.findViewById(R.id.ll_first_shop);
        mLl_second_shop = shopView.findViewById(R.id.ll_second_shop);
        mLl_three_shop = shopView.findViewById(R.id.ll_three_shop);
        mLl_first_shop.setOnClickListener(this);
        mLl_second_shop.setOnClickListener(this);
        mLl_three_shop.setOnClickListener(this);
        mRecyclerView = shopView.findViewById(R.id.recyclerView);
        viewPager = shopView.findViewById(R.id.viewPager);
        tabLayout = shopView.findViewById(R.id.tabLayout);

        // All three slots start hidden; bindJfData makes visible only as many as there are
        // products, so an empty slot is never shown.
        mLl_first_shop.setVisibility(View.GONE);
        mLl_second_shop.setVisibility(View.GONE);
        mLl_three_shop.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_bar://搜索
                // The search screen gets the extra searchFrom set to "jd".
                startActivity(new Intent(getActivity(), ShopSearchActivity.class).putExtra("searchFrom", "jd"));
                break;
            case R.id.ll_commoditys_more:

                // Passes the commodity section's title, cid and background picture; this needs
                // mCommoditys from a successful layout parse, which is why the failure path
                // removes this listener.
                Intent intent = new Intent();
                intent.putExtra("title", mCommoditys.getTitle());
                intent.putExtra("cid", mCommoditys.getCid());
                intent.putExtra("backgroundPicture", mCommoditys.getBackgroundPicture());
                intent.setClass(getActivity(), ShopMoreJDActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_first_shop:

                intent = new Intent();
                // Each slot opens the detail screen for the product at the same index; a slot is
                // visible only when bindJfData found that index, so the get call has an element to
                // return.
                intent.putExtra("shopInfo", JFList.get(0));
                intent.setClass(getActivity(), ShopDetailActivity_JD.class);
                startActivity(intent);
                break;
            case R.id.ll_second_shop:

                intent = new Intent();
                intent.putExtra("shopInfo", JFList.get(1));
                intent.setClass(getActivity(), ShopDetailActivity_JD.class);
                startActivity(intent);
                break;
            case R.id.ll_three_shop:

                intent = new Intent();
                intent.putExtra("shopInfo", JFList.get(2));
                intent.setClass(getActivity(), ShopDetailActivity_JD.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET to /getLayout2 with no parameters; on success it caches each layout section and
     * continues the chain with requestTgw.
     */
    private void requestShopData() {

        List<String> params = new ArrayList<>();

        new HttpClientCall_Shop_Back("/getLayout2", params, new CallBackListener_Ordinary() {

            @Override
            public void onback_true(HttpBackType_Ordinary back) {

                try {
                    // The response is a single JSON object; wrapping it in brackets lets
                    // fastjson's parseArray read it as a one-element list, and element 0 supplies
                    // every section.
                    String tbData = "[" + back.msg + "]";

                    mShopListData = JSON.parseArray(tbData, ShopData.class);

                    mPages = mShopListData.get(0).getData().getPages();
                    mFunctional = mShopListData.get(0).getData().getFunctional();
                    mCommoditys = mShopListData.get(0).getData().getCommoditys();
                    mActivity = mShopListData.get(0).getData().getActivity();
                    mAdvertising = mShopListData.get(0).getData().getAdvertising();
                    mNavigation = mShopListData.get(0).getData().getNavigation();

                    requestTgw();

                } catch (Exception e) {
                    e.printStackTrace();
                    mNullDialog.dismiss();

                    mLl_commoditys_more.setOnClickListener(null);
                    mLl_search_bar.setOnClickListener(null);
                }

            }

            @Override
            public void onback_error(HttpBackType_Ordinary back) {
                // Only error code -1222 is handled: a non-cancelable alert whose confirm button
                // calls requestShopData again, restarting the whole chain. Other error codes leave
                // the screen as it is.
                if (back.errorcode == -1222) {
                    // The alert is built through runOnUiThread, and it is skipped if the fragment
                    // is no longer attached and getActivity returns null.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog(activity).builder().setTitle("提示").setMsg("网络请求失败，请检查网络，确定重连！").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        requestShopData();
                                    }
                                }).show();
                            }
                        });
                    }
                }
            }
        }).get();

    }

    /**
     * 获取TGW参数
     */
    private void requestTgw() {


        // Sends the stored current user name as the userid parameter, with an empty string when
        // none is stored.
        List<String> params = new ArrayList<String>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));

        new HttpClientCall_Shop_Back("/getTgw", params, new CallBackListener_Ordinary() {

            @Override
            public void onback_true(HttpBackType_Ordinary back) {

                String data = back.msg.toString();

                Gson gson = new Gson();
                GetTgwData tgwData = gson.fromJson(data, GetTgwData.class);

                // Only a reply whose msg equals "ok" updates the three preference values tgw_tb,
                // tgw_jd and tgw_level (the level as a string); otherwise any earlier stored
                // values remain.
                if ("ok".equals(tgwData.getMsg())) {
                    GetTgwData.DataBean dataBean = tgwData.getData();
                    AppSPUtils.setValueToPrefrences("tgw_tb", dataBean.getTgw_tb());
                    AppSPUtils.setValueToPrefrences("tgw_jd", dataBean.getTgw_jd());
                    AppSPUtils.setValueToPrefrences("tgw_level", String.valueOf(dataBean.getLevel()));
                }

                // Binding goes ahead whether this request succeeds or fails, so the screen depends
                // only on the layout data, not on this call.
                postBindData();

            }

            @Override
            public void onback_error(HttpBackType_Ordinary back) {
                postBindData();
            }
        }).get();

    }

    /**
     * Runs bindData on the UI thread because it touches views; if the fragment has been detached,
     * getActivity is null and nothing is bound.
     */
    private void postBindData() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindData();
                }
            });
        }
    }

    /**
     * Each bind step reads the section fields set by requestShopData. bindCommoditysList also
     * starts the goods query, whose callback later closes the progress dialog.
     */
    private void bindData() {

        bindBannerList();
        bindFunctionList();
        bindAdvertisingImg();
        bindCommoditysList();

        bindActivityList();
        bindNavigationList();
    }

    @Override
    public void onDestroy() {
        // Dismissing here avoids leaving a dialog window attached to an activity that is going
        // away.
        mNullDialog.dismiss();
        super.onDestroy();
    }

    private void bindNavigationList() {
        // Scrollable mode lets any number of navigation tabs fit by scrolling instead of
        // squeezing; the child fragment manager is used because the pages are nested inside this
        // fragment.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        adapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindActivityList() {

        // Tapping an activity cell opens ShopMoreJDActivity with that entry's title, cid and
        // background picture, looked up by the position the adapter reports.
        ActivityAdapter activityAdapter = new ActivityAdapter();
        activityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent();
                intent.putExtra("title", mActivity.get(position).getTitle());
                intent.putExtra("cid", mActivity.get(position).getCid());
                intent.putExtra("backgroundPicture", mActivity.get(position).getBackgroundPicture());
                intent.setClass(getActivity(), ShopMoreJDActivity.class);
                startActivity(intent);
            }

        });
        // 四列网格显示
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(activityAdapter);


    }

    private void bindCommoditysList() {

        mCommoditys.getData();
        mTv_commoditys_title.setText(mCommoditys.getTitle());

        // The section title is set right away, while the product slots wait for the asynchronous
        // query started here.
        getJDSDKData();
    }

    //获取京东sdk数据
    private void getJDSDKData() {

        String url = "https://router.jd.com/api";

        UnionOpenGoodsJingfenQueryRequest request = new UnionOpenGoodsJingfenQueryRequest();

        // The category is the commodity section's cid used as the elite id, with paging and sort
        // taken from the fields above. For example, with cid 22 the request asks for page 1 of 3
        // items from that category, sorted by ascending price.
        JFGoodsReq goodsReq = new JFGoodsReq();
        goodsReq.setEliteId(mCommoditys.getCid());
        goodsReq.setPageIndex(mPageIndex);
        goodsReq.setPageSize(mPageSize);
        goodsReq.setSortName(sortName);
        goodsReq.setSort(sort);
        request.setGoodsReq(goodsReq);

        try {
            new CustomJdClinet(url, "").execute_get(request, new CustomJdClinet.CustomJdClientCallBack() {
                @Override
                public void doSuccess(AbstractResponse response) {
                    final UnionOpenGoodsJingfenQueryResponse resultData = (UnionOpenGoodsJingfenQueryResponse) response;

                    // A code of 200 appends the returned items to JFList and then binds the slots
                    // and closes the dialog on the UI thread; any other code shows the server's
                    // message in a toast and closes the dialog.
                    if (resultData.getCode() == 200) {
                        mJfGoodsResps = resultData.getData();
                        for (int i = 0; i < mJfGoodsResps.length; i++) {
                            JFList.add(mJfGoodsResps[i]);
                        }

                        final Activity activity1 = getActivity();
                        if (activity1 != null) {
                            activity1.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindJfData();
                                    mNullDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        final Activity activity1 = getActivity();
                        if (activity1 != null) {
                            activity1.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity1, resultData.getMessage(), Toast.LENGTH_SHORT).show();
                                    mNullDialog.dismiss();
                                }
                            });
                        }
                    }

                }

                @Override
                public void doFailure() {
                    // A failed call only closes the dialog; the slots stay hidden, as set in
                    // initViews.
                    final Activity activity1 = getActivity();
                    if (activity1 != null) {
                        activity1.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mNullDialog.dismiss();
                            }
                        });
                    }
                }
            });
        } catch (JdException e) {
            // This exception is thrown synchronously by execute_get, before any callback runs, so
            // the dialog is closed here instead.
            e.printStackTrace();
            mNullDialog.dismiss();
        }


    }

    /**
     * Picks a branch by the number of products. With 2 items, slots one and two become visible and
     * are filled, while slot three stays hidden from initViews; with 0 items the whole commodity
     * block is hidden; sizes above 3 match no branch.
     */
    private void bindJfData() {

        if (JFList.size() == 3) {
            mLl_first_shop.setVisibility(View.VISIBLE);
            mLl_second_shop.setVisibility(View.VISIBLE);
            mLl_three_shop.setVisibility(View.VISIBLE);
            JFList.get(0).getImageInfo().getImageList();

            // Each slot shows the first image in its product's image list.
            GlideLoadNetImg(JFList.get(0).getImageInfo().getImageList()[0].getUrl(), mIv_first_shop);
            GlideLoadNetImg(JFList.get(1).getImageInfo().getImageList()[0].getUrl(), mIv_second_shop);
            GlideLoadNetImg(JFList.get(2).getImageInfo().getImageList()[0].getUrl(), mIv_three_shop);

            mTv_first_shop_name.setText(JFList.get(0).getSkuName());
            mTv_second_shop_name.setText(JFList.get(1).getSkuName());
            mTv_three_shop_name.setText(JFList.get(2).getSkuName());
            // The price gets a yuan sign in front, and the count is the product's 30-day order
            // count labelled as monthly sales.
            mTv_first_money.setText("￥" + JFList.get(0).getPriceInfo().getPrice());
            mTv_second_money.setText("￥" + JFList.get(1).getPriceInfo().getPrice());
            mTv_three_money.setText("￥" + JFList.get(2).getPriceInfo().getPrice());
            mTv_first_shop_count.setText("月销量" + JFList.get(0).getInOrderCount30Days());
            mTv_second_shop_count.setText("月销量" + JFList.get(1).getInOrderCount30Days());
            mTv_three_shop_count.setText("月销量" + JFList.get(2).getInOrderCount30Days());
        } else if (JFList.size() == 2) {
            mLl_first_shop.setVisibility(View.VISIBLE);
            mLl_second_shop.setVisibility(View.VISIBLE);
            JFList.get(0).getImageInfo().getImageList();
            GlideLoadNetImg(JFList.get(0).getImageInfo().getImageList()[0].getUrl(), mIv_first_shop);
            GlideLoadNetImg(JFList.get(1).getImageInfo().getImageList()[0].getUrl(), mIv_second_shop);
            mTv_first_shop_name.setText(JFList.get(0).getSkuName());
            mTv_second_shop_name.setText(JFList.get(1).getSkuName());
            mTv_first_money.setText("￥" + JFList.get(0).getPriceInfo().getPrice());
            mTv_second_money.setText("￥" + JFList.get(1).getPriceInfo().getPrice());

            mTv_first_shop_count.setText("月销量" + JFList.get(0).getInOrderCount30Days());
            mTv_second_shop_count.setText("月销量" + JFList.get(1).getInOrderCount30Days());
        } else if (JFList.size() == 1) {
            mLl_first_shop.setVisibility(View.VISIBLE);
            JFList.get(0).getImageInfo().getImageList();
            GlideLoadNetImg(JFList.get(0).getImageInfo().getImageList()[0].getUrl(), mIv_first_shop);
            mTv_first_shop_name.setText(JFList.get(0).getSkuName());
            mTv_first_money.setText("￥" + JFList.get(0).getPriceInfo().getPrice());
            mTv_first_shop_count.setText("月销量" + JFList.get(0).getInOrderCount30Days());
        } else if (JFList.size() == 0) {
            mCommoditys1.setVisibility(View.GONE);
        }

    }

    /**
     * Loads a network image with the same placeholder drawable for both loading and error, so a
     * failed load looks the same as one still in progress.
     */
    private void GlideLoadNetImg(String url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)
                .error(R.drawable.bannner_place_holder);

        Glide.with(mContext).load(url).apply(requestOptions).into(imageView);
    }

    private void bindAdvertisingImg() {
        // The advertisement opens ShopMoreTBActivity with a fixed title "鞋包配饰", the
        // advertisement's cid, and its own image as the background picture.
        GlideLoadNetImg(mAdvertising.getImgUrl(), mIv_advertising_icon);
        mIv_advertising_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", "鞋包配饰");
                intent.putExtra("cid", mAdvertising.getCid());
                intent.putExtra("backgroundPicture", mAdvertising.getImgUrl());
                intent.setClass(getActivity(), ShopMoreTBActivity.class);
                startActivity(intent);
            }
        });
    }

    private void bindFunctionList() {

        // No items are handed to the ArrayAdapter; TopGridAdapter overrides getCount and getView
        // to read mFunctional directly.
        mTopGridAdapter = new TopGridAdapter(getActivity(), R.layout.item_shop_functional);
        mTop_gridview.setAdapter(mTopGridAdapter);
    }

    private void bindBannerList() {
        List<String> images = new ArrayList<>();
        // Image URLs are collected in mPages order, so a banner position given to the click
        // listener is also an index into mPages.
        for (int i = 0; i < mPages.size(); i++) {
            images.add(mPages.get(i).getPicture());
        }
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(images);
        mBanner.setBannerAnimation(Transformer.DepthPage);
        mBanner.isAutoPlay(true);
        // Auto-play advances the banner every 3500 ms; onStart and onStop also start and stop it
        // with the fragment's visibility.
        mBanner.setDelayTime(3500);
        mBanner.setIndicatorGravity(6);
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("title", mPages.get(position).getName());
                intent.putExtra("cid", mPages.get(position).getCid());
                intent.putExtra("backgroundPicture", mPages.get(position).getPicture());
                intent.setClass(getActivity(), ShopMoreTBActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Callback that ActivityAdapter uses to report which cell was tapped, passing the tapped view
     * and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Caches one activity cell's views; item is the root layout, which can draw its own border
     * lines and also receives the click listener.
     */
    private static class ActivityViewHolder extends RecyclerView.ViewHolder {
        TextView tv_activity_title;
        TextView tv_activity_content;
        ImageView iv_activity_icon;
        DxShopItemRelativeLayout item;

        public ActivityViewHolder(final View itemView) {
            super(itemView);
            tv_activity_title = itemView.findViewById(R.id.tv_activity_title);
            tv_activity_content = itemView.findViewById(R.id.tv_activity_content);
            iv_activity_icon = itemView.findViewById(R.id.iv_activity_icon);
            item = itemView.findViewById(R.id.layout_root);
        }
    }

    /**
     * Shows one cell per entry in mActivity; the cells are inflated without a parent.
     */
    private class ActivityAdapter extends RecyclerView.Adapter<ActivityViewHolder> {

        public OnItemClickListener mOnItemClickListener;


        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            ActivityViewHolder holder = new ActivityViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_activity, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(final ActivityViewHolder holder, int position) {
            // Title and content are shown only when isShowTitle equals 1; otherwise they are set
            // to empty so a reused holder does not keep an earlier entry's text.
            if (mActivity.get(position).getIsShowTitle() == 1) {
                holder.tv_activity_title.setText(mActivity.get(position).getTitle());
                holder.tv_activity_content.setText(mActivity.get(position).getContent());
            } else {
                holder.tv_activity_title.setText("");
                holder.tv_activity_content.setText("");
            }
            final ShopData.DataBeanX.ActivityBean.FrameBean frame = mActivity.get(position).getFrame();
            // Each border side is drawn when its frame field is the string "1"; these calls only
            // turn lines on.
            if ("1".equals(frame.getBottom()))
                holder.item.showBottomLine();
            if ("1".equals(frame.getTop()))
                holder.item.showTopLine();
            if ("1".equals(frame.getLeft()))
                holder.item.showLeftLine();
            if ("1".equals(frame.getRight()))
                holder.item.showRightLine();


            GlideLoadNetImg(mActivity.get(position).getImgUrl(), holder.iv_activity_icon);


            if (mOnItemClickListener != null) {
                //为ItemView设置监听器
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the holder when the click happens, not taken
                        // from the bind call, so it matches where the holder sits at that moment.
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.item, position);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return mActivity.size();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Casts the host to MainActivity; the isConflict flag written here is what
        // onActivityCreated checks on recreation, and account_removed is stored only when there is
        // no conflict.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override
    public void onStart() {
        // Auto-play follows the fragment's start and stop, so the banner does not keep turning
        // while the fragment is stopped.
        super.onStart();
        //开始轮播
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        mBanner.stopAutoPlay();
    }

    /**
     * Holds the looked-up views of one function-grid cell; it is stored as the view's tag so a
     * reused view needs no fresh lookups.
     */
    private static class TopViewHolder {
        LinearLayout ll_item_function;
        EaseImageView iv_function_icon;
        TextView tv_function_name;
    }

    /**
     * Image loader given to the banner; Glide accepts the Object path, which here is always a
     * picture URL string from bindBannerList.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.bannner_place_holder)
                    .error(R.drawable.bannner_place_holder);
            Glide.with(context).load(path).apply(requestOptions).into(imageView);
        }

    }

    /**
     * Grid adapter for the function entries in mFunctional; it keeps the layout resource id so
     * getView can inflate each cell.
     */
    private class TopGridAdapter extends ArrayAdapter<String> {

        private int res;

        public TopGridAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            res = textViewResourceId;
        }

        @Override
        public int getCount() {
            // Returns 0 for an empty list and otherwise the list size.
            if (mFunctional.isEmpty() || mFunctional.size() == 0)
                return 0;
            else
                return mFunctional.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            TopViewHolder holder;
            // Inflates and tags a new cell only when no recycled view is given; a recycled view
            // gets its holder back from the tag.
            if (convertView == null) {
                holder = new TopViewHolder();

                view = LayoutInflater.from(mContext).inflate(res, null);

                holder.ll_item_function = view.findViewById(R.id.ll_item_function);
                holder.iv_function_icon = view.findViewById(R.id.iv_function_icon);
                holder.tv_function_name = view.findViewById(R.id.tv_function_name);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TopViewHolder) view.getTag();
            }

            // Function icons pass through GlideRoundTransform before display, unlike the banner
            // and product images.
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.drawable.bannner_place_holder)
                    .error(R.drawable.bannner_place_holder);

            Glide.with(mContext).load(mFunctional.get(position).getIcon())
                    .apply(requestOptions)
                    .into(holder.iv_function_icon);
            holder.tv_function_name.setText(mFunctional.get(position).getName());
            holder.ll_item_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action depends only on the grid position, not on the entry's data: 0
                    // opens the jd screen, 1 the tb screen and 2 the dx screen, each with a
                    // matching shopType extra; taps at higher positions do nothing.
                    if (position == 0) {
                        startActivity(new Intent(mContext, ShopJDSaveMoneyActivity.class).putExtra("shopType", "jd"));
                    } else if (position == 1) {
                        startActivity(new Intent(mContext, ShopTBSaveMoneyActivity.class).putExtra("shopType", "tb"));
                    } else if (position == 2) {
                        startActivity(new Intent(mContext, ShopDxSaveMoneyActivity.class).putExtra("shopType", "dx"));
                    }


                }
            });

            return view;
        }

    }

    /**
     * Creates one tab page per navigation entry, with the entry's name as the tab title.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each PageFragment receives its entry's index value under the key "index";
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position.
            bundle.putInt("index", mNavigation.get(position).getIndex());

            PageFragment fragment = new PageFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mNavigation.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mNavigation.get(position).getName();
        }
    }
}
