/*
 * Shows the detail screen for one affiliate product passed in through the "shopInfo" extra, plus a
 * list of similar products and buy and share actions. onCreate builds the views first, then fills
 * the product fields, then starts three background requests on plain threads: similar items, a
 * short link from CustomDDXClient and a share token from CustomTaobaoClient. Results come back
 * through fields read by the share click, and the similar-item list and share button are updated
 * through runOnUiThread. The similar list and the item-click handler share searchData, so
 * positions reported by the adapter index into that same list.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.evvanex.game.max.JDLM.DingDanXia.CustomDDXClient;
import com.evvanex.game.max.JDLM.DingDanXia.Request.TbkSpreadGetRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Response.TbkSpreadGetResponse;
import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.CustomTaobaoClient;
import com.evvanex.game.max.TBLM.OpenTbClient;
import com.evvanex.game.max.TBLM.request.TbkDgOptimusMaterialRequest;
import com.evvanex.game.max.TBLM.request.TbkTpwdCreateRequest;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.evvanex.game.max.TBLM.response.TbkTpwdCreateResponse;
import com.evvanex.game.max.utils.OperationUtil;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.util.EMLog;
import com.taobao.api.ApiException;
import com.taobao.api.TaobaoClient;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailActivity_TB extends BaseActivity {
    /**
     * Log tag used when writing the raw token response body.
     */
    private static String tag = ShopDetailActivity_TB.class.getSimpleName();
    private Context mContext;
    private Long mCid3;
    private String mCouponUrl;
    private String mShortURL;
    private EaseTitleBar mTitle_bar;
    private ImageView mIv_top_shop_icon;
    private TextView mTv_shop_name;
    private TextView mTv_coupon_behind_price;
    private TextView mTv_now_price;
    private TextView mTv_coupon_price;
    private TextView mTv_use_price;
    private LinearLayout mLl_commission;
    private TextView mTv_commission;
    private RecyclerView mRecyclerView;
    /**
     * Product being shown; read once from the intent and used by every request, the price fields
     * and both click handlers.
     */
    private TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean mShopInfo;
    private RecyclerAdapter mRecyclerAdapter;
    private Long mItemId;
    private Long mAdzoneId;
    private LinearLayout mLl_commission_money;
    private TextView mTv_buy;
    /**
     * value1 and value2 are the two factors that turn the commission rate into the displayed
     * estimate, here and in every list row.
     */
    private double value1 = 0.01;
    private double value2 = 0.50;
    private TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean[] mData;
    /**
     * Only the first page of 10 similar items is requested; nothing changes these values.
     */
    private Long pageIndex = 1l;
    private Long pageSize = 10l;
    /**
     * Replaced by the response list and handed to the adapter as is, so item-click positions match
     * the rows drawn.
     */
    private List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> searchData = new ArrayList<>();
    /**
     * Stays null until the token request succeeds; the share button is enabled in the same
     * UI-thread step that sets it.
     */
    private String mTbTkl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        mContext = this;
        // The activity must be started with a "shopInfo" extra, because mShopInfo is dereferenced
        // right below without a null check.
        mShopInfo = (TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean) getIntent().getSerializableExtra("shopInfo");

        // The stored value must be a numeric string; a missing entry parses as 0, while any
        // non-numeric text throws NumberFormatException.
        mAdzoneId = Long.parseLong(AppSPUtils.getValueFromPrefrences("tgw_tb", "0"));
        mItemId  = mShopInfo.getItem_id();
        initView();
        initShopData();
        // The request methods run after initView, so mRecyclerAdapter and mTitle_bar exist when
        // their UI-thread callbacks use them.
        requestAlikeShopData(mAdzoneId,mItemId);
        requestDDXGetLink(mShopInfo.getCoupon_share_url());
        requestTBGetTkl(mShopInfo.getCoupon_share_url());


    }

    /**
     * Fetches items similar to ItemId on a new thread and, on success, posts the result list to
     * the adapter on the UI thread. Failures are only printed, leaving the list empty.
     */
    private void requestAlikeShopData(final Long AdzoneId, final Long ItemId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //按商品ID获取相似商品
                TaobaoClient taobaoClient = new CustomTaobaoClient();
                TbkDgOptimusMaterialRequest req = new TbkDgOptimusMaterialRequest();
                req.setFields("num_iid,title,pict_url,small_images,reserve_price,zk_final_price,user_type,provcity,item_url,seller_id,volume,nick,shop_title,zk_final_price_wap,event_start_time,event_end_time,tk_rate,status,type");
                req.setPageSize(pageSize);
                req.setItemId(ItemId);
                req.setAdzoneId(AdzoneId);
                req.setPageNo(pageIndex);
                // Fixed material id sent with every similar-item request.
                req.setMaterialId(13256L);
                TbkDgOptimusMaterialResponse rsp = null;
                try {
                    rsp = taobaoClient.execute(req);
                    // The list is only replaced when the call reports success and carries a
                    // response body.
                    if (rsp.isSuccess() == true && rsp.getTbk_dg_optimus_material_response() !=null) {
                        searchData = rsp.getTbk_dg_optimus_material_response().getResult_list().getMap_data();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Adapter updates must happen on the UI thread, hence the
                                // runOnUiThread hop after the network call.
                                mRecyclerAdapter.setData(searchData);
                            }
                        });
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Binds views, sets commission visibility from the stored level and wires the back, share, buy
     * and list-item clicks.
     */
    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("商品详情");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle_bar.setRightImageResource(R.drawable.share_icon);
        // Share starts disabled and is only enabled by requestTBGetTkl once a token exists.
        // mShortURL comes from a separate request, so it may still be null when share is tapped.
        mTitle_bar.getRightLayout().setEnabled(false);
        mTitle_bar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("shopInfo", mShopInfo);
                intent.putExtra("shortUrl", mShortURL);
                intent.putExtra("tbTkl", mTbTkl);
                intent.setClass(mContext, ShopShareActivity_TB.class);
                startActivity(intent);
            }
        });
        mIv_top_shop_icon = (ImageView) findViewById(R.id.iv_top_shop_icon);
        mTv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        mTv_coupon_behind_price = (TextView) findViewById(R.id.tv_coupon_behind_price);
        mTv_now_price= (TextView) findViewById(R.id.tv_now_price);
        mTv_coupon_price= (TextView) findViewById(R.id.tv_coupon_price);
        mTv_use_price= (TextView) findViewById(R.id.tv_use_price);
        mLl_commission= (LinearLayout) findViewById(R.id.ll_commission);
        mLl_commission_money= (LinearLayout) findViewById(R.id.ll_commission_money);
        String tgw_level  = AppSPUtils.getValueFromPrefrences("tgw_level","");
        // Levels "0" and "1" hide the commission block; any other value, including a missing one
        // (""), shows it.
        if ("0".equals(tgw_level) || "1".equals(tgw_level) ) {
            mLl_commission.setVisibility(View.GONE);
        } else {
            mLl_commission.setVisibility(View.VISIBLE);
        }
        mTv_commission= (TextView) findViewById(R.id.tv_commission);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerAdapter = new RecyclerAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        //设置RecyclerView 布局
        mRecyclerView.setLayoutManager(layoutManager);
        //设置RecyclerView 焦点
        mRecyclerView.setFocusable(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        //设置Adapter
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Opens another instance of this same activity for the tapped similar item, so detail
        // screens can stack.
        mRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Position comes from getLayoutPosition in the adapter and indexes searchData,
                // which is the same list the adapter holds.
                intent.putExtra("shopInfo", searchData.get(position));
                intent.setClass(ShopDetailActivity_TB.this, ShopDetailActivity_TB.class);
                startActivity(intent);
            }
        });
        mTv_buy= (TextView) findViewById(R.id.tv_buy);
        mTv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coupon link takes priority; the plain click_url is used only when the coupon
                // link is null or empty.
                String couponUrl = mShopInfo.getCoupon_share_url();
                //是否是有券商品
                if (!TextUtils.isEmpty(couponUrl)) {//有券跳coupon_share_url
                    if (!couponUrl.startsWith("http")) {
                        couponUrl = "http:" + couponUrl;
                    }
                    OpenTbClient openTbClient = new OpenTbClient(ShopDetailActivity_TB.this);
                    openTbClient.openUrl(couponUrl);
                } else{//无券金额跳click_url
                    String clickUrl = mShopInfo.getClick_url();
                    OpenTbClient openTbClient = new OpenTbClient(ShopDetailActivity_TB.this);
                    openTbClient.openUrl(clickUrl);
                }

            }
        });

    }

    /**
     * Requests a short link for strUrl on a new thread and stores it in mShortURL when the
     * response code is 200. Empty input skips the call, and any exception is only printed.
     */
    private void requestDDXGetLink(final String strUrl) {
        if (!TextUtils.isEmpty(strUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TbkSpreadGetRequest req = new TbkSpreadGetRequest();
                    req.setUrl(strUrl);
                    try {
                        TbkSpreadGetResponse res = new CustomDDXClient().execute(req);

                        if (res.getCode() == 200) {
                            mShortURL = res.getData().getContent();
                        }
                    } catch (Exception e ) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Creates a share token for strUrl on a new thread. On success it stores the token and enables
     * the share button on the UI thread. Empty input skips the call, so share then stays disabled.
     */
    private void requestTBGetTkl(final String strUrl) {
        if (!TextUtils.isEmpty(strUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TaobaoClient client = new CustomTaobaoClient();
                    TbkTpwdCreateRequest req = new TbkTpwdCreateRequest();
                    req.setText("优选淘口令");
                    //商品链接coupon_share_url
                    req.setUrl(strUrl);
                    TbkTpwdCreateResponse rsp = null;
                    try {
                        rsp = client.execute(req);
                        // Both isSuccess and a non-null response bean are required before the
                        // token is used.
                        if (rsp.isSuccess()) {
                            final TbkTpwdCreateResponse.TbkTpwdCreateResponseBean data = rsp.getTbk_tpwd_create_response();
                            if (data !=null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTbTkl = data.getData().getModel();
                                        // Enabling share here ties the button to a token being
                                        // available.
                                        mTitle_bar.getRightLayout().setEnabled(true);
                                    }
                                });
                            }
                        }
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw body is logged after either success or a failed result; it is not
                    // logged when execute threw before assigning rsp.
                    if (rsp != null) {
                        EMLog.d(tag, rsp.getBody());
                    }

                }
            }).start();
        }
    }

    /**
     * Fills the header fields from mShopInfo. The price after coupon is computed first because the
     * commission estimate is based on it.
     */
    private void initShopData() {
        String shopNowPrice = mShopInfo.getZk_final_price();//现价
        String pictUrl = mShopInfo.getPict_url();
        // Scheme-less image links get "https:" here, while list rows below add "http:"; both
        // branches load the same way.
        if (!pictUrl.startsWith("http")) {
            pictUrl = "https:"+ pictUrl;
            Glide.with(mContext).load(pictUrl).into(mIv_top_shop_icon);
        } else {
            Glide.with(mContext).load(pictUrl).into(mIv_top_shop_icon);
        }

        mTv_shop_name.setText(mShopInfo.getTitle());
        String couponMoney = String.valueOf(mShopInfo.getCoupon_amount());
        // Both strings must parse as numbers, or Double.valueOf throws. For example, "100" with
        // coupon 10 gives an after-coupon value of 90 when OperationUtil.sub subtracts.
        Double couponBehindPrice = OperationUtil.sub(Double.valueOf(shopNowPrice),Double.valueOf(couponMoney));
        mTv_coupon_behind_price.setText(String.valueOf(couponBehindPrice));
        mTv_now_price.setText(shopNowPrice);
        mTv_coupon_price.setText(couponMoney+"元");
        String startFee = mShopInfo.getCoupon_start_fee();
        // A null start fee hides the money block and shows a zero threshold; any non-null value,
        // even empty, is shown as given.
        if (startFee == null ) {
            mLl_commission_money.setVisibility(View.GONE);
            mTv_use_price.setText("（满0元使用）");

        } else {
            mLl_commission_money.setVisibility(View.VISIBLE);
            mTv_use_price.setText("（满"+startFee+"元使用）");

        }
        // Commission rate is parsed as a double and multiplied by value1, value2 and the
        // after-coupon price. Assuming OperationUtil.mul returns a product, rate "20" and price 90
        // give 20 × 0.01 × 0.5 × 90 = 9.00.
        double a1 = Double.parseDouble(mShopInfo.getCommission_rate());
        double multiply1 = OperationUtil.mul(a1,value1);
        double multiply2 = OperationUtil.mul(multiply1,value2);
        double commission = OperationUtil.mul( multiply2 , couponBehindPrice);

        // %.2f rounds the estimate to two decimals for display.
        mTv_commission.setText("（预计\u00a5" + String.format("%.2f", commission) + "元）");
    }



    /*相似商品
     *RecyclerView  Holder
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_search_shop_img;
        private TextView mTv_search_shop_name;
        private TextView mTv_search_shop_post_coupon_price;
        private TextView mTv_search_shop_coupon_price;
        private TextView mTv_search_shop_shop_nameTextView;
        private TextView mTv_search_shop_month_count;
        private TextView mTv_shop_gain_money;
        private LinearLayout mLl_search_shop_item;

        /**
         * Looks up each row view once so onBindViewHolder can set them without searching again.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            mIv_search_shop_img = itemView.findViewById(R.id.iv_search_shop_img);
            mTv_search_shop_name= itemView.findViewById(R.id.tv_search_shop_name);
            mTv_search_shop_post_coupon_price= itemView.findViewById(R.id.tv_search_shop_post_coupon_price);
            mTv_search_shop_coupon_price= itemView.findViewById(R.id.tv_search_shop_coupon_price);
            mTv_search_shop_shop_nameTextView= itemView.findViewById(R.id.tv_search_shop_shop_name);
            mTv_search_shop_month_count= itemView.findViewById(R.id.tv_search_shop_month_count);
            mTv_shop_gain_money= itemView.findViewById(R.id.tv_shop_gain_money);
            mLl_search_shop_item= itemView.findViewById(R.id.ll_search_shop_item);
        }
    }

    /**
     * 相似商品列表
     */

    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        /**
         * Starts as the adapter's own empty list; setData swaps in the caller's list rather than
         * copying it.
         */
        private List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> dataList = new ArrayList<>();
        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }


        /**
         * Keeps a reference to data and redraws all rows; later changes to that list show up after
         * the next notify.
         */
        public void setData(List<TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean> data) {
            this.dataList = data;
            notifyDataSetChanged();
        }

        /**
         * Because setData keeps the caller's list, clearing here also empties the activity's
         * searchData.
         */
        public void clearData() {
            dataList.clear();
            notifyDataSetChanged();

        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from alike_shop_detail_item; the row views are then looked up
            // by ItemHolder.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.alike_shop_detail_item, null);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            String pictUrl = dataList.get(position).getPict_url();
            // Same scheme fix as the buy link: a link without "http" at its start gets "http:"
            // added in front.
            if (!pictUrl.startsWith("http")) {
                pictUrl = "http:" + pictUrl;
            }
            Glide.with(mContext).load(pictUrl).into(holder.mIv_search_shop_img);
            holder.mTv_search_shop_name.setText(dataList.get(position).getTitle());
            holder.mTv_search_shop_shop_nameTextView.setText(dataList.get(position).getShop_title());
            holder.mTv_search_shop_month_count.setText("月销量"+String.valueOf(dataList.get(position).getVolume()));
            String couponMoney =String.valueOf( dataList.get(position).getCoupon_amount());
            holder.mTv_search_shop_coupon_price.setText(couponMoney+"元券");
            Double  zkFinalPrice =  Double.valueOf(dataList.get(position).getZk_final_price());
            // After-coupon price per row uses the same subtraction as the header, so header and
            // rows stay consistent.
            Double couponBehindPrice = OperationUtil.sub (zkFinalPrice,Double.valueOf(couponMoney));
            holder.mTv_search_shop_post_coupon_price.setText(String.valueOf(couponBehindPrice));
            // Row commission repeats the header formula: rate × value1 × value2 × after-coupon
            // price.
            double a1 = Double.parseDouble(dataList.get(position).getCommission_rate());
            double multiply1 = OperationUtil.mul(a1,value1);
            double multiply2 = OperationUtil.mul(multiply1,value2);
            double commission = OperationUtil.mul( multiply2 ,couponBehindPrice);


            holder.mTv_shop_gain_money.setText("赚\u00a5"+ String.format("%.2f", commission));
            String  tgw_level = AppSPUtils.getValueFromPrefrences("tgw_level","");
            // Reads the level again on every bind, so each row follows the same hide rule as the
            // header commission block.
            if ("0".equals(tgw_level) || "1".equals(tgw_level)) {
                holder.mTv_shop_gain_money.setVisibility(View.GONE);
            } else {
                holder.mTv_shop_gain_money.setVisibility(View.VISIBLE);
            }
            // The listener is attached only if one was set before binding; initView sets it before
            // any data arrives.
            if (mOnItemClickListener != null) {
                holder.mLl_search_shop_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the position at click time, so a row bound earlier still reports
                        // where it currently sits.
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.mLl_search_shop_item, position);
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // Row count follows whichever list setData last supplied.
            return dataList.size();
        }
    }
    /**
     * Callback used by the adapter to report which row position was tapped.
     */
    public interface  OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
