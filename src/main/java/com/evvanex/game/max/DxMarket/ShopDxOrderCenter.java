/*
 * Order hub screen that routes taps to other screens. The address row opens ShopDxOrderAddress,
 * and each of four order tiles opens ShopDxOrderQuery with an int 'index' extra naming the order
 * category the tile stands for. The title bar's left area closes the screen. No data is loaded
 * here.
 */
package com.evvanex.game.max.DxMarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.widget.DxTitleBar;

public class ShopDxOrderCenter extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_shop_order_address;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dx_order_center);
        mContext = this;

        DxTitleBar dxTitleBar = (DxTitleBar) findViewById(R.id.shop_dx_order_title);
        dxTitleBar.setTitle("自营订单");
        dxTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_shop_order_address = (RelativeLayout) findViewById(R.id.rl_shop_order_address);
        rl_shop_order_address.setOnClickListener(this);
        // Listeners are attached in an order that differs from the index values; the mapping from
        // tile to number is set only by the switch in onClick.
        LinearLayout ll_shop_dx_order_all = (LinearLayout) findViewById(R.id.ll_shop_dx_order_all);
        ll_shop_dx_order_all.setOnClickListener(this);
        LinearLayout ll_shop_dx_order_finished = (LinearLayout) findViewById(R.id.ll_shop_dx_order_finished);
        ll_shop_dx_order_finished.setOnClickListener(this);
        LinearLayout ll_shop_dx_order_sending = (LinearLayout) findViewById(R.id.ll_shop_dx_order_sending);
        ll_shop_dx_order_sending.setOnClickListener(this);
        LinearLayout ll_shop_dx_order_receiving = (LinearLayout) findViewById(R.id.ll_shop_dx_order_receiving);
        ll_shop_dx_order_receiving.setOnClickListener(this);
        // Both init hooks are empty, so all setup happens in the lines above.
        initData();
        initView();
    }

    @Override
    public void onClick(View view) {
        // Index values come from this switch and not from the layout: all=0, sending=1,
        // receiving=2, finished=3. For example, tapping the finished tile starts ShopDxOrderQuery
        // with index 3, so a new tile needs its own unused number here.
        switch (view.getId()){
            case R.id.rl_shop_order_address:
                startActivity(new Intent(ShopDxOrderCenter.this,ShopDxOrderAddress.class));
                break;
            case R.id.ll_shop_dx_order_all:
                startActivity(new Intent(ShopDxOrderCenter.this,ShopDxOrderQuery.class).putExtra("index",0));
                break;
            case R.id.ll_shop_dx_order_sending:
                startActivity(new Intent(ShopDxOrderCenter.this,ShopDxOrderQuery.class).putExtra("index",1));
                break;
            case R.id.ll_shop_dx_order_receiving:
                startActivity(new Intent(ShopDxOrderCenter.this,ShopDxOrderQuery.class).putExtra("index",2));
                break;
            case R.id.ll_shop_dx_order_finished:
                startActivity(new Intent(ShopDxOrderCenter.this,ShopDxOrderQuery.class).putExtra("index",3));
                break;
        }
    }

    private void initData() {
    }

    private void initView() {
    }
}
