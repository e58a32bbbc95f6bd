/*
 * Runs a product search screen with history and hot-word chips, a switch between a "jd" and a "tb"
 * result source, sort controls and a paged result list. A query comes from the text box or from a
 * tapped chip. It always passes through saveWordAndRefresh, which updates the history and then
 * calls the Search callback built in initData. That callback empties the adapter and starts
 * requestJDSearchData or requestTBSearchData on a new worker thread. Each request reads the shared
 * paging and sort fields, then posts the appended rows to the UI thread. RecyclerAdapter renders
 * whichever list matches mSearchFrom, the refresh and load callbacks reissue the request after a
 * delay, and a row click opens a detail activity with the item at that position.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.JDLM.DingDanXia.CustomDDXClient;
import com.evvanex.game.max.JDLM.DingDanXia.Request.JdQueryGoodsRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Response.JdQueryGoodsResponse;
import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.CustomTaobaoClient;
import com.evvanex.game.max.TBLM.request.TbkDgMaterialOptionalRequest;
import com.evvanex.game.max.TBLM.response.TbkDgMaterialOptionalResponse;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.evvanex.game.max.shopSearch.HistoryCache;
import com.evvanex.game.max.shopSearch.onSearchCallBackListener;
import com.evvanex.game.max.widget.FlowLayout;
import com.evvanex.game.max.widget.FlowLayoutAdapter;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.taobao.api.ApiException;
import com.taobao.api.TaobaoClient;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.Coupon;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UrlInfo;

public class ShopSearchActivity extends BaseActivity implements View.OnClickListener, QRefreshLayout.OnRefreshListener, QRefreshLayout.OnLoadListener {

    private ImageView mIv_search_text_delete;
    private EditText mEt_search_text;
    private Button mBtn_search_cancel;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private TabLayout tabLayout;
    private List<String> tabList = new ArrayList<String>();
    private LayoutInflater mMInflater;
    private View mFragmentView;
    private FlowLayout mRecord_flowLayout;
    private FlowLayout mHot_flowLayout;
    private TextView mTv_type_all;
    private TextView mTv_type_count;
    private TextView mTv_type_price;
    private LinearLayout mShop_search_type;
    private LinearLayout mShop_search_noData;
    private LinearLayout mLl_record;
    private ArrayList<String> historyRecordList = new ArrayList<>();
    private ArrayList<String> hotWordList = new ArrayList<>();
    private onSearchCallBackListener sCBlistener;
    private String backtitle = "取消";
    private String searchtitle = "搜索";
    /**
     * Upper bound on stored history words; saveWordAndRefresh drops the last entry when the list
     * holds exactly this many before it inserts a new word at the front.
     */
    private int countOldDataSize = 15;
    private FlowLayoutAdapter<String> flowLayoutAdapter;
    private View.OnClickListener TextViewItemListener;
    private ImageView mIv_clear_record;
    private int mIndex;

    private QRefreshLayout qRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    private String shopName;
    /**
     * The most recent JD page only; each successful response replaces it, while searchJDData keeps
     * the rows of all pages appended so far.
     */
    private JFGoodsResp[] mData;
    /**
     * Accumulated JD rows across requests. After the first setJDData call the adapter holds this
     * same list object, so clearing it through the adapter also empties this field.
     */
    private List<JFGoodsResp> searchJDData;

    /**
     * Paging and sort state read by the request methods at the moment their worker thread runs.
     * pageIndex and pageSize go to both sources; sort and sortName only reach the JD request.
     */
    private Long pageIndex = 1L;
    private Long pageSize = 20L;
    private String sort = "desc";
    private String sortName;

    private LinearLayout mLl_hotWord;
    private LinearLayout mLl_list;
    private ListView mLv_main;
    private RelativeLayout mRl_search_group;
    private int mPageSize = 20;

    private LinearLayout mLl_tab_jd;
    private LinearLayout mLl_tab_tb;
    private TextView mTv_tab_jd;
    private TextView mTv_tab_tb;
    private TextView mTv_tab_jd_bg;
    private TextView mTv_tab_tb_bg;
    /**
     * Either "jd" or "tb", taken from the launching intent and changed by the tab clicks. It picks
     * the request method, the list the adapter renders and the detail activity. The adapter,
     * refresh, load and click handlers treat every value other than "jd" like "tb", while the
     * Search callback requests only for the two exact values.
     */
    private String mSearchFrom;
    /**
     * Raw TB rows that the adapter renders; rows are appended in the same order as mTBList, so one
     * position indexes both lists.
     */
    private List<TbkDgMaterialOptionalResponse.TbkDgMaterialOptionalResponseBean.ResultListBean.MapDataBean> searchTBData;
    /**
     * Sort key sent with the TB request. onCreate sets it to "_des", and the sort buttons in
     * onClick replace it.
     */
    private String tbSort;
    /**
     * The most recent TB page as received, before conversion.
     */
    private List<TbkDgMaterialOptionalResponse.TbkDgMaterialOptionalResponseBean.ResultListBean.MapDataBean> mMap_data;
    private ImageView mIv_price_up_down;
    private LinearLayout mLl_type_price;
    private TextView mTv_refresh;
    private ImageView mIv_noData_icon;
    private LinearLayout mLl_noData_icon;
    /**
     * TB rows converted to the bean type that ShopDetailActivity_TB receives; row clicks read from
     * here rather than from searchTBData.
     */
    private List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> mTBList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_search_activity);
        // The lists must exist before initView and initData run, because the callbacks registered
        // there clear, read and append them.
        searchJDData=new ArrayList<>();
        tbSort = "_des";
        searchTBData = new ArrayList<>();

        mTBList = new ArrayList<>();

        // Read before initView, which highlights the matching tab from this value.
        mSearchFrom = this.getIntent().getStringExtra("searchFrom");
        initView();
        initData();
    }

    /**
     * Builds an explicit intent for cls and attaches the bundle's extras only when a bundle is
     * given.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    private void initData() {
        // Passes the saved history, a fixed comma-split hot-word list and the callbacks that the
        // rest of the screen reaches through sCBlistener. The trailing 1 fills the searchFrom
        // parameter, which initFlowLayoutData does not read.
        initFlowLayoutData(HistoryCache.toArray(getApplicationContext()),
                Arrays.asList(("牛仔裤,水果,手表,摩托车,杜卡迪,核桃,文玩,手机支架,小米扫地机器人,戴尔显示屏,水杯,咖啡豆").split(",")), new onSearchCallBackListener() {
                    @Override
                    public void Search(String keyword) {
                        // shopName is kept so that later refresh and load calls repeat the same
                        // query. The chip panels give way to the list, both adapter lists are
                        // emptied, and the indicator is shown before the request starts.
                        shopName = keyword;
                        mLl_record.setVisibility(View.GONE);
                        mLl_hotWord.setVisibility(View.GONE);
                        mLl_list.setVisibility(View.VISIBLE);
                        mRecyclerAdapter.clearJDData();
                        mRecyclerAdapter.clearTBData();
                        qRefreshLayout.setRefreshing(true);
                        if (mSearchFrom.equals("jd")) {
                            requestJDSearchData(shopName);
                        } else if (mSearchFrom.equals("tb")) {
                            requestTBSearchData(shopName);
                        }
                    }

                    @Override
                    public void Back() {
                        finish();

                    }

                    @Override
                    public void ClearOldData() {
                        // Only the persisted history is removed here; the clear-record click
                        // handler has already emptied the in-memory list and the chips.
                        HistoryCache.clear(getApplicationContext());
                        Log.e("点击", "清除数据");
                    }

                    @Override
                    public void SaveOldData(ArrayList<String> allData) {
                        // The whole in-memory history list is written as a JSON array, replacing
                        // what HistoryCache held before.
                        HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(allData));
                        Log.e("点击", "保存数据");
                    }
                }, 1);

    }

    public void initFlowLayoutData(List<String> oldInfo, List<String> hotInfo, onSearchCallBackListener listener, int searchFrom) {
        SetCallBackListener(listener);
        // Both chip containers are emptied before new adapters are set. The history list is
        // replaced rather than merged, and a null oldInfo hides the history panel.
        mRecord_flowLayout.removeAllViews();
        mHot_flowLayout.removeAllViews();

        historyRecordList.clear();
        if (oldInfo != null) {
            historyRecordList.addAll(oldInfo);
            mLl_record.setVisibility(View.VISIBLE);
            // initFlowLayoutAdapter overwrites the single flowLayoutAdapter field, so each
            // container must take the adapter right after it is built, before the next call
            // replaces it.
            initFlowLayoutAdapter(historyRecordList);
            mRecord_flowLayout.setAdapter(flowLayoutAdapter);
        } else {
            mLl_record.setVisibility(View.GONE);
        }
        if (hotInfo != null) {
            // Hot words are appended to hotWordList; the hot-word panel's visibility is not
            // changed here.
            hotWordList.addAll(hotInfo);
            initFlowLayoutAdapter(hotWordList);
            mHot_flowLayout.setAdapter(flowLayoutAdapter);
        }
    }

    @Override
    public void onRefresh() {
        // The Handler binds to the looper of the thread that calls onRefresh, and the work runs
        // 500 ms later. The request itself is asynchronous, so the notify below shows the emptied
        // list and the indicator turns off before the new page arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("jd".equals(mSearchFrom)) {
                    searchJDData.clear();
                    searchTBData.clear();
                    mTBList.clear();
                    requestJDSearchData(shopName);
                } else {
                    mTBList.clear();
                    searchTBData.clear();
                    searchJDData.clear();
                    requestTBSearchData(shopName);
                }
                mRecyclerAdapter.notifyDataSetChanged();
                qRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    @Override
    public void onLoad() {
        // Reissues the request with the current paging and sort fields. The results are appended
        // to the existing lists, because nothing is cleared on this path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("jd".equals(mSearchFrom)) {
                    requestJDSearchData(shopName);
                } else {
                    requestTBSearchData(shopName);
                }
                qRefreshLayout.setLoading(false);
            }
        }, 500);
    }

    private void initFlowLayoutAdapter(List<String> list) {
        // Each chip shows its word in tv_text. Tapping a chip runs saveWordAndRefresh, the same
        // path that typing and submitting a word takes.
        flowLayoutAdapter = new FlowLayoutAdapter<String>(list) {
            @Override
            public void bindDataToView(ViewHolder holder, int position, String s) {
                holder.setText(R.id.tv_text, s);
            }

            @Override
            public void onItemClick(int position, String s) {
                saveWordAndRefresh(s);
            }

            @Override
            public int getItemLayoutID(int position, String s) {
                return R.layout.item_layout;
            }
        };
    }

    private void SetCallBackListener(onSearchCallBackListener listener) {
        sCBlistener = listener;
    }


    private void initView() {
        mLl_record = findViewById(R.id.ll_record);
        mLl_hotWord = findViewById(R.id.ll_hot_word);
        mLl_list = findViewById(R.id.ll_list);
        mRl_search_group = findViewById(R.id.rl_search_group);
        mEt_search_text = findViewById(R.id.et_search_text);
        mIv_search_text_delete = findViewById(R.id.iv_search_text_delete);
        mBtn_search_cancel = findViewById(R.id.btn_search_cancel);
        mIv_clear_record = findViewById(R.id.iv_clear_record);
        mRecord_flowLayout = findViewById(R.id.record_flowLayout);
        mHot_flowLayout = findViewById(R.id.hot_flowLayout);

        mShop_search_type = findViewById(R.id.shop_search_type);
        mTv_type_all = findViewById(R.id.tv_all);
        mTv_type_all.setTextColor(getResources().getColor(R.color.black));
        mTv_type_count = findViewById(R.id.tv_count);
        mTv_type_price = findViewById(R.id.tv_price);
        mLl_type_price = findViewById(R.id.ll_price);
        mIv_price_up_down = findViewById(R.id.iv_price_up_down);

        mTv_type_all.setTextColor(getResources().getColor(R.color.black));
        mTv_type_count.setTextColor(getResources().getColor(R.color.recall_black));
        mTv_type_price.setTextColor(getResources().getColor(R.color.recall_black));

        mLl_tab_jd = findViewById(R.id.ll_tab_jd);
        mLl_tab_tb = findViewById(R.id.ll_tab_tb);
        mTv_tab_jd = findViewById(R.id.tv_tab_jd);
        mTv_tab_tb = findViewById(R.id.tv_tab_tb);
        mTv_tab_jd_bg = findViewById(R.id.tv_tab_jd_bg);
        mTv_tab_tb_bg = findViewById(R.id.tv_tab_tb_bg);

        // The selected tab gets black text and a visible underline view. The other tab gets
        // recall_black text and an INVISIBLE underline, which keeps its layout space.
        if ("jd".equals(mSearchFrom)) {
            mTv_tab_jd.setTextColor(getResources().getColor(R.color.black));
            mTv_tab_tb.setTextColor(getResources().getColor(R.color.recall_black));
            mTv_tab_jd_bg.setVisibility(View.VISIBLE);
            mTv_tab_tb_bg.setVisibility(View.INVISIBLE);
        } else {
            mTv_tab_tb.setTextColor(getResources().getColor(R.color.black));
            mTv_tab_jd.setTextColor(getResources().getColor(R.color.recall_black));
            mTv_tab_tb_bg.setVisibility(View.VISIBLE);
            mTv_tab_jd_bg.setVisibility(View.INVISIBLE);
        }

        mShop_search_noData = findViewById(R.id.shop_search_noData);
        mTv_refresh = findViewById(R.id.tv_refresh);
        mIv_noData_icon = findViewById(R.id.iv_noData_icon);
        mLl_noData_icon = findViewById(R.id.ll_noData_icon);

        mTv_refresh.setOnClickListener(this);

        mLl_tab_jd.setOnClickListener(this);
        mLl_tab_tb.setOnClickListener(this);

        mTv_type_all.setOnClickListener(this);
        mTv_type_count.setOnClickListener(this);
        mLl_type_price.setOnClickListener(this);

        qRefreshLayout = findViewById(R.id.refreshLayout);
        // The activity itself serves as both the refresh and the load listener. The indicator is
        // switched on at start, before any query exists.
        qRefreshLayout.setOnRefreshListener((QRefreshLayout.OnRefreshListener) this);
        qRefreshLayout.setOnLoadListener(this);
        qRefreshLayout.setRefreshing(true);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerAdapter = new RecyclerAdapter();
        // The layout manager logs index errors raised during layout instead of letting them end
        // the process.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The position indexes searchJDData for "jd" and mTBList for every other source. The extra
        // is put as Serializable, so these row types must implement it, or the cast throws
        // ClassCastException.
        mRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if ("jd".equals(mSearchFrom)) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("shopInfo", (Serializable) searchJDData.get(position));
                    intent1.setClass(ShopSearchActivity.this, ShopDetailActivity_JD.class);
                    ShopSearchActivity.this.startActivity(intent1);
                } else {
                    Intent intent1 = new Intent();
                    intent1.putExtra("shopInfo", (Serializable) mTBList.get(position));
                    intent1.setClass(ShopSearchActivity.this, ShopDetailActivity_TB.class);
                    ShopSearchActivity.this.startActivity(intent1);
                }
            }
        });
        setLinstener();

    }

    private void requestJDSearchData(String mShopName) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a fresh client and request from the keyword and the shared
                // paging and sort fields, then runs on its own new thread.
                CustomDDXClient client = new CustomDDXClient();
                JdQueryGoodsRequest request = new JdQueryGoodsRequest();
                request.setKeyword(mShopName);
                request.setPageIndex(pageIndex);
                request.setPageSize(pageSize);
                request.setSort(sort);
                request.setSortName(sortName);
                try {
                    JdQueryGoodsResponse response = client.execute(request);
                    // Only code 200 updates the screen. Other codes and any exception leave the
                    // list and indicators unchanged, and exceptions are only printed.
                    if (response.getCode() == 200) {
                        final JFGoodsResp[] data = response.getData();

                        // The request runs on a worker thread, so list, adapter and view changes
                        // are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mData = data;
                                // Rows are appended on the UI thread. The no-data panel is shown
                                // when this page holds zero items; otherwise the list is shown.
                                for (int i = 0; i < mData.length; i++) {
                                    searchJDData.add(mData[i]);
                                }
                                mRecyclerAdapter.setJDData(searchJDData);
                                if (mData.length == 0) {
                                    qRefreshLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mShop_search_noData.setVisibility(View.VISIBLE);
                                    mIv_noData_icon.setVisibility(View.VISIBLE);
                                    mLl_noData_icon.setVisibility(View.VISIBLE);
                                } else {
                                    qRefreshLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mShop_search_noData.setVisibility(View.GONE);
                                    mIv_noData_icon.setVisibility(View.GONE);
                                    mLl_noData_icon.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        ).start();

    }

    private void requestTBSearchData(final String shopName) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                TaobaoClient client = new CustomTaobaoClient();
                TbkDgMaterialOptionalRequest req = new TbkDgMaterialOptionalRequest();
                req.setPage_no(pageIndex);
                req.setPage_size(pageSize);
                req.setSort(tbSort);
                req.setQ(shopName);
                // The "tgw_tb" preference must hold a number. Long.parseLong runs before the try
                // block, and the try block catches only ApiException.
                req.setAdzone_id(Long.parseLong(AppSPUtils.getValueFromPrefrences("tgw_tb","")));
                try {
                    TbkDgMaterialOptionalResponse response = client.execute(req);
                    // A success with a null response body shows the no-data panel. A response that
                    // is not a success changes nothing on screen.
                    if (response.isSuccess()) {
                        if (response.getTbk_dg_material_optional_response() != null) {
                            TbkDgMaterialOptionalResponse.TbkDgMaterialOptionalResponseBean.ResultListBean result_list = response.getTbk_dg_material_optional_response().getResult_list();
                            mMap_data = result_list.getMap_data();
                            // page captures this response's list, so the UI runnable appends it
                            // even if a later request replaces mMap_data first.
                            final List<TbkDgMaterialOptionalResponse.TbkDgMaterialOptionalResponseBean.ResultListBean.MapDataBean> page = mMap_data;
                            final List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> converted = new ArrayList<>();

                            // Convert each result into the bean type expected by the detail page
                            for(int i = 0; i< mMap_data.size(); i++){
                                TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean mapData = new TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean();
                                mapData.setShop_title(mMap_data.get(i).getShop_title());
                                if(mMap_data.get(i).getCoupon_amount()!=null){
                                    mapData.setCoupon_amount(Integer.parseInt(mMap_data.get(i).getCoupon_amount()));
                                }
                                mapData.setItem_id(mMap_data.get(i).getItem_id());
                                if(mMap_data.get(i).getCoupon_share_url()!=null){
                                    mapData.setCoupon_share_url(mMap_data.get(i).getCoupon_share_url());
                                }else{
                                    mapData.setCoupon_share_url(mMap_data.get(i).getUrl());
                                }
                                mapData.setZk_final_price(mMap_data.get(i).getZk_final_price());
                                mapData.setPict_url(mMap_data.get(i).getPict_url());
                                mapData.setTitle(mMap_data.get(i).getTitle());
                                mapData.setCoupon_start_fee(mMap_data.get(i).getCoupon_start_fee());
                                mapData.setCommission_rate(mMap_data.get(i).getCommission_rate());
                                mapData.setCategory_name(mMap_data.get(i).getCategory_name());
                                if(mMap_data.get(i).getSmall_images()!=null){
                                    List<String> small = mMap_data.get(i).getSmall_images().getString();
                                    List<String> string = new ArrayList<>();
                                    for(int m=0;m<small.size();m++){
                                        string.add(small.get(m));
                                    }
                                    TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean.SmallImagesBean mSmallImages = new TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean.SmallImagesBean();
                                    mSmallImages.setString(string);
                                    mapData.setSmall_images(mSmallImages);
                                }

                                converted.add(mapData);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The lists are appended on the UI thread. searchTBData is
                                    // appended in the same order as mTBList, which keeps click
                                    // positions aligned.
                                    mTBList.addAll(converted);
                                    searchTBData.addAll(page);
                                    mRecyclerAdapter.setTBData(searchTBData);
                                    // Any successful page that has a body shows the list,
                                    // including an empty page.
                                    qRefreshLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mShop_search_noData.setVisibility(View.GONE);
                                    mIv_noData_icon.setVisibility(View.GONE);
                                    mLl_noData_icon.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    qRefreshLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mShop_search_noData.setVisibility(View.VISIBLE);
                                    mIv_noData_icon.setVisibility(View.VISIBLE);
                                    mLl_noData_icon.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    }
                } catch (ApiException e) {
                    e.printStackTrace();

                }
            }
        }).start();

    }

    private void setLinstener() {
        // Clearing works only once a callback is registered. It hides the panel, empties the
        // in-memory list and chips, then has the callback clear the cache.
        mIv_clear_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sCBlistener != null) {
                    mLl_record.setVisibility(View.GONE);
                    historyRecordList.clear();
                    mRecord_flowLayout.removeAllViews();
                    sCBlistener.ClearOldData();
                }
            }
        });

        mIv_search_text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text box returns to the chip panels but leaves the adapter's rows
                // in place.
                mEt_search_text.setText("");
                mLl_record.setVisibility(View.VISIBLE);
                mLl_hotWord.setVisibility(View.VISIBLE);
                mLl_list.setVisibility(View.GONE);
            }
        });

        mEt_search_text.addTextChangedListener(new MyTextWatcher());
        mEt_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search on the IME search action or the enter key
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // The word is trimmed. Input that is all blanks becomes "", which
                    // saveWordAndRefresh handles by hiding the history panel without searching.
                    final String word = mEt_search_text.getText().toString().trim();
                    saveWordAndRefresh(word);
                    return true;
                }
                return false;
            }
        });
        // The cancel button's click is routed through the callback, whose Back implementation
        // finishes the activity.
        mBtn_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sCBlistener != null) {
                    sCBlistener.Back();
                }
            }
        });
    }

    private void saveWordAndRefresh(String word) {
        // Searching requires a registered callback and a non-empty word. Otherwise the history
        // panel is hidden and no request starts.
        if (sCBlistener != null && !word.equals("")) {
            mLl_record.setVisibility(View.VISIBLE);

            // At exactly 15 entries the last one is removed first. For example, with 15 words,
            // searching a new word "x" removes the entry at index 14 and inserts "x" at index 0,
            // so the count stays at 15.
            if (historyRecordList.size() == countOldDataSize) {
                if (historyRecordList.size() > 0) {
                    historyRecordList.remove(historyRecordList.size() - 1);
                }
            }

            // An existing word moves to the front instead of being duplicated. For example,
            // ["a","b","c"] and a search for "b" give ["b","a","c"].
            if (historyRecordList != null && !historyRecordList.contains(word)) {
                historyRecordList.add(0, word);
            } else {
                historyRecordList.remove(word);
                historyRecordList.add(0, word);
            }
            // History is persisted and the record chips are rebuilt before the search starts, so
            // the chips already show the new order.
            sCBlistener.SaveOldData(historyRecordList);
            initFlowLayoutAdapter(historyRecordList);
            mRecord_flowLayout.setAdapter(flowLayoutAdapter);
            // Setting the text fires MyTextWatcher, which shows the delete icon. The cursor is
            // then moved to the end of the restored word.
            mEt_search_text.setText(word);
            sCBlistener.Search(word);
            mEt_search_text.setCursorVisible(true);
            mEt_search_text.setSelection(mEt_search_text.getText().toString().length());
        } else {
            mLl_record.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Inside this case mSearchFrom has just been set to "jd", so only the JD branch runs.
            // It resets sortName and sort direction and highlights the "all" column before the
            // indicator is shown.
            case R.id.ll_tab_jd:
                mSearchFrom = "jd";
                mTv_tab_jd.setTextColor(getResources().getColor(R.color.black));
                mTv_tab_tb.setTextColor(getResources().getColor(R.color.recall_black));
                mTv_tab_jd_bg.setVisibility(View.VISIBLE);
                mTv_tab_tb_bg.setVisibility(View.INVISIBLE);
                if ("jd".equals(mSearchFrom)) {
                    sortName = null;
                    sort = "desc";
                } else {
                    tbSort = "_des";
                }
                mTv_type_all.setTextColor(getResources().getColor(R.color.black));
                mTv_type_count.setTextColor(getResources().getColor(R.color.recall_black));
                mTv_type_price.setTextColor(getResources().getColor(R.color.recall_black));
                qRefreshLayout.setRefreshing(true);
                break;
            case R.id.ll_tab_tb:

                // Mirrors the JD tab case; mSearchFrom is now "tb", so only tbSort is reset to
                // "_des".
                mSearchFrom = "tb";
                mTv_tab_tb.setTextColor(getResources().getColor(R.color.black));
                mTv_tab_jd.setTextColor(getResources().getColor(R.color.recall_black));
                mTv_tab_tb_bg.setVisibility(View.VISIBLE);
                mTv_tab_jd_bg.setVisibility(View.INVISIBLE);
                if ("jd".equals(mSearchFrom)) {
                    sortName = null;
                    sort = "desc";
                } else {
                    tbSort = "_des";
                }
                mTv_type_all.setTextColor(getResources().getColor(R.color.black));
                mTv_type_count.setTextColor(getResources().getColor(R.color.recall_black));
                mTv_type_price.setTextColor(getResources().getColor(R.color.recall_black));
                qRefreshLayout.setRefreshing(true);
                break;
            case R.id.tv_all:
                // The "all" column returns the current source to its default ordering: for JD no
                // sortName with "desc", for TB "_des".
                if ("jd".equals(mSearchFrom)) {
                    sortName = null;
                    sort = "desc";
                } else {
                    tbSort = "_des";
                }
                mTv_type_all.setTextColor(getResources().getColor(R.color.black));
                mTv_type_count.setTextColor(getResources().getColor(R.color.recall_black));
                mTv_type_price.setTextColor(getResources().getColor(R.color.recall_black));

                qRefreshLayout.setRefreshing(true);

                break;
            case R.id.tv_count:
                // Sales ordering: JD keeps whatever sort direction is current and sets sortName;
                // TB uses a fixed descending key.
                if ("jd".equals(mSearchFrom)) {
                    sortName = "inOrderCount30Days";
                } else {
                    tbSort = "total_sales_des";
                }
                mTv_type_all.setTextColor(getResources().getColor(R.color.recall_black));
                mTv_type_count.setTextColor(getResources().getColor(R.color.black));
                mTv_type_price.setTextColor(getResources().getColor(R.color.recall_black));
                qRefreshLayout.setRefreshing(true);

                break;
            case R.id.ll_price:
                // Each tap flips the price order. JD flips sort between "desc" and "asc" and swaps
                // the arrow icon; "desc" moves to "asc" with the up icon. For TB, any tbSort other
                // than "price_asc" becomes "price_asc", so "_des" becomes "price_asc", then
                // "price_des", then "price_asc" again.
                if ("jd".equals(mSearchFrom)) {
                    sortName = "price";
                    if (sort.equals("desc")) {
                        mIv_price_up_down.setImageDrawable(getResources().getDrawable(R.drawable.price_up));
                        sort = "asc";
                    } else {
                        mIv_price_up_down.setImageDrawable(getResources().getDrawable(R.drawable.price_down));
                        sort = "desc";
                    }
                } else {
                    if (tbSort.equals("price_asc")) {
                        tbSort = "price_des";
                    } else {
                        tbSort = "price_asc";
                    }

                }
                mTv_type_all.setTextColor(getResources().getColor(R.color.recall_black));
                mTv_type_count.setTextColor(getResources().getColor(R.color.recall_black));
                mTv_type_price.setTextColor(getResources().getColor(R.color.black));
                qRefreshLayout.setRefreshing(true);
                break;
            case R.id.tv_refresh:
                // The retry control makes the list container visible again and shows the
                // indicator; it does not touch the query or the sort fields.
                qRefreshLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                qRefreshLayout.setRefreshing(true);
                break;
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the cursor visible at the end of the text before every edit.
            mEt_search_text.setCursorVisible(true);
            mEt_search_text.setSelection(mEt_search_text.getText().toString().length());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete icon is visible only while the box holds at least one character.
            if (s.length() > 0) {
                mIv_search_text_delete.setVisibility(View.VISIBLE);
            } else {
                mIv_search_text_delete.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // Swallows the IndexOutOfBoundsException RecyclerView may throw when the data changes during layout
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Only onLayoutChildren differs from LinearLayoutManager; measuring and scrolling are
         * inherited unchanged.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds one list per source and decides at bind and count time which one to use from
     * mSearchFrom. Changing the source therefore changes which list is rendered on the next
     * notify.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        private List<JFGoodsResp> JDDataList = new ArrayList<>();
        private List<TbkDgMaterialOptionalResponse.TbkDgMaterialOptionalResponseBean.ResultListBean.MapDataBean> TBDataList = new ArrayList<>();
        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        /**
         * Keeps the caller's list reference, so rows appended to searchJDData later appear after
         * the next notify.
         */
        public void setJDData(List<JFGoodsResp> mSearchJDData) {
            JDDataList = mSearchJDData;
            notifyDataSetChanged();
        }

        public void setTBData(List<TbkDgMaterialOptionalResponse.TbkDgMaterialOptionalResponseBean.ResultListBean.MapDataBean> mSearchTBData) {
            TBDataList = mSearchTBData;
            notifyDataSetChanged();
        }

        /**
         * Once setJDData has shared a list, clearing here empties the caller's list too, not a
         * private copy.
         */
        public void clearJDData() {
            JDDataList.clear();
            notifyDataSetChanged();
        }

        public void clearTBData() {
            TBDataList.clear();
            notifyDataSetChanged();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(ShopSearchActivity.this).inflate(R.layout.search_data_item, null));

        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {

            if ("jd".equals(mSearchFrom)) {
                // Only the first image of a JD row is loaded, so the row needs at least one image
                // entry.
                UrlInfo[] imageList = JDDataList.get(position).getImageInfo().getImageList();
                GlideLoadNetImg(imageList[0].getUrl(), holder.mIv_search_shop_img);
                holder.mTv_search_shop_name.setText(JDDataList.get(position).getSkuName());
                holder.mTv_search_shop_shop_name.setText(JDDataList.get(position).getShopInfo().getShopName());
                holder.mTv_search_shop_month_count.setText("月销量" + JDDataList.get(position).getInOrderCount30Days());

                // The coupon label shows getDiscount's value, and the second price is price minus
                // discount through sub. For example, price 59.9 with discount 10.0 shows "10.0元券"
                // and 49.9.
                Coupon[] couponList = JDDataList.get(position).getCouponInfo().getCouponList();
                double discount = getDiscount(couponList, JDDataList.get(position).getPriceInfo().getPrice());
                holder.mTv_search_shop_coupon_price.setText(String.valueOf(discount) + "元券");
                holder.mTv_search_shop_post_coupon_price.setText(String.valueOf(sub(JDDataList.get(position).getPriceInfo().getPrice(), Double.valueOf(discount))));
                if (mOnItemClickListener != null) {
                    holder.mLl_search_shop_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens rather than when the row
                            // is bound, so it follows any later moves in the list.
                            int pos = holder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(holder.mLl_search_shop_item, pos);
                        }
                    });
                }
            } else {
                GlideLoadNetImg(TBDataList.get(position).getPict_url(), holder.mIv_search_shop_img);
                holder.mTv_search_shop_name.setText(TBDataList.get(position).getTitle());
                holder.mTv_search_shop_shop_name.setText(TBDataList.get(position).getShop_title());
                holder.mTv_search_shop_month_count.setText("月销量" + TBDataList.get(position).getVolume());
                // TB prices arrive as strings. With a coupon, "39.9" and "5" show "5元券" and 34.9;
                // without a coupon, the label shows zero and the raw final price is shown
                // unchanged.
                String coupon_amount = TBDataList.get(position).getCoupon_amount();
                String zk_final_price = TBDataList.get(position).getZk_final_price();
                if (coupon_amount != null) {
                    holder.mTv_search_shop_coupon_price.setText(coupon_amount + "元券");
                    holder.mTv_search_shop_post_coupon_price.setText(String.valueOf(sub(Double.valueOf(zk_final_price), Double.valueOf(coupon_amount))));
                } else {
                    holder.mTv_search_shop_coupon_price.setText("0" + "元券");
                    holder.mTv_search_shop_post_coupon_price.setText(zk_final_price);
                }
                if (mOnItemClickListener != null) {
                    holder.mLl_search_shop_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(holder.mLl_search_shop_item, pos);
                        }
                    });
                }
            }

        }

        @Override
        public int getItemCount() {
            // The count follows the same source switch as binding, so both must agree on which
            // list is in use.
            if ("jd".equals(mSearchFrom)) {
                return JDDataList.size();
            } else {
                return TBDataList.size();
            }
        }
    }

    /**
     * Callback the adapter uses to report a row click with that row's layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * content.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_search_shop_img;
        private TextView mTv_search_shop_name;
        private TextView mTv_search_shop_post_coupon_price;
        private TextView mTv_search_shop_coupon_price;
        private TextView mTv_search_shop_shop_name;
        private TextView mTv_search_shop_month_count;
        private LinearLayout mLl_search_shop_item;

        public ItemHolder(View view) {
            super(view);
            mIv_search_shop_img = view.findViewById(R.id.iv_search_shop_img);
            mTv_search_shop_name = view.findViewById(R.id.tv_search_shop_name);
            mTv_search_shop_post_coupon_price = view.findViewById(R.id.tv_search_shop_post_coupon_price);
            mTv_search_shop_coupon_price = view.findViewById(R.id.tv_search_shop_coupon_price);
            mTv_search_shop_shop_name = view.findViewById(R.id.tv_search_shop_shop_name);
            mTv_search_shop_month_count = view.findViewById(R.id.tv_search_shop_month_count);
            mLl_search_shop_item = view.findViewById(R.id.ll_search_shop_item);
        }

    }

    private void GlideLoadNetImg(String url, ImageView imageView) {
        // The same placeholder drawable is shown while loading and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)
                .error(R.drawable.bannner_place_holder);
        Glide.with(this)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    // Returns the discount of the first best (or unflagged) coupon if it applies to the price now, else 0
    private double getDiscount(Coupon[] couponList, double price) {
        Coupon coup = null;
        // A null coupon array means there is no discount.
        if (couponList == null) return 0.0;
        for (int i = 0; i < couponList.length; i++) {
            // The first coupon flagged best with value 1 decides the result. If any of its four
            // time bounds is null, its discount is returned without checks. Otherwise the price
            // must reach the quota and the current time in milliseconds must lie inside both the
            // claim window and the use window. For example, quota 99 with price 120 gives the
            // discount, while price 80 gives 0.0.
            if (couponList[i] != null && couponList[i].getIsBest() != null && couponList[i].getIsBest().intValue() == 1) {
                coup = couponList[i];

                if (coup.getGetStartTime() == null || coup.getGetEndTime() == null || coup.getUseStartTime() == null || coup.getUseEndTime() == null) {
                    return coup.getDiscount();
                }

                if (price >= coup.getQuota() && coup.getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= coup.getGetEndTime() && coup.getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= coup.getUseEndTime()) {
                    return coup.getDiscount();
                } else {
                    return 0.0;
                }

            } else if (couponList[i].getIsBest() == null) {
                coup = couponList[i];
                if (coup.getGetStartTime() != null && coup.getGetEndTime() != null && coup.getUseStartTime() != null && coup.getUseEndTime() != null
                        && price >= coup.getQuota() && coup.getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= coup.getGetEndTime() && coup.getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= coup.getUseEndTime()) {
                    return coup.getDiscount();
                } else {
                    return 0.0;
                }
            }
        }
        return 0.0;
    }

    private double sub(Double q, Double j) {
        // Going through Double.toString avoids binary rounding errors; for example, 0.3 minus 0.1
        // gives 0.2 here, while plain double subtraction gives 0.19999999999999998.
        BigDecimal bd1 = new BigDecimal(Double.toString(q));
        BigDecimal bd2 = new BigDecimal(Double.toString(j));
        return bd1.subtract(bd2).doubleValue();
    }
}
