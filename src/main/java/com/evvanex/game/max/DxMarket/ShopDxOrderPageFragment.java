/*
 * Shows one tab of the user's shop orders. It pages orders and their goods from "/shop/orderLogs",
 * filtered by the "index" argument, into a single-column RecyclerView. Each page appends orders to
 * mOrders and merges goods into mGoodsMap by gid, so a row is bound by looking up its order's
 * goods entry. Paging follows lastid, the id of the last order received, and isHaveData stops
 * requests after an empty page. Row taps go through OnItemClickListener to a confirm-receipt POST
 * or to ShopDxOrderDetail, whose result can trigger the same confirm.
 */
package com.evvanex.game.max.DxMarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.DxMarket.bean.ShopOrderLogs;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseImageView;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class ShopDxOrderPageFragment extends Fragment implements QRefreshLayout.OnRefreshListener, QRefreshLayout.OnLoadListener {
    private RecyclerView recyclerView;
    private View mView;
    private QRefreshLayout qRefreshLayout;
    private List<String> datas = new ArrayList<>();
    private RecyclerAdapter adapter;
    /**
     * Request code used when starting ShopDxOrderDetail; onActivityResult acts only on results
     * carrying it.
     */
    private static int request_order_detail_back = 222;
    /**
     * Prefix put before each goods cover path; it is replaced by every loaded page and stays null
     * until the first one, so images are skipped until then.
     */
    private String mGoodImageBaseUrl;


    /**
     * Caches the views of one item_shop_dx_order row so each bind reuses them instead of searching
     * the row again.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView mTv_shop_dx_order_item_time;
        private TextView mTv_shop_dx_order_item_state;
        private TextView mTv_shop_dx_order_item_title;
        private TextView mTv_shop_dx_order_item_price;
        private TextView mTv_shop_dx_order_item_num;
        private TextView mTv_shop_dx_order_item_total;
        private TextView mTv_shop_dx_order_item_all_money;
        private Button mBtn_shop_dx_order_item_good_confirm;
        private Button mBtn_shop_dx_order_item_good_remind;
        private LinearLayout mLl_shop_dx_order_root;
        private EaseImageView mIv_order_shop_img;

        public ItemHolder(View itemView) {
            super(itemView);
            mTv_shop_dx_order_item_time = (TextView) itemView.findViewById(R.id.tv_shop_dx_order_item_time);
            mTv_shop_dx_order_item_state = (TextView) itemView.findViewById(R.id.tv_shop_dx_order_item_state);
            mTv_shop_dx_order_item_title = (TextView) itemView.findViewById(R.id.tv_shop_dx_order_item_title);
            mTv_shop_dx_order_item_price = (TextView) itemView.findViewById(R.id.tv_shop_dx_order_item_price);
            mTv_shop_dx_order_item_num = (TextView) itemView.findViewById(R.id.tv_shop_dx_order_item_num);
            mTv_shop_dx_order_item_total = (TextView) itemView.findViewById(R.id.tv_shop_dx_order_item_total);
            mTv_shop_dx_order_item_all_money = (TextView) itemView.findViewById(R.id.tv_shop_dx_order_item_all_money);
            mBtn_shop_dx_order_item_good_confirm = (Button) itemView.findViewById(R.id.btn_shop_dx_order_item_good_confirm);
            mBtn_shop_dx_order_item_good_remind = (Button) itemView.findViewById(R.id.btn_shop_dx_order_item_good_remind);
            mLl_shop_dx_order_root = (LinearLayout) itemView.findViewById(R.id.ll_shop_dx_order_root);
            mIv_order_shop_img = (EaseImageView) itemView.findViewById(R.id.iv_order_shop_img);
        }
    }

    /**
     * Reads straight from the fragment's mOrders and mGoodsMap, so any change to those lists must
     * be followed by notifyDataSetChanged to appear on screen.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        public OnItemClickListener mOnItemClickListener;
        private Double mDiscount;

        /**
         * Must be set before any row can be tapped, because every click handler in
         * onBindViewHolder calls mOnItemClickListener directly.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_dx_order, null);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, final int position) {

            // The goods shown in a row come from mGoodsMap by the order's gid; when no entry
            // exists, the image, title and price views are left as they were.
            String gid = mOrders.get(position).getGid();
            ShopOrderLogs.DataBean.GoodsBean goodsBean = mGoodsMap.get(gid);

            if (goodsBean != null) {
                String cover = goodsBean.getCover();
                // The image loads only when both the base URL and the cover are present; the URL
                // is a plain concatenation, e.g. a base ending in "/img/" plus "a.jpg".
                if (mGoodImageBaseUrl != null && cover != null) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.bannner_place_holder)
                            .error(R.drawable.bannner_place_holder);

                    Glide.with(ShopDxOrderPageFragment.this.getActivity())
                            .load(mGoodImageBaseUrl + cover)
                            .apply(options)
                            .into(holder.mIv_order_shop_img);
                }

                holder.mTv_shop_dx_order_item_title.setText(goodsBean.getTitle());

                // The unit price comes from the goods entry through DxUserMethod.fentoyuan, while
                // the row total below uses the order's own money, not price times count.
                String MoneyStr = DxUserMethod.fentoyuan(goodsBean.getMoney());
                holder.mTv_shop_dx_order_item_price.setText("¥ " + MoneyStr);

            }

            // getStrState returns an empty label for any status other than 1, 2 or 3.
            holder.mTv_shop_dx_order_item_state.setText(getStrState(mOrders.get(position).getStatus()));
            holder.mTv_shop_dx_order_item_num.setText("× " + mOrders.get(position).getNum());
            holder.mTv_shop_dx_order_item_total.setText("共" + mOrders.get(position).getNum() + "件");

            String CashStr = DxUserMethod.fentoyuan(mOrders.get(position).getMoney());
            holder.mTv_shop_dx_order_item_all_money.setText("¥ " + CashStr);

            String timeStr = DxUserMethod.timeStamp2Date(mOrders.get(position).getTime(), "yyyy-MM-dd HH:mm:ss", true);
            holder.mTv_shop_dx_order_item_time.setText(timeStr);


            // Runs on every bind, so a recycled row never keeps buttons from its previous status;
            // only status 2 shows the confirm button.
            setButtonVisibility(holder.mBtn_shop_dx_order_item_good_confirm, holder.mBtn_shop_dx_order_item_good_remind,
                    mOrders.get(position).getStatus());

            //确认收货
            holder.mBtn_shop_dx_order_item_good_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time, so it indexes mOrders as it was when
                    // the row was last bound.
                    mOnItemClickListener.onItemClick(null, position, click_confirm);
                }
            });

            //提醒发货
            holder.mBtn_shop_dx_order_item_good_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(null, position, click_remind);
                }
            });

            //进入item 条目
            holder.mLl_shop_dx_order_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // click_root makes the listener open the order detail screen.
                    mOnItemClickListener.onItemClick(null, position, click_root);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mOrders.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in mView because onViewCreated finds its children through this reference.
        mView = inflater.inflate(R.layout.fragment_page_shop_dx_order, null);

        return mView;
    }

    private int mIndex;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with an arguments Bundle holding "index", as
        // ShopDxOrderQuery's pager does; 0 is the all-orders tab and 1 to 3 are status filters.
        mIndex = getArguments().getInt("index");
        // A lastid of 0 makes the first request omit the cursor and fetch the first page.
        lastid = 0;

        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        qRefreshLayout = (QRefreshLayout) mView.findViewById(R.id.refreshLayout);

        qRefreshLayout.setOnRefreshListener(this);
        qRefreshLayout.setOnLoadListener(this);
        // The spinner stays on until the first response either delivers orders or reports an empty
        // page.
        qRefreshLayout.setRefreshing(true);

        adapter = new RecyclerAdapter();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // With one span this acts as a plain vertical list.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Dispatches row taps by requestFlag: confirm posts receipt for the order at that
        // position, and root opens its detail.
        adapter.setOnItemClickListener(new ShopDxOrderPageFragment.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int requestFlag) {
                if (requestFlag == click_confirm) {//确认收货
                    confirmGetGood(mOrders.get(position));

                } else if (requestFlag == click_remind) {//提醒发货

                } else if (requestFlag == click_root) {//进入商品详情
                    goDxOrderDetail(position);
                }
            }

            @Override
            public void onShareClick(View view, int position) {

            }
        });

        // Loads the first page for this tab's status.
        getDxShopOrderData(mIndex);

    }

    /**
     * Sends the goods, the order, its list position and the image base URL; the position returns
     * as "order_index" so onActivityResult can find the same order.
     */
    private void goDxOrderDetail(int position) {
        FragmentActivity activity = getActivity();
        if (activity ==null)return;

        Intent intent = new Intent(activity, ShopDxOrderDetail.class);

        ShopOrderLogs.DataBean.ListBean listBean = mOrders.get(position);

        // This extra is null when the order's gid has no goods entry.
        intent.putExtra("good_info",mGoodsMap.get(listBean.getGid()));

        intent.putExtra("order_info", listBean);

        intent.putExtra("order_index", position);

        intent.putExtra("image_base_url", mGoodImageBaseUrl);

        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, request_order_detail_back);

    }



    /**
     * Posts the order id to "/shop/confirmReceive" with user id and token from preferences, then
     * updates the list locally on success without reloading it.
     */
    private void confirmGetGood(final ShopOrderLogs.DataBean.ListBean bean) {
        final Activity activity = getActivity();
        if (activity == null || bean ==null) return;

        List<String> list = new ArrayList<>();
        // The second entry carries its own "&" separator, as in the paging request.
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        FormBody.Builder params = new FormBody.Builder();
        params.add("orderid", bean.getOrder_id());
        new HttpClientCall_Back(activity, "/shop/confirmReceive", list, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back_data) {

                Integer back_dataerrorcode = back_data.errorcode;
                if (back_dataerrorcode == 0) {
                            Toast.makeText(activity, "已确认收货", Toast.LENGTH_SHORT).show();

                            // On the all-orders tab the order stays and shows status 3; on a
                            // filtered tab it no longer matches, so it is removed, e.g. confirming
                            // on the shipped tab drops the row.
                            if (mIndex == 0) {
                                bean.setStatus(3);
                            } else {
                                mOrders.remove(bean);
                            }
                            // A full refresh is needed because removal shifts positions, and the
                            // click handlers use positions captured at bind time.
                            adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onback_error(HttpBackType back_data) {
                // Failures show the server's message as a toast.
                Toast.makeText(activity, back_data.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void isClick() {

            }
        }).post(params);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Values passed as requestFlag to tell which part of a row was tapped.
     */
    private static int click_confirm = 0;
    private static int click_remind = 1;
    private static int click_root = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == request_order_detail_back) {
                // A click type of 1 from the detail screen means confirm receipt; the default 0
                // does nothing.
                int click_type = data.getIntExtra("good_click_type", 0);

                if (click_type == 1) {

                    // This is the position goDxOrderDetail sent; -1 means the extra is absent. The
                    // index is used against mOrders as it stands now.
                    int index = data.getIntExtra("order_index", -1);
                    if (index != -1) {
                        if (mOrders != null) {
                            ShopOrderLogs.DataBean.ListBean listBean = mOrders.get(index);
                            if (listBean != null) {

                                confirmGetGood(listBean);
                            }


                        }

                    }
                }
            }
        }
    }

    /**
     * mOrders holds every page received, in server order; mGoodsMap holds goods by gid, shared
     * across all pages.
     */
    List<ShopOrderLogs.DataBean.ListBean> mOrders = new ArrayList<>();
    Map<String, ShopOrderLogs.DataBean.GoodsBean> mGoodsMap = new HashMap<>();

    /**
     * Cleared after an empty page, after which getDxShopOrderData only shows a toast; no shown
     * code sets it back to true.
     */
    private boolean isHaveData =true;
    /**
     * Cursor for paging; 0 means no page has been received yet.
     */
    private int lastid = 0;

    private void getDxShopOrderData(int index) {

        // Once no more data is known, no request is sent and the loading indicator is hidden.
        if (!isHaveData){
            if (getActivity()!=null){
                Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                qRefreshLayout.setLoading(false);
            }
            return;
        }

        List<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        // The status sent is the tab index itself.
        list.add("&status=" + index);

        // e.g. after a page whose last order has id 57, the next request adds "&lastid=57".
        if (lastid !=0){
            list.add("&lastid=" + lastid);
        }

        new HttpClientCall_Back("/shop/orderLogs", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back_data) {

                Integer back_dataerrorcode = back_data.errorcode;
                if (back_dataerrorcode == 0) {
                    try {
                        // Parses the whole response body; a missing data section or list throws
                        // inside the try and is only logged.
                        ShopOrderLogs shopOrderLogs = JSON.parseObject(back_data.allmsg, ShopOrderLogs.class);
                        if (shopOrderLogs == null)return;
                        List<ShopOrderLogs.DataBean.ListBean> listBeans = shopOrderLogs.getData().getList();
                        List<ShopOrderLogs.DataBean.GoodsBean> goodsBeans = shopOrderLogs.getData().getGoods();

                            // An empty page stops both indicators and turns off further requests.
                            if (listBeans.size() <= 0){
                                Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                                qRefreshLayout.setLoading(false);
                                qRefreshLayout.setRefreshing(false);
                                isHaveData =false;
                                return;
                            }
                        // The cursor moves to the id of the last order in this page.
                        lastid = listBeans.get(listBeans.size()-1).getId();
                        mOrders.addAll(listBeans);

                        mGoodImageBaseUrl = shopOrderLogs.getData().getImgBaseUrl();
                        for (ShopOrderLogs.DataBean.GoodsBean bean : goodsBeans) {
                            // A gid seen in an earlier page is overwritten by the newer goods
                            // entry.
                            mGoodsMap.put(bean.getGid(), bean);
                        }

                        if (qRefreshLayout.isRefreshing()) {
                            qRefreshLayout.setRefreshing(false);
                        }

                        // If the fragment is detached, the data is stored but not bound until the
                        // next bind.
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindDxShopOrderData();
                                }
                            });
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onback_error(HttpBackType back_data) {

                // getContext is null once detached, so the toast is skipped then.
                Context context = getContext();
                if (context!= null)
                Toast.makeText(context, back_data.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void isClick() {

            }
        }).get();
    }

    /**
     * The adapter normally already exists from onViewCreated, so this usually just refreshes it;
     * otherwise it builds the same single-column setup.
     */
    private void bindDxShopOrderData() {
        if (adapter == null) {
            adapter = new RecyclerAdapter();
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int requestFlag);

        void onShareClick(View view, int position);
    }

    /**
     * Pull-to-refresh does not reload orders; it only hides the spinner after 200 ms.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                qRefreshLayout.setRefreshing(false);
            }
        }, 200);

    }

    /**
     * After 1 second this requests the next page from lastid and hides the loading indicator right
     * away, without waiting for the response.
     */
    @Override
    public void onLoad() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                getDxShopOrderData(mIndex);

                qRefreshLayout.setLoading(false);
            }
        }, 1000);
    }


    /**
     * Maps status 1, 2 and 3 to labels shown in the row; any other value gives an empty string.
     */
    private String getStrState(int status) {
        String strState = "";
        if (status == 1) {
            strState = "待发货";
        } else if (status == 2) {
            strState = "已发货";
        } else if (status == 3) {
            strState = "已完成";
        }
        return strState;
    }

    /**
     * @param btn_confirm 确认收货
     * @param btn_remind  提醒发货
     * @param status
     * @Description: 根据状态确定按钮的显示
     */
    private void setButtonVisibility(Button btn_confirm, Button btn_remind, int status) {

        // The remind button is hidden in every branch; only status 2 shows confirm.
        if (status == 1) {//待发货
            btn_remind.setVisibility(View.GONE);//提醒发货
            btn_confirm.setVisibility(View.GONE);//确认收货

        } else if (status == 2) {//已发货
            btn_remind.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.VISIBLE);

        } else if (status == 3) {//已完成
            btn_remind.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);

        } else {
            btn_remind.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }

    }
}
