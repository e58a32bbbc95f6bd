/*
 * Shows one goods item from the market: a header with its first image, title, price and stock, a
 * vertical list of its detail images, a quantity picker and a buy button. onCreate takes the goods
 * record and image base URL from the intent, then initView wires the views and initShopData fills
 * them. Buying opens the order-confirm screen with the chosen count. When that screen returns
 * RESULT_OK, requestGetGoodDetail reloads the goods from the server, updates the shared record in
 * place and calls initShopData again. The quantity picker keeps its count only in the display
 * text: plus stops at the stock and minus stops at 1.
 */
package com.evvanex.game.max.DxMarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.DxMarket.bean.ShopGoodDetailBean;
import com.evvanex.game.max.DxMarket.bean.ShopGoodsBean;
import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.JFGoodsResp;

public class ShopDetailActivity_DX extends BaseActivity {

    /**
     * Static, so one value is shared by every instance of this screen; it only seeds the count
     * display in initView, and every later change happens on the TextView text, not here.
     */
    private static int shopGetGoodNum = 1; // 初始化 一
    /**
     * Request code for the order-confirm screen; onActivityResult reloads the goods only when a
     * RESULT_OK result comes back with this code.
     */
    private static int request_code_order_confirm = 1211;
    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    //底部
    private TextView mTv_buy;
    //头部界面
    private ImageView mIv_top_shop_icon;
    private TextView mTv_shop_name;
    private TextView mTv_coupon_behind_price;
    private TextView mTv_now_price;//现在价格
    private TextView mTv_coupon_price;
    private TextView mTv_use_price;//使用优惠券的价格
    private TextView mTv_commission;
    private TextView mTv_shop_count_add;
    private TextView mTv_shop_count_sub;
    private TextView mTv_shop_count_show;


    private TextView mTv_shop_dx_detail_max_num;

    private LinearLayout mLl_commission_money;//佣金

