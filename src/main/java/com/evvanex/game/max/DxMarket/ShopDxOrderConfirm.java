/*
 * Shows an order confirmation screen for one product. onCreate reads the quantity, product bean
 * and image base URL from the launching Intent, fills the product and price views, then fetches
 * the user's addresses from /shop/getAddrs and picks one to show. Tapping the address row opens
 * ShopDxOrderSelectAddress, which either switches the selected index or launches
 * ShopDxOrderAddAddress; a RESULT_OK from that screen triggers a fresh address fetch. The confirm
 * button queries /shop/conf and, depending on the paypass flag and status, prompts to set a pay
 * password, shows a maintenance toast, or opens SelectePayWay with the total, quantity, product ID
 * and address ID. A successful payment sets RESULT_OK and finishes.
 */
package com.evvanex.game.max.DxMarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.DxMarket.bean.ShopGetAddressBean;
import com.evvanex.game.max.DxMarket.bean.ShopGoodsBean;
import com.evvanex.game.max.DxMarket.callback.ShopDxOrderSelectedAddress;
import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.ShopConfBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.SelectePayWay;
import com.hyphenate.easeui.ui.SetPayPassActivity;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 订单确认页
 */
public class ShopDxOrderConfirm extends BaseActivity implements View.OnClickListener {

    /**
     * Quantity kept as the string passed in the "good_num" extra; it is parsed to an int both in
     * bindGoodData and when the pay dialog is opened.
     */
    private String mGoodNum;
    private ShopGoodsBean.DataBean.ListBean mShopInfo;
    private String mImageBaseUrl;
    /**
     * Order total, computed once in bindGoodData as unit money times quantity; it stays 0 until
     * then and is passed as the price to SelectePayWay.
     */
    private int mIntPayAllMoney = 0;
    /**
     * Set only from a /shop/getAddrs response, so it is null until the first reply arrives and is
     * replaced wholesale on each refetch.
     */
    private List<ShopGetAddressBean.DataBean> addrs;
    /**
     * Null means no address is chosen; showPayWayDialog refuses to continue in that state.
     */
    private ShopGetAddressBean.DataBean mSelectedAddress;
    /**
     * Position of mSelectedAddress inside addrs; it is handed to the selection dialog and compared
     * there to skip rebinding when the same row is picked again.
     */
    private int mSelectedIndex;

