/*
 * Displays one order chosen from the order list. onCreate reads the goods bean, the order bean,
 * the order's list index and the image base URL from the Intent, then fills the receiver, price,
 * order number, time and logistics views. The order status drives both the label returned by
 * getStrState and which sections setButtonVisivity shows. The confirm-receipt button hands the
 * order and its index back to the caller with RESULT_OK and good_click_type 1, leaving the caller
 * to act on it.
 */
package com.evvanex.game.max.DxMarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.DxMarket.bean.ShopOrderLogs;
import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseImageView;

/**
 * 商城-我的订单-订单详情页
 */
public class ShopDxOrderDetail extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLl_dx_shop_logistics_info;
    private LinearLayout mLl_shop_dx_order_detail_btns;
    private Button mBtn_shop_dx_order_detail_good_remind;
    private Button mBtn_shop_dx_order_detail_good_confirm;
    private ImageView mIv_shop_dx_status_icon;
    private EaseImageView mEiv_shop_dx_order_good_icon;
    private TextView mTv_shop_dx_status;
    private TextView mTv_shop_dx_order_name;
    private TextView mTv_shop_dx_order_tel;
    private TextView mTv_shop_dx_order_address;
    private TextView mTv_shop_dx_order_good_title;
    private TextView mTv_shop_dx_order_good_price1;
    private TextView mTv_shop_dx_order_good_num;
    private TextView mTv_shop_dx_order_good_price2;
    private TextView mTv_dx_shop_order_no;
    private TextView mTv_dx_shop_order_time;
    private TextView mTv_dx_shop_logistics_no;
    private TextView mTv_dx_shop_logistics_company;


    /**
     * Goods and order beans come from the "good_info" and "order_info" extras; bindGoodData
     * dereferences both without checks, so the launcher must supply them.
     */
    private ShopOrderLogs.DataBean.GoodsBean mGoodInfo;
    private ShopOrderLogs.DataBean.ListBean mOrderInfo;
    private String mImageBaseUrl;
    /**
     * Position of this order in the caller's list, defaulting to -1 when the extra is absent; it
     * is returned unchanged in the result Intent.
     */
    private int mOrderIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dx_order_detail);
        DxTitleBar dxTitleBar = (DxTitleBar) findViewById(R.id.shop_dx_order_address_title);
        dxTitleBar.setTitle("订单详情");
        dxTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        mGoodInfo = (ShopOrderLogs.DataBean.GoodsBean) intent.getSerializableExtra("good_info");
        mOrderInfo = (ShopOrderLogs.DataBean.ListBean) intent.getSerializableExtra("order_info");
        mOrderIndex = intent.getIntExtra("order_index", -1);
        mImageBaseUrl = intent.getStringExtra("image_base_url");
        // initView must come first because bindGoodData writes into the views it looks up.
        initView();

        bindGoodData();
    }

    /**
     * 数据初始化
     */
    private void bindGoodData() {
        RequestOptions req = new RequestOptions();
        req.placeholder(R.drawable.bannner_place_holder).error(R.drawable.bannner_place_holder);

        String image = "";
        // The cover path is appended to the base URL; if either is null, the empty string is
        // loaded instead.
        if (mImageBaseUrl != null && mGoodInfo.getCover() != null) {
            image = mImageBaseUrl + mGoodInfo.getCover();
        }
        Glide.with(this).load(image).apply(req).into(mEiv_shop_dx_order_good_icon);

        mTv_shop_dx_status.setText(getStrState(mOrderInfo.getStatus()));

        mTv_shop_dx_order_name.setText(mOrderInfo.getReceiver());

        mTv_shop_dx_order_tel.setText(mOrderInfo.getMobile());

        mTv_shop_dx_order_address.setText(mOrderInfo.getAddr());

        mTv_shop_dx_order_good_title.setText(mGoodInfo.getTitle());
        // The unit price comes from the goods bean, but the total is the order's own money field
        // rather than unit price times quantity.
        String strGoodPrice = "¥ " + DxUserMethod.fentoyuan(mGoodInfo.getMoney());
        mTv_shop_dx_order_good_price1.setText(strGoodPrice);
        String orderNum = "× " + mOrderInfo.getNum();
        mTv_shop_dx_order_good_num.setText(orderNum);
        String priceAll = "¥ " + DxUserMethod.fentoyuan(mOrderInfo.getMoney());
        mTv_shop_dx_order_good_price2.setText(priceAll);

        mTv_dx_shop_order_no.setText(mOrderInfo.getOrder_id());
        // The order time is formatted with the pattern yyyy-MM-dd HH:mm:ss by
        // DxUserMethod.timeStamp2Date.
        String time = DxUserMethod.timeStamp2Date(mOrderInfo.getTime(), "yyyy-MM-dd HH:mm:ss", true);
        mTv_dx_shop_order_time.setText(time);

        mTv_dx_shop_logistics_no.setText(mOrderInfo.getPkg_no());
        mTv_dx_shop_logistics_company.setText(mOrderInfo.getPkg_co());

        // Runs last so the visibility rules apply after every field is filled, including the
        // logistics texts that may then be hidden.
        setButtonVisivity(mOrderInfo.getStatus());

    }

    /**
     * Status 1 hides the logistics block and all buttons; 2 shows the logistics, the button row
     * and the confirm button; 3 shows only the logistics; any other value hides everything. The
     * remind button is hidden in every branch.
     */
    private void setButtonVisivity(int status) {
        if (status == 1) {//待发货
            mLl_dx_shop_logistics_info.setVisibility(View.GONE);
            mLl_shop_dx_order_detail_btns.setVisibility(View.GONE);
            mBtn_shop_dx_order_detail_good_remind.setVisibility(View.GONE);
            mBtn_shop_dx_order_detail_good_confirm.setVisibility(View.GONE);
        } else if (status == 2) {//已发货
            mLl_dx_shop_logistics_info.setVisibility(View.VISIBLE);
            mLl_shop_dx_order_detail_btns.setVisibility(View.VISIBLE);
            mBtn_shop_dx_order_detail_good_remind.setVisibility(View.GONE);
            mBtn_shop_dx_order_detail_good_confirm.setVisibility(View.VISIBLE);
        } else if (status == 3) {//已完成
            mLl_dx_shop_logistics_info.setVisibility(View.VISIBLE);
            mBtn_shop_dx_order_detail_good_remind.setVisibility(View.GONE);
            mBtn_shop_dx_order_detail_good_confirm.setVisibility(View.GONE);
            mLl_shop_dx_order_detail_btns.setVisibility(View.GONE);
        } else {
            mLl_dx_shop_logistics_info.setVisibility(View.GONE);
            mBtn_shop_dx_order_detail_good_remind.setVisibility(View.GONE);
            mBtn_shop_dx_order_detail_good_confirm.setVisibility(View.GONE);
            mLl_shop_dx_order_detail_btns.setVisibility(View.GONE);
        }
    }

    private void initView() {

        mLl_shop_dx_order_detail_btns = (LinearLayout) findViewById(R.id.ll_shop_dx_order_detail_btns);

        mBtn_shop_dx_order_detail_good_remind = (Button) findViewById(R.id.btn_shop_dx_order_detail_good_remind);
        // The remind button gets this listener, but onClick ignores its ID through the default
        // branch.
        mBtn_shop_dx_order_detail_good_remind.setOnClickListener(this);

        mBtn_shop_dx_order_detail_good_confirm = (Button) findViewById(R.id.btn_shop_dx_order_detail_good_confirm);
        mBtn_shop_dx_order_detail_good_confirm.setOnClickListener(this);

        mIv_shop_dx_status_icon = (ImageView) findViewById(R.id.iv_shop_dx_status_icon);

        mEiv_shop_dx_order_good_icon = (EaseImageView) findViewById(R.id.eiv_shop_dx_order_good_icon);

        mTv_shop_dx_status = (TextView) findViewById(R.id.tv_shop_dx_status);
        mTv_shop_dx_order_name = (TextView) findViewById(R.id.tv_shop_dx_order_name);
        mTv_shop_dx_order_tel = (TextView) findViewById(R.id.tv_shop_dx_order_tel);
        mTv_shop_dx_order_address = (TextView) findViewById(R.id.tv_shop_dx_order_address);
        mTv_shop_dx_order_good_title = (TextView) findViewById(R.id.tv_shop_dx_order_good_title);
        mTv_shop_dx_order_good_price1 = (TextView) findViewById(R.id.tv_shop_dx_order_good_price1);
        mTv_shop_dx_order_good_num = (TextView) findViewById(R.id.tv_shop_dx_order_good_num);
        mTv_shop_dx_order_good_price2 = (TextView) findViewById(R.id.tv_shop_dx_order_good_price2);
        mTv_dx_shop_order_no = (TextView) findViewById(R.id.tv_dx_shop_order_no);
        mTv_dx_shop_order_time = (TextView) findViewById(R.id.tv_dx_shop_order_time);
        mTv_dx_shop_logistics_no = (TextView) findViewById(R.id.tv_dx_shop_logistics_no);
        mTv_dx_shop_logistics_company = (TextView) findViewById(R.id.tv_dx_shop_logistics_company);
        mLl_dx_shop_logistics_info = (LinearLayout) findViewById(R.id.ll_dx_shop_logistics_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns the order and its index with good_click_type 1 and closes the screen; this
            // screen performs no network call for the confirmation itself.
            case R.id.btn_shop_dx_order_detail_good_confirm://确认收货
                Intent intent = new Intent();
                intent.putExtra("good_click_type", 1);
                intent.putExtra("order_info", mOrderInfo);
                intent.putExtra("order_index", mOrderIndex);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Maps statuses 1 to 3 to their labels; any other value, for example 0, yields an empty
     * string.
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
}
