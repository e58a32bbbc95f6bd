/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list, with a row of tabs that
 * filters orders by rebate state. Each page comes from /getOrderInfo, which is sent the stored
 * user name, a lastid cursor, a page size and the state filter. The parsed page is appended to one
 * list that the adapter shares. The lastId and refreshOrLoad fields tie the flow together:
 * onRefresh resets the cursor and the list, onLoad asks for the next page unless the end was
 * reached, and every completion path stops whichever indicator refreshOrLoad names. Rows for shop
 * 0 take their image from the order data; other rows fetch a JD goods image by sku on a background
 * thread and draw it only if the row's view still carries that sku as its tag.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.JDLM.DingDanXia.CustomDDXClient;
import com.evvanex.game.max.JDLM.DingDanXia.Request.JdQueryGoodsRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Response.JdQueryGoodsResponse;
import com.evvanex.game.max.R;
import com.google.gson.Gson;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils.HttpClientCall_Shop_Back;
import com.hyphenate.easeui.bean.OrderDetailBean;
import com.hyphenate.easeui.bean.OrderDetailOrderBean;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.JFGoodsResp;

/**
 * @describe：订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, QRefreshLayout.OnRefreshListener, QRefreshLayout.OnLoadListener {

    private ImageView mIv_back;
    private TextView mTv_all, tv_rebate, tv_unRebate;
    private QRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    private List<String> mSkuIdList = new ArrayList<>();
    /**
     * Filled by the list version of ruquestJDImgBySkuId with one entry per requested sku, in
     * request order. An empty string marks a sku with no image. Entries are only ever appended.
     */
    private List<String> mJdImgList = new ArrayList<>();
    /**
     * Latest page returned by the server; replaced on every ok response.
     */
    private List<OrderDetailBean.DataBean> mData;//订单数据
    /**
     * All pages loaded since the last refresh, in arrival order. After the first setData the
     * adapter holds this very list object, so clearing it or appending to it changes what the
     * adapter shows once the adapter is notified.
     */
    private List<OrderDetailBean.DataBean> mOrderData = new ArrayList<>();//订单数据
    private int count = -1;
    private String mSubstring;
    private Context mContext;
    /**
     * Sent unchanged on every request, so a new value only affects pages requested after it is
     * set.
     */
    private int state = 0;//0-全部，1-未返利订单，2-已返利订单
    /**
     * Number of orders asked for per request.
     */
    private int pagesize = 15;
    /**
     * Paging cursor sent as lastid. 0 asks for the first page. After a non-empty page it holds the
     * id of that page's last order. -1 records that an empty page came back, which makes onLoad
     * stop requesting.
     */
    private int lastId = 0;
    /**
     * Set by onRefresh and onLoad just before they request, and read on every completion path to
     * decide whether to stop the refresh indicator or the loading one.
     */
    private int refreshOrLoad = 0;// 0刷新，1加载


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mContext = this;
        // initView must run first because the response handlers use mRecyclerAdapter and
        // mRefreshLayout. The first load runs with refreshOrLoad 0 and lastId 0, so it finishes
        // like a refresh.
        initView();
        initOrderData();
    }

    private void initView() {
        this.mIv_back = (ImageView) findViewById(R.id.iv_back);
        this.mTv_all = (TextView) findViewById(R.id.tv_all);
        // The all tab starts highlighted to match the initial state of 0.
        mTv_all.setTextColor(getResources().getColor(R.color.order_main_color));
        this.tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        this.tv_unRebate = (TextView) findViewById(R.id.tv_unRebate);
        mRefreshLayout = (QRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setAutoLoad(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerAdapter = new RecyclerAdapter();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mIv_back.setOnClickListener(this);
        mTv_all.setOnClickListener(this);
        tv_rebate.setOnClickListener(this);
        tv_unRebate.setOnClickListener(this);
    }


    /**
     * Requests one page using the current lastId, pagesize and state. Every part after the first
     * starts with '&', so with lastId 30 the parts join to
     * userid=<name>&lastid=30&pagesize=15&state=0.
     */
    private void initOrderData() {
        /***
         * 获取订单详情的接口
         */
        // 传递userid获取订单信息
        ArrayList<String> dataAl = new ArrayList<String>();
        dataAl.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        dataAl.add("&lastid=" + String.valueOf(lastId));
        dataAl.add("&pagesize=" + String.valueOf(pagesize));
        dataAl.add("&state=" + String.valueOf(state));
        HttpClientCall_Shop_Back httpRegisterAction = new HttpClientCall_Shop_Back("/getOrderInfo", dataAl,
                new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary msg) {
                        String json = msg.msg.toString();
                        // The body is parsed with Gson, and its msg field decides which path
                        // follows.
                        OrderDetailBean orderDetailBean = new Gson().fromJson(json, OrderDetailBean.class);
                        final String resultMsg = orderDetailBean.getMsg();
                        // Only a "ok" msg updates the list. Any other response stops the running
                        // indicator and shows a message.
                        if ("ok".equals(resultMsg)) {
                            mData = orderDetailBean.getData();
                            // An empty page means the end of the data. lastId becomes -1 so that
                            // onLoad does not ask again, and the list is set again with no new
                            // rows.
                            if (mData.size() == 0) {
                                // 没有数据了
                                lastId = -1;
                                OrderDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        mRecyclerAdapter.setData(mOrderData);
                                        // 完成刷新
                                        if (refreshOrLoad == 0) {
                                            mRefreshLayout.setRefreshing(false);
                                        } else {
                                            // 完成加载
                                            mRefreshLayout.setLoading(false);
                                        }
                                    }
                                });
                            } else {
                                // The last order's id becomes the cursor for the next request.
                                lastId = mData.get(mData.size() - 1).getId();
                                // A local reference is captured because mData is a field that the
                                // next response may replace before this Runnable runs on the UI
                                // thread.
                                final List<OrderDetailBean.DataBean> page = mData;
                                OrderDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Appending inside the UI-thread Runnable keeps every
                                        // change to the list the adapter reads on the main thread.
                                        for (int i = 0; i < page.size(); i++) {
                                            mOrderData.add(page.get(i));

                                        }
                                        mRecyclerAdapter.setData(mOrderData);
                                        // 完成刷新
                                        if (refreshOrLoad == 0) {
                                            mRefreshLayout.setRefreshing(false);
                                        } else {
                                            // 完成加载
                                            mRefreshLayout.setLoading(false);
                                        }
                                    }
                                });

                            }

                        } else {
                            // Any msg other than ok, a null one included, takes this path.
                            finishWithError();
                        }
                    }

                    @Override
                    public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary msg) {
                        // A failed HTTP call is handled the same way as a reply that is not ok.
                        finishWithError();
                    }
                });
        httpRegisterAction.get();


    }

    /**
     * Shows a load-failure toast and stops the indicator for the current mode. lastId and the list
     * stay as they were, so a later load asks for the same cursor again.
     */
    private void finishWithError() {
        OrderDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                if (refreshOrLoad == 0) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mRefreshLayout.setLoading(false);
                }
            }
        });
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Runs 500 ms later through a Handler on the current thread. Resetting lastId to 0 also
        // clears a -1 end marker, so a refresh always starts from the first page.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshOrLoad = 0;
                lastId = 0;
                mOrderData.clear();
                // Because the adapter holds the same list after the first setData, this redraws
                // the list empty while the first page is fetched.
                mRecyclerAdapter.notifyDataSetChanged();
                initOrderData();
            }
        }, 500);
    }

    // 上拉加载
    @Override
    public void onLoad() {
        // After 500 ms, requests the next page at the current cursor. When lastId is -1 it makes
        // no request; it only stops the loading indicator and tells the user there is no more
        // data.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshOrLoad = 1;
                // refreshOrLoad is set to 1 before this check, so a later completion stops the
                // loading indicator rather than the refresh one.
                if (lastId != -1) {
                    initOrderData();
                } else {
                    mRefreshLayout.setLoading(false);
                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        }, 500);
    }

    //请求京东的图片
    private void ruquestJDImgBySkuId(final List<String> skuIdList) {
        //1.拼接字符串，得到请求参数
        StringBuilder stringBuilder = new StringBuilder();
        // Builds a comma-separated sku string. [a, b, c] first becomes 'a,b,c,' and then 'a,b,c'
        // after the trailing comma is cut. A single sku is appended with no comma, and an empty
        // list gives an empty string.
        for (int i = 0; i < skuIdList.size(); i++) {
            if (skuIdList.size() == 1) {
                stringBuilder.append(skuIdList.get(i));
            } else {
                stringBuilder.append(skuIdList.get(i) + ",");
            }
        }
        // 2.去除末尾的逗号，
        String queryStr = stringBuilder.toString();
        if (queryStr.endsWith(",")) {
            // mSubstring is written here before the thread starts and is read inside the thread.
            mSubstring = queryStr.substring(0, queryStr.length() - 1);
        } else {
            mSubstring = queryStr;
        }
        //子线程
        new Thread(new Runnable() {
            public JFGoodsResp[] mData1;

            @Override
            public void run() {
                JdQueryGoodsRequest request = new JdQueryGoodsRequest();
                request.setSkuIds(mSubstring);
                try {
                    JdQueryGoodsResponse response = new CustomDDXClient().execute(request);
                    if (response.getCode() == 200) {
                        mData1 = response.getData();//获取商品信息，(因为有多个商品,所以这里是数组)
                        // jfGoodsResps is indexed like skuIdList, so results are matched back to
                        // request order whatever order the response uses. If two results share a
                        // sku, the later one wins; a sku with no result stays null.
                        JFGoodsResp[] jfGoodsResps = new JFGoodsResp[skuIdList.size()];
                        // 按skuIdList的顺序匹配商品
                        for (int i = 0; i < skuIdList.size(); i++) {
                            for (int j = 0; j < mData1.length; j++) {
                                if (skuIdList.get(i).equals(String.valueOf(mData1[j].getSkuId()))) {
                                    jfGoodsResps[i] = mData1[j];
                                }
                            }
                            // Each sku adds exactly one entry to mJdImgList: an empty string when
                            // there is no result or no image info, and otherwise the first image
                            // URL.
                            if (jfGoodsResps[i] == null) {
                                mJdImgList.add("");
                            } else if (jfGoodsResps[i].getImageInfo() == null) {
                                mJdImgList.add("");
                            } else {
                                String url = jfGoodsResps[i].getImageInfo().getImageList()[0].getUrl();
                                mJdImgList.add(url);
                            }

                        }
                        // Sets the shared order list on the adapter again and stops the indicator
                        // for the current mode.
                        OrderDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerAdapter.setData(mOrderData);
                                // 完成刷新
                                if (refreshOrLoad == 0) {
                                    mRefreshLayout.setRefreshing(false);
                                } else {
                                    // 完成加载
                                    mRefreshLayout.setLoading(false);
                                }
                            }
                        });


                    }
                } catch (Exception e) {
                    // Any exception is only printed, and no UI update follows it. A response code
                    // other than 200 also leaves the UI untouched.
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                mTv_all.setTextColor(getResources().getColor(R.color.order_main_color));
                tv_rebate.setTextColor(getResources().getColor(R.color.black));
                tv_unRebate.setTextColor(getResources().getColor(R.color.black));
                state = 0;
                // Only the colours, state and the indicator change here. This method sends no
                // request, so the new filter applies from the next initOrderData call.
                mRefreshLayout.setRefreshing(true);
                break;
            case R.id.tv_rebate:
                mTv_all.setTextColor(getResources().getColor(R.color.black));
                tv_rebate.setTextColor(getResources().getColor(R.color.order_main_color));
                tv_unRebate.setTextColor(getResources().getColor(R.color.black));
                state = 2;
                mRefreshLayout.setRefreshing(true);
                break;
            case R.id.tv_unRebate:
                mTv_all.setTextColor(getResources().getColor(R.color.black));
                tv_rebate.setTextColor(getResources().getColor(R.color.black));
                tv_unRebate.setTextColor(getResources().getColor(R.color.order_main_color));
                state = 1;
                mRefreshLayout.setRefreshing(true);
                break;
            default:
                break;
        }
    }

    //解决精度问题的乘法
    public double mul(double v1, double v2) {
        // Multiplies BigDecimals built from each double's decimal string, so 0.1 times 3 gives 0.3
        // rather than the 0.30000000000000004 of plain double multiplication. The product is then
        // turned back into a double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }


    /**
     * Loads the URL through Glide, showing the banner placeholder both while loading and when
     * loading fails.
     */
    private void GlideLoadNetImg(String imgUrl, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)
                .error(R.drawable.bannner_place_holder);
        Glide.with(mContext)
                .load(imgUrl)
                .apply(options)
                .into(iv);
    }

    //通过skuId请求京东的图片
    private void ruquestJDImgBySkuId(final String skuId, final ImageView iv_order_detail_shop_img) {
        // Queries JD goods for one sku on a new thread and posts the outcome to the UI thread.
        // Each posted Runnable first compares the sku with the view's tag and returns if the two
        // differ, because the holder may have been bound to another order while the request ran.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final JdQueryGoodsRequest request = new JdQueryGoodsRequest();
                request.setSkuIds(skuId);
                try {
                    JdQueryGoodsResponse response = new CustomDDXClient().execute(request);
                    // With any other code nothing is posted, and the view keeps whatever it
                    // showed.
                    if (response.getCode() == 200) {
                        final JFGoodsResp[] mData = response.getData();
                        // Only the first result is inspected. A null or empty result or a first
                        // result without images shows the placeholder.
                        if (mData == null || mData.length == 0 || mData[0].getImageInfo() == null || mData[0].getImageInfo().getImageList().length == 0) {
                            OrderDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!skuId.equals(iv_order_detail_shop_img.getTag(R.id.iv_order_detail_shop_img))) {
                                        return;
                                    }
                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.drawable.bannner_place_holder)
                                            .error(R.drawable.bannner_place_holder);
                                    // Loads the placeholder drawable itself, so a recycled view's
                                    // previous image is replaced rather than left in place.
                                    Glide.with(mContext)
                                            .load(R.drawable.bannner_place_holder)
                                            .apply(options)
                                            .into(iv_order_detail_shop_img);
                                }
                            });
                        } else {
                            OrderDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!skuId.equals(iv_order_detail_shop_img.getTag(R.id.iv_order_detail_shop_img))) {
                                        return;
                                    }
                                    // The emptiness checks above guarantee that the first result
                                    // and its first image exist.
                                    GlideLoadNetImg(mData[0].getImageInfo().getImageList()[0].getUrl(), iv_order_detail_shop_img);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Renders dataList. setData stores the caller's list itself rather than a copy, so later
     * changes to that list show after the next notify.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {

        /**
         * Starts as the adapter's own empty list and is replaced by the first setData.
         */
        private List<OrderDetailBean.DataBean> dataList = new ArrayList<>();
        public OnItemClickListener mOnItemClickListener;


        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }


        /**
         * Called after each page arrives, so every row is bound again, not just the new ones.
         */
        public void setData(List<OrderDetailBean.DataBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        /**
         * Empties the list it holds, which after setData is the activity's mOrderData as well.
         */
        public void clearData() {
            dataList.clear();
            notifyDataSetChanged();
        }


        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.order_detail_item, null));
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            // shop picks the branch below, and order is a JSON string that is parsed again on
            // every bind.
            int shop = dataList.get(position).getShop();
            String order = dataList.get(position).getOrder();
            OrderDetailOrderBean orderDetailOrderBean = new Gson().fromJson(order, OrderDetailOrderBean.class);
            holder.tv_order_detail_number.setText(dataList.get(position).getOrderid());
            if (shop == 0) {//0 代表淘宝
                String item_img = orderDetailOrderBean.getItem_img();
                // 图片地址可能缺少协议头
                if (!item_img.startsWith("http")) {
                    item_img = "https:" + item_img;
                }
                // Clearing the tag makes any JD request still running for this recycled view fail
                // its sku check, so it cannot overwrite this image.
                holder.mIv_order_detail_shop_img.setTag(R.id.iv_order_detail_shop_img, null);
                GlideLoadNetImg(item_img, holder.mIv_order_detail_shop_img);
                holder.mTv_order_detail_shop_name.setText(orderDetailOrderBean.getItem_title());
                holder.tv_order_detail_channel.setText("淘宝");
                holder.tv_order_detail_money.setText(orderDetailOrderBean.getAlipay_total_price() + "元");
                holder.tv_order_detail_number.setText(dataList.get(position).getOrderid());
                StringBuilder stringBuilder = new StringBuilder(dataList.get(position).getNDate());
                // Each insert offset counts the separators already added, so '123456789012'
                // becomes '1234-56-78 90:12'. The source needs at least 10 characters, or insert
                // throws StringIndexOutOfBoundsException.
                stringBuilder.insert(4, "-").insert(7, "-").insert(10, " ").insert(13, ":");
                holder.tv_order_detail_time.setText(stringBuilder.toString());
                // Shows half of pub_share_pre_fee to two decimals; for example a fee of 3.7 is
                // shown as 1.85.
                holder.tv_order_detail_rebate_money.setText(String.valueOf(String.format("%.2f", mul(Double.valueOf(orderDetailOrderBean.getPub_share_pre_fee()), 0.5))));

            } else {//1 代表京东

                // Every bind of a JD row starts its own thread and goods request. The image is
                // loaded into the holder's ImageView when that request returns, unless the view
                // has since been bound to another sku.
                holder.mIv_order_detail_shop_img.setTag(R.id.iv_order_detail_shop_img, String.valueOf(orderDetailOrderBean.getSkuId()));
                ruquestJDImgBySkuId(String.valueOf(orderDetailOrderBean.getSkuId()), holder.mIv_order_detail_shop_img);
                holder.mTv_order_detail_shop_name.setText(orderDetailOrderBean.getSkuName());
                holder.tv_order_detail_channel.setText("京东");
                holder.tv_order_detail_money.setText(String.valueOf(orderDetailOrderBean.getEstimateCosPrice()) + "元");
                holder.tv_order_detail_number.setText(dataList.get(position).getOrderid());
                StringBuilder stringBuilder = new StringBuilder(dataList.get(position).getNDate());
                stringBuilder.insert(4, "-").insert(7, "-").insert(10, " ").insert(13, ":");
                holder.tv_order_detail_time.setText(stringBuilder.toString());
                // Same halving rule as the other branch, applied to estimateFee.
                holder.tv_order_detail_rebate_money.setText(String.valueOf(String.format("%.2f", mul(Double.valueOf(orderDetailOrderBean.getEstimateFee()), 0.5))));


            }
            // Any state outside 1 to 4 leaves the view's existing text in place.
            if (dataList.get(position).getState() == 1) {
                holder.tv_order_detail_state.setText("已下单");
            } else if (dataList.get(position).getState() == 2) {
                holder.tv_order_detail_state.setText("已返利");
            } else if (dataList.get(position).getState() == 3) {
                holder.tv_order_detail_state.setText("退款订单");
            } else if (dataList.get(position).getState() == 4) {
                holder.tv_order_detail_state.setText("无效订单");
            }


            // A click handler is attached only if a listener was set before this bind.
            if (mOnItemClickListener != null) {
                holder.mLl_order_detail_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, so it reflects any moves
                        // since the bind.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.mLl_order_detail_item, pos);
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
     * Looks up every row view once, when the holder is created, so each bind only sets values.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLl_order_detail_item;
        private ImageView mIv_order_detail_shop_img;
        private TextView mTv_order_detail_shop_name, tv_order_detail_channel, tv_order_detail_money, tv_order_detail_number, tv_order_detail_time, tv_order_detail_state, tv_order_detail_rebate_money;

        public ItemHolder(View itemView) {
            super(itemView);
            this.mLl_order_detail_item = (LinearLayout) itemView.findViewById(R.id.ll_order_detail_item);
            this.mIv_order_detail_shop_img = (ImageView) itemView.findViewById(R.id.iv_order_detail_shop_img);
            this.mTv_order_detail_shop_name = (TextView) itemView.findViewById(R.id.tv_order_detail_shop_name);
            this.tv_order_detail_channel = (TextView) itemView.findViewById(R.id.tv_order_detail_channel);
            this.tv_order_detail_money = (TextView) itemView.findViewById(R.id.tv_order_detail_money);
            this.tv_order_detail_number = (TextView) itemView.findViewById(R.id.tv_order_detail_number);
            this.tv_order_detail_time = (TextView) itemView.findViewById(R.id.tv_order_detail_time);
            this.tv_order_detail_rebate_money = (TextView) itemView.findViewById(R.id.tv_order_detail_rebate_money);
            this.tv_order_detail_state = (TextView) itemView.findViewById(R.id.tv_order_detail_state);

        }
    }

    /**
     * Receives the clicked row's layout and its position at click time.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }
}
