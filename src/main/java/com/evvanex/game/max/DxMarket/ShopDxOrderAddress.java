/*
 * Shows the current user's shop delivery addresses and lets the user add, edit or delete one, or
 * make one the default. Start-up hides both the empty-state panel and the list panel, then fetches
 * the list from /shop/getAddrs. The response decides which panel shows and, when addresses exist,
 * binds them to an adapter that reports row actions back through selectedAddressListener. Delete
 * and set-default each POST the address id and refetch the whole list on success. Returning from
 * the add/edit screen with RESULT_OK also refetches, so addrs is replaced on each reload and never
 * edited in place.
 */
package com.evvanex.game.max.DxMarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.DxMarket.adapter.ShopDxOrderAddressAdapter;
import com.evvanex.game.max.DxMarket.bean.ShopGetAddressBean;
import com.evvanex.game.max.DxMarket.callback.ShopDxOrderSelectedAddress;
import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class ShopDxOrderAddress extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the list last returned by /shop/getAddrs and stays null until the first successful
     * response. The adapter receives this same list, so adapter row positions index straight into
     * it.
     */
    private List<ShopGetAddressBean.DataBean> addrs;
    private ListView lv_dx_shop_addrs;
    private Context mContext;
    private LinearLayout ll_addresses_no_have;
    private LinearLayout ll_addresses_have;
    /**
     * Request code for the add/edit screen; onActivityResult reloads only for results carrying
     * this code, 111.
     */
    private static int request_code_addresback = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_shop_dx_order_address);

        DxTitleBar dxTitleBar = findViewById(R.id.shop_dx_order_address_title);
        dxTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dxTitleBar.setTitle("地址管理");
        initData();
        initView();
    }

    private void initView() {
        ll_addresses_no_have = (LinearLayout) findViewById(R.id.ll_addresses_no_have);
        ll_addresses_have = (LinearLayout) findViewById(R.id.ll_addresses_have);
        // Both panels start hidden so that neither the empty prompt nor a stale list shows before
        // the fetch decides which one applies. If the request fails, or succeeds with a non-zero
        // errorcode, both panels stay hidden.
        ll_addresses_have.setVisibility(View.GONE);
        ll_addresses_no_have.setVisibility(View.GONE);
        lv_dx_shop_addrs = (ListView) findViewById(R.id.lv_dx_shop_addrs);
        Button btn_add_address_no_have = (Button) findViewById(R.id.btn_add_address_no_have);
        btn_add_address_no_have.setOnClickListener(this);
        Button btn_add_address_have = (Button) findViewById(R.id.btn_add_address_have);
        btn_add_address_have.setOnClickListener(this);
        requestGetAddrs();
    }

    private void requestGetAddrs() {
        List<String> list = new ArrayList<>();
        // Credentials come from shared preferences and default to empty strings when no user is
        // stored; the second entry carries its own leading '&' separator.
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        new HttpClientCall_Back("/shop/getAddrs", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // Only errorcode 0 changes the screen. Any other code in a successful callback is
                // ignored without a message, whereas transport errors below show a toast.
                if (httpBackType.errorcode == 0) {
                    ShopGetAddressBean shopGetAddressBean = JSON.parseObject(httpBackType.allmsg, ShopGetAddressBean.class);
                    addrs = shopGetAddressBean.getData();
                    // An empty list shows the no-address panel with its add button. Otherwise a
                    // fresh adapter is built on every reload, bound to the new addrs and the
                    // row-action listener.
                    if (addrs.size() <= 0) {
                        ll_addresses_no_have.setVisibility(View.VISIBLE);
                        ll_addresses_have.setVisibility(View.GONE);
                    } else {
                        ll_addresses_have.setVisibility(View.VISIBLE);
                        ll_addresses_no_have.setVisibility(View.GONE);
                        ShopDxOrderAddressAdapter shopDxOrderAddressAdapter = new ShopDxOrderAddressAdapter(mContext, addrs, selectedAddressListener);
                        lv_dx_shop_addrs.setAdapter(shopDxOrderAddressAdapter);
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {
                Toast.makeText(mContext, httpBackType.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void isClick() {
            }
        }).get();
    }

    // 删除地址
    private void requestDelAddrs(String addressId) {
        List<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        // The address id travels in the POST form body, while the user credentials go in the same
        // parameter list the GET uses.
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("id", addressId);
        new HttpClientCall_Back("/shop/delAddr", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if (httpBackType.errorcode == 0) {
                    // addrs is not edited locally; refetching replaces both the list and the
                    // adapter, which keeps row positions in step with the server.
                    requestGetAddrs();
                }
            }
            @Override
            public void onback_error(HttpBackType httpBackType) {
                Toast.makeText(mContext, httpBackType.msg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void isClick() {
            }
        }).post(formBody);
    }

    // 设置默认地址
    private void setShopDxOrderDefAddress(String addressId) {
        List<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("id", addressId);
        new HttpClientCall_Back("/shop/dftAddr", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                if (httpBackType.errorcode == 0) {
                    // The server decides which address is the default, so the list is refetched to
                    // show the change.
                    requestGetAddrs();
                }
            }
            @Override
            public void onback_error(HttpBackType httpBackType) {
                Toast.makeText(mContext, httpBackType.msg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void isClick() {
            }
        }).post(formBody);
    }

    /**
     * An existing address is passed under the 'addressInfo' extra so the form edits it; null opens
     * an empty form for a new address. Starting the form for a result lets onActivityResult reload
     * afterwards.
     */
    private void goShopDxOrderAddAddress(ShopGetAddressBean.DataBean info) {
        Intent intent = new Intent(ShopDxOrderAddress.this, ShopDxOrderAddAddress.class);
        if (info != null) {
            intent.putExtra("addressInfo", info);
        }
        startActivityForResult(intent, request_code_addresback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A form closed with back returns a result other than RESULT_OK, so the list is left as
        // is.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_code_addresback) {
                requestGetAddrs();
            }
        }
    }

    /**
     * The adapter calls this for row buttons: type picks the action and position indexes addrs.
     * For example, type 2 at position 1 sends the id of addrs.get(1) to setShopDxOrderDefAddress.
     * Types other than 0, 1 and 2 do nothing.
     */
    private ShopDxOrderSelectedAddress selectedAddressListener = new ShopDxOrderSelectedAddress() {
        @Override
        public void onSelected(int type, int position) {
            // 0=删除 1=编辑 2=设为默认
            if (type == 0) {
                if (addrs != null) {
                    requestDelAddrs(addrs.get(position).getId());
                }
            } else if (type == 1) {
                if (addrs != null) {
                    goShopDxOrderAddAddress(addrs.get(position));
                }
            } else if (type == 2) {
                if (addrs != null) {
                    setShopDxOrderDefAddress(addrs.get(position).getId());
                }
            }
        }

        @Override
        public void onSelected() {
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both add buttons, the one in the empty panel and the one under the list, open the
            // form with no address, that is, in add mode.
            case R.id.btn_add_address_no_have:
                goShopDxOrderAddAddress(null);
                break;
            case R.id.btn_add_address_have:
                goShopDxOrderAddAddress(null);
                break;
        }
    }

    private void initData() {
    }
}