    /**
     * Goods record passed in as the shopInfo extra; it is read throughout, updated in place by
     * requestGetGoodDetail, and handed on to the order-confirm screen.
     */
    private ShopGoodsBean.DataBean.ListBean mShopInfo;
    private String mShortURL;
    private String mCouponUrl;
    private double value1 = 0.01;
    private double value2 = 0.5;
    private Long mCid3;
    private Long pageIndex = 1L;
    private Long pageSize = 10L;
    private JFGoodsResp[] mData;
    /**
     * Prefix joined to each relative image path for the header and detail images; it comes from
     * the intent at first and is replaced by the server's value after a reload.
     */
    private String imageBaseUrl;
    private List<JFGoodsResp> searchData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dx_detail);
        mContext = this;
        mShopInfo = (ShopGoodsBean.DataBean.ListBean) getIntent().getSerializableExtra("shopInfo");
        imageBaseUrl = getIntent().getStringExtra("imageBaseUrl");

        // initView must run first, because it looks up mTv_buy and the other views that
        // initShopData fills in; it also reads mShopInfo's detail images, so the shopInfo extra
        // must be present.
        initView();
        initShopData();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("商品详情");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity_DX.this.finish();
            }
        });
        //头部界面
        mIv_top_shop_icon = (ImageView) findViewById(R.id.iv_top_shop_icon);
        mTv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        mTv_coupon_behind_price = (TextView) findViewById(R.id.tv_coupon_behind_price);
        mTv_now_price = (TextView) findViewById(R.id.tv_now_price);//现在价格
        mTv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        mTv_use_price = (TextView) findViewById(R.id.tv_use_price);//使用优惠券
        mTv_commission = (TextView) findViewById(R.id.tv_commission);//佣金
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLl_commission_money = (LinearLayout) findViewById(R.id.ll_commission_money);
        mTv_shop_dx_detail_max_num = (TextView) findViewById(R.id.tv_shop_dx_detail_max_num);


        mTv_shop_count_add = (TextView) findViewById(R.id.tv_shop_count_add);
        mTv_shop_count_add.setOnClickListener(chageShopCount);
        mTv_shop_count_sub = (TextView) findViewById(R.id.tv_shop_count_sub);
        mTv_shop_count_sub.setOnClickListener(chageShopCount);
        mTv_shop_count_show = (TextView) findViewById(R.id.tv_shop_count_show);
        mTv_shop_count_show.setText(String.valueOf(shopGetGoodNum));

        mRecyclerAdapter = new RecyclerAdapter();
        // The adapter keeps the goods' own detail image list, since setData stores the reference
        // it is given.
        mRecyclerAdapter.setData(mShopInfo.getDetail().getDescimg());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Focus and nested scrolling are turned off so the list does not take focus or scrolling
        // away from the layout around it.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mTv_buy = (TextView) findViewById(R.id.tv_buy);
    }

    private void initShopData() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bannner_place_holder)
                .error(R.drawable.bannner_place_holder);
        // Only the first image of the goods is shown; with no base URL or an empty image list the
        // URL is empty, and the placeholder and error options above decide what appears.
        String url = imageBaseUrl != null && mShopInfo.getDetail().getImg().size() > 0 ? imageBaseUrl + mShopInfo.getDetail().getImg().get(0) : "";
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(mIv_top_shop_icon);
        mTv_shop_name.setText(mShopInfo.getTitle());
        mTv_coupon_behind_price.setText(DxUserMethod.fentoyuan(mShopInfo.getMoney()));
        // Negative stock is shown as zero, so -2 gives 库存0份 while 5 gives 库存5份.
        String shopCountShowMsg = mShopInfo.getNum() < 0 ? "库存0份" : "库存" + mShopInfo.getNum() + "份";
        mTv_shop_dx_detail_max_num.setText(shopCountShowMsg);//库存显示

        // For zero or negative stock, buying is disabled by removing the listener and graying the
        // button; because this method runs again after each reload, the button always follows the
        // latest stock.
        if (mShopInfo.getNum() <= 0) { //不存在时
            mTv_buy.setOnClickListener(null);
            mTv_buy.setBackground(getResources().getDrawable(R.drawable.dx_shop_button_bg_grap));
        } else {
            mTv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ShopDetailActivity_DX.this, ShopDxOrderConfirm.class);
                    // The count is sent as the display's CharSequence text, so the order screen
                    // gets whatever the plus and minus buttons last showed.
                    intent.putExtra("good_num", mTv_shop_count_show.getText());
                    intent.putExtra("shopInfo", mShopInfo);
                    intent.putExtra("imageBaseUrl", imageBaseUrl);
                    startActivityForResult(intent, request_code_order_confirm);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns leave the page unchanged; only a confirmed order leads to a reload of
        // the goods by its gid.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_code_order_confirm) {
                requestGetGoodDetail(mShopInfo.getGid()); //刷新商品
            }

        }
    }

    /**
     * Fetches the current record of the goods from /shop/goodDetail, then copies its name, cover,
     * title, stock and price into mShopInfo before redrawing.
     */
    private void requestGetGoodDetail(String goodId) {
        // 请求商品
        ArrayList<String> map = new ArrayList<>();
        // Only the first piece has no leading '&', so the order of these adds must be kept.
        map.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        map.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        map.add("&gid=" + goodId);
        new HttpClientCall_Back("/shop/goodDetail"
                , map
                , false
                , new CallBackListener() {
            @Override
            public void onback_true(HttpBackType mHttpBackType) {

                // A reply with a non-zero errorcode is dropped without any message; only code 0 is
                // parsed with fastjson into ShopGoodDetailBean.
                if (mHttpBackType.errorcode.intValue() == 0) {
                    ShopGoodDetailBean shopGoodDetailBean = JSON.parseObject(mHttpBackType.allmsg, ShopGoodDetailBean.class);
                    if (shopGoodDetailBean != null) {
                        // The new base URL is also used by the detail-image adapter the next time
                        // it binds a row.
                        imageBaseUrl = shopGoodDetailBean.getData().getImgBaseUrl();
                        ShopGoodDetailBean.DataBean.InfoBean shopInfo = shopGoodDetailBean.getData().getInfo();
                        if (shopInfo != null) {
                            mShopInfo.setCover(shopInfo.getCover());
                            mShopInfo.setName(shopInfo.getName());
                            mShopInfo.setTitle(shopInfo.getTitle());
                            mShopInfo.setNum(shopInfo.getNum());
                            mShopInfo.setMoney(shopInfo.getMoney());
                            // Redraws the header, stock text and buy button state. The count
                            // display is lowered to the new stock when it is above it.
                            int shownNum = Integer.valueOf(mTv_shop_count_show.getText().toString()).intValue();
                            // Worked example: with 5 shown and a new stock of 2, the display
                            // becomes 2; with a new stock of 0 it is left as it is, since
                            // initShopData then disables buying.
                            if (mShopInfo.getNum() > 0 && shownNum > mShopInfo.getNum()) {
                                mTv_shop_count_show.setText(String.valueOf(mShopInfo.getNum()));
                            }
                            initShopData();
                        }
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType mHttpBackType) {
                // The page keeps its old data; the only response to the failure is this toast.
                Toast.makeText(ShopDetailActivity_DX.this, mHttpBackType.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void isClick() {

            }
        }).get();
    }


    /**
     * Lists the goods' detail images, one per row, each loaded with Glide from imageBaseUrl plus
     * the stored path.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        private List<String> imgs = new ArrayList<>();

        public void setData(List<String> imgs) {
            this.imgs = imgs;
            notifyDataSetChanged();
        }

        public void clearData() {
            imgs.clear();
            notifyDataSetChanged();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_shop_dx_good_detail_item, viewGroup, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder itemHolder, int i) {
            String img = imgs.get(i);
            // A null path or a missing base URL gives an empty URL, which is left to the
            // placeholder and error options below.
            String url = imageBaseUrl != null && img != null ? imageBaseUrl + img : "";
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bannner_place_holder)
                    .error(R.drawable.bannner_place_holder);
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(itemHolder.iv_shop_dx_detail);
        }

        @Override
        public int getItemCount() {
            return imgs.size();
        }


    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView iv_shop_dx_detail;


        public ItemHolder(View itemView) {
            super(itemView);
            iv_shop_dx_detail = (ImageView) itemView.findViewById(R.id.iv_shop_dx_detail);

        }
    }

    /**
     * One listener serves both the plus and minus views, telling them apart by view id; the count
     * is parsed back from the TextView on every click.
     */
    View.OnClickListener chageShopCount = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_shop_count_add://加号
                    int numAdd = Integer.valueOf(mTv_shop_count_show.getText().toString()).intValue();
                    // Plus stops at the current stock: with a stock of 3 and 3 shown, a tap does
                    // nothing, while with 2 shown the display becomes 3.
                    if (numAdd >= mShopInfo.getNum()) return;
                    String addRes = String.valueOf((numAdd + 1));
                    mTv_shop_count_show.setText(addRes);
                    break;
                case R.id.tv_shop_count_sub: //减号
                    int numSub = Integer.valueOf(mTv_shop_count_show.getText().toString()).intValue();
                    // The lowest count is 1, so a tap while 1 is shown is ignored.
                    if (numSub == 1) return;
                    String subRes = String.valueOf((numSub - 1));
                    mTv_shop_count_show.setText(subRes);
                    break;
            }
        }
    };


    /**
     * 两个Double数相乘，提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */

    public double mul(double v1, double v2) {
        // Building each BigDecimal from Double.toString uses the short decimal form, so 0.1 times
        // 3 gives 0.3 instead of the binary product 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    //Recycle 点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