    LinearLayout ll_shop_dx_up;
    TextView tv_shop_dx_order_name;
    TextView tv_shop_dx_order_tel;
    TextView tv_shop_dx_order_address;
    TextView tv_shop_dx_order_good_detail;
    EaseImageView eiv_shop_dx_order_good_icon;
    TextView tv_shop_dx_order_good_title;
    TextView tv_shop_dx_order_good_price1;
    TextView tv_shop_dx_order_good_num;
    TextView tv_shop_dx_order_good_price2;
    EditText et_shop_dx_order_good_leaving_msg;
    TextView tv_shop_dx_order_good_price3;
    /**
     * Request code for the add-address screen; onActivityResult matches on it to know when to
     * reload the list.
     */
    private static int RESULT_NEW_ADD = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dx_order_confirm);
        DxTitleBar dxTitleBar = (DxTitleBar) findViewById(R.id.shop_dx_order_address_title);
        dxTitleBar.setTitle("订单确认");
        dxTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // bindGoodData dereferences mShopInfo and parses mGoodNum without checks, so the launcher
        // must supply "shopInfo" and a numeric "good_num".
        Intent intent = getIntent();
        mGoodNum = intent.getStringExtra("good_num");
        mShopInfo = (ShopGoodsBean.DataBean.ListBean) intent.getSerializableExtra("shopInfo");
        mImageBaseUrl = intent.getStringExtra("imageBaseUrl");

        // initView has to run before bindGoodData, because bindGoodData writes into the view
        // fields that initView looks up.
        initView();

        bindGoodData();

        // The fetch is asynchronous, so the address area keeps its layout defaults until the
        // response calls bindAddressData.
        requestGetAddrs();
    }

    /**
     * 商品信息初始化
     */
    private void bindGoodData() {
        RequestOptions req = new RequestOptions();
        req.placeholder(R.drawable.bannner_place_holder).error(R.drawable.bannner_place_holder);

        // Only the first image of the detail list is used; with no base URL or an empty image list
        // the empty string is handed to Glide.
        String image = "";
        if (mImageBaseUrl != null && mShopInfo.getDetail().getImg().size() > 0) {
            image = mImageBaseUrl + mShopInfo.getDetail().getImg().get(0);
        }
        Glide.with(this).load(image).apply(req).into(eiv_shop_dx_order_good_icon);

        tv_shop_dx_order_good_title.setText(mShopInfo.getTitle());

        tv_shop_dx_order_good_detail.setText(mShopInfo.getName());

        String strGoodPrice1 = DxUserMethod.fentoyuan(mShopInfo.getMoney());
        tv_shop_dx_order_good_price1.setText("¥ " + strGoodPrice1);

        tv_shop_dx_order_good_num.setText("× " + mGoodNum);

        // Example: money "1500" and good_num "2" give 3000, which fentoyuan then formats for both
        // the subtotal and the bottom total. Integer.valueOf throws NumberFormatException if
        // either string is not a plain integer.
        mIntPayAllMoney = Integer.valueOf(mShopInfo.getMoney()) * Integer.valueOf(mGoodNum);

        String strGoodPrice2 = DxUserMethod.fentoyuan(String.valueOf(mIntPayAllMoney));
        tv_shop_dx_order_good_price2.setText("¥ " + strGoodPrice2);

        tv_shop_dx_order_good_price3.setText("¥ " + strGoodPrice2);

    }

    /**
     * 绑定地址信息
     */
    private void bindAddressData() {
        // Two layouts share the address TextView: with an address the name/phone row is shown and
        // the detail is left-aligned at 13sp; without one the row is hidden and the prompt is
        // centered at 15sp.
        if (mSelectedAddress != null) {
            ll_shop_dx_up.setVisibility(View.VISIBLE);
            tv_shop_dx_order_address.setGravity(Gravity.NO_GRAVITY);
            tv_shop_dx_order_address.setTextSize(13.f);

            tv_shop_dx_order_name.setText(mSelectedAddress.getName());
            tv_shop_dx_order_tel.setText(mSelectedAddress.getMobile());
            tv_shop_dx_order_address.setText("收货地址：" + mSelectedAddress.getDetail());
        } else {
            ll_shop_dx_up.setVisibility(View.GONE);
            tv_shop_dx_order_address.setGravity(Gravity.CENTER);
            tv_shop_dx_order_address.setTextSize(15.f);
            tv_shop_dx_order_address.setText("选择地址");
        }
    }

    /**
     * Picks the first address whose dft is 1, or the first entry if none is; with a null or empty
     * list mSelectedAddress becomes null and mSelectedIndex keeps its old value.
     */
    private void selectedAddress() {
        ShopGetAddressBean.DataBean addr = null;

        if (addrs != null && addrs.size() > 0) {
            for (int i = 0; i < addrs.size(); i++) {
                ShopGetAddressBean.DataBean bean = addrs.get(i);
                if (bean.getDft() == 1) {
                    mSelectedIndex = i;
                    addr = bean;
                    break;
                }
            }

            // Example: dft values 0, 1, 1 select index 1; values 0, 0 fall through to index 0.
            if (addr == null) {
                addr = addrs.get(0);
                mSelectedIndex = 0;
            }

        }
        mSelectedAddress = addr;
    }

    private void initView() {
        LinearLayout ll_shop_dx_order_up = (LinearLayout) findViewById(R.id.ll_shop_dx_order_up);
        ll_shop_dx_order_up.setOnClickListener(this);

        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        ll_shop_dx_up = (LinearLayout) findViewById(R.id.ll_shop_dx_up);

        tv_shop_dx_order_name = (TextView) findViewById(R.id.tv_shop_dx_order_name);
        tv_shop_dx_order_tel = (TextView) findViewById(R.id.tv_shop_dx_order_tel);
        tv_shop_dx_order_address = (TextView) findViewById(R.id.tv_shop_dx_order_address);

        tv_shop_dx_order_good_detail = (TextView) findViewById(R.id.tv_shop_dx_order_good_detail);

        eiv_shop_dx_order_good_icon = (EaseImageView) findViewById(R.id.eiv_shop_dx_order_good_icon);
        tv_shop_dx_order_good_title = (TextView) findViewById(R.id.tv_shop_dx_order_good_title);
        tv_shop_dx_order_good_price1 = (TextView) findViewById(R.id.tv_shop_dx_order_good_price1);
        tv_shop_dx_order_good_num = (TextView) findViewById(R.id.tv_shop_dx_order_good_num);
        et_shop_dx_order_good_leaving_msg = (EditText) findViewById(R.id.et_shop_dx_order_good_leaving_msg);
        tv_shop_dx_order_good_price2 = (TextView) findViewById(R.id.tv_shop_dx_order_good_price2);
        tv_shop_dx_order_good_price3 = (TextView) findViewById(R.id.tv_shop_dx_order_good_price3);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shop_dx_order_up://商品选择地址
                showGetGoodsAddress();
                break;
            case R.id.btn_confirm://确认订单
                getShopPayConfig_redpacket();
                break;
        }
    }

    /**
     * Guards against sending several /shop/conf requests; cleared when a request starts and set
     * back 300 ms after the HTTP helper calls isClick().
     */
    boolean isClick = true;

    /**
     * 获取红包支付配置状态
     */
    private void getShopPayConfig_redpacket() {
        if (!isClick) return;
        isClick = false;
        ArrayList<String> paramList = new ArrayList<>();
        paramList.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        paramList.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        // Unlike requestGetAddrs, this call passes the activity into HttpClientCall_Back.
        new HttpClientCall_Back(this, "/shop/conf", paramList, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // Only a reply whose msg is "ok" is acted on; any other msg leaves the screen
                // unchanged.
                if ("ok".equals(httpBackType.msg)) {
                    try {
                        // paypass false leads to the set-password prompt; true parses the full
                        // response into ShopConfBean, where status 1 opens the pay dialog and any
                        // other status shows a maintenance toast.
                        boolean paypass = httpBackType.data.getBoolean("paypass");
                        if (paypass) {
                            ShopConfBean shopConfBean = JSON.parseObject(httpBackType.allmsg, ShopConfBean.class);
                            if (shopConfBean.getData().getStatus() == 1) {
                                ShopConfBean.DataBean dataBean = shopConfBean.getData();
                                showPayWayDialog(dataBean, Integer.valueOf(mGoodNum), mIntPayAllMoney);
                            } else {
                                final Activity tmpAct = ShopDxOrderConfirm.this;
                                if (tmpAct != null) {
                                    // The toast is posted with runOnUiThread, while the
                                    // neighbouring branches call showPayWayDialog and
                                    // showNoPayPassDialog directly from this callback.
                                    tmpAct.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(tmpAct, "此功能维护中", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        } else {
                            showNoPayPassDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }

            @Override
            public void isClick() {
                // The no-argument Handler binds to the Looper of the thread running isClick(), so
                // that thread must have one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isClick = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);

            }
        }).get();
    }

    /**
     * 显示 设置密码Dialog
     */
    private void showNoPayPassDialog() {
        // Builds a cancellable dialog offering to open SetPayPassActivity; the confirm tap starts
        // that screen without waiting for a result, so the user has to press confirm again
        // afterwards.
        final View noSetPayPass = LayoutInflater.from(this).inflate(R.layout.dialog_go_set_pay_pass, null);
        TextView tv_cancel = noSetPayPass.findViewById(R.id.tv_cancel);
        TextView tv_confirm = noSetPayPass.findViewById(R.id.tv_confirm);

        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(noSetPayPass);
        dialog.setCancelable(true);
        //获取dialog的Windows对象
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        //dialog的宽随屏幕宽度
        p.width = (int) (0.8 * d.getWidth());
        dialog.getWindow().setAttributes(p);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopDxOrderConfirm.this, SetPayPassActivity.class).putExtra("isHavePayPass", false));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * 显示支付方式选择 Dialog
     */
    private void showPayWayDialog(ShopConfBean.DataBean dataBean, int order_num, int price) {
        // The address check runs only after the /shop/conf round trip, so a missing address is
        // reported after the network call rather than before it.
        if (mSelectedAddress == null) {
            Toast.makeText(this, "请选择收货地址！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Passes the "dxMarkPay" tag, the money from the shop config, the computed total and the
        // quantity; the setters below add the config, product ID and address ID.
        SelectePayWay pw = new SelectePayWay(this, "dxMarkPay", dataBean.getMoney(), price, order_num);
        pw.setShopConfData(dataBean);
        pw.setGoodNum(order_num);//商品数量
        pw.setShopGoodGid(mShopInfo.getGid());//商品ID
        pw.setAddressId(mSelectedAddress.getId());//地址ID

        pw.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int requestCode, String result) {
                // Code 0 is the success path: toast, RESULT_OK for the caller, then finish. Any
                // other code reaching resultOK only shows the result text.
                switch (requestCode) {
                    case 0:
                        Toast.makeText(ShopDxOrderConfirm.this, "购买成功！", Toast.LENGTH_SHORT).show();
                        ShopDxOrderConfirm.this.setResult(Activity.RESULT_OK);
                        ShopDxOrderConfirm.this.finish();
                        break;
                    default:
                        Toast.makeText(ShopDxOrderConfirm.this, result, Toast.LENGTH_SHORT).show();
                        break;
                }

            }

            @Override
            public void resultERR(int requestCode, String result) {
                // Only code -100 is surfaced to the user; other error codes are silently ignored.
                switch (requestCode) {
                    case -100:
                        Toast.makeText(ShopDxOrderConfirm.this, result, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        pw.showInputPayPassDialog();
    }

    /**
     * 地址选择列表显示
     */
    private void showGetGoodsAddress() {
        // The dialog receives the current list, which may still be null if no response has
        // arrived, and the current index; the no-argument onSelected does nothing.
        ShopDxOrderSelectAddress sda = new ShopDxOrderSelectAddress(this, addrs, mSelectedIndex, new ShopDxOrderSelectedAddress() {
            @Override
            public void onSelected() {

            }

            @Override
            public void onSelected(int addr_length, int position) {
                // An addr_length of 3 opens ShopDxOrderAddAddress for a result instead of changing
                // the selection.
                if (addr_length == 3) {
                    Intent intent = new Intent(ShopDxOrderConfirm.this, ShopDxOrderAddAddress.class);
                    startActivityForResult(intent, RESULT_NEW_ADD);
                } else {
                    if (mSelectedIndex != position) {
                        mSelectedIndex = position;
                        // position indexes addrs directly, so it has to lie within the list that
                        // was passed to the dialog.
                        mSelectedAddress = addrs.get(position);
                        bindAddressData();
                    }
                }
            }
        });

        sda.showBankListDialog();
    }

    /**
     * 获取地址列表
     */
    private void requestGetAddrs() {
        ArrayList<String> paramList = new ArrayList<>();
        paramList.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        paramList.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        // Called from onCreate and after an address is added; each successful reply re-runs
        // selectedAddress, so a manual choice is replaced by the default pick.
        new HttpClientCall_Back("/shop/getAddrs", paramList, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // Only errorcode 0 updates the list; other codes leave the previous addresses and
                // selection in place.
                if (httpBackType.errorcode == 0) {
                    ShopGetAddressBean getAddressBean = JSON.parseObject(httpBackType.allmsg, ShopGetAddressBean.class);
                    addrs = getAddressBean.getData();
                    selectedAddress();
                    bindAddressData();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {
                Toast.makeText(ShopDxOrderConfirm.this, httpBackType.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void isClick() {

            }
        }).get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK coming back from the add-address screen reloads the list; cancelling
        // leaves it as is.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_NEW_ADD) {
            requestGetAddrs();
        }
    }
}
