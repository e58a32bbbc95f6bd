/*
 * Form for a shipping name, mobile number and address. It is used both to add a new address and,
 * when an addressInfo extra is passed, to edit an existing one with its fields filled in. Confirm
 * checks that no field is blank, then posts the fields, plus the id when editing, to /shop/setAddr
 * with the user id and token. A successful reply sets RESULT_OK and closes the screen, while the
 * back button closes it with RESULT_CANCELED.
 */
package com.evvanex.game.max.DxMarket;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ali.auth.third.core.util.StringUtil;
import com.evvanex.game.max.DxMarket.bean.ShopGetAddressBean;
import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 修改地址信息界面
 */
public class ShopDxOrderAddAddress extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * True means adding; onCreate sets it to false once an addressInfo extra is found, and false
     * makes the save request include the address id.
     */
    private boolean isAddress = true;//是修改地址还是新增地址
    private EditText et_shop_dx_name;
    private EditText et_shop_dx_tel;
    private EditText et_shop_dx_address;
    /**
     * Address being edited, taken from the intent; it stays null when adding.
     */
    private ShopGetAddressBean.DataBean addressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_shop_dx_order_add_address);
        DxTitleBar addressTitle = (DxTitleBar) findViewById(R.id.shop_dx_order_address_title);
        addressTitle.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED so the caller can tell it apart from a saved
                // address.
                setResult(RESULT_CANCELED);
                ShopDxOrderAddAddress.this.finish();
            }
        });
        addressTitle.setTitle("地址详情");
        initView();
        // Read after initView, because initData writes into the EditTexts that initView looks up.
        addressInfo = (ShopGetAddressBean.DataBean) getIntent().getSerializableExtra("addressInfo");
        if (addressInfo != null) {
            initData();
            isAddress = false;
        }

    }

    private void initData() {
        et_shop_dx_address.setText(addressInfo.getDetail());
        et_shop_dx_name.setText(addressInfo.getName());
        et_shop_dx_tel.setText(addressInfo.getMobile());
    }

    private void initView() {
        Button shopDxOrderAddAddressBtn = (Button) findViewById(R.id.btn_confirm);
        shopDxOrderAddAddressBtn.setOnClickListener(this);
        et_shop_dx_name = (EditText) findViewById(R.id.et_shop_dx_name);
        et_shop_dx_tel = (EditText) findViewById(R.id.et_shop_dx_tel);
        et_shop_dx_address = (EditText) findViewById(R.id.et_shop_dx_address);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            requestSavaAddressInfo();
        }
    }

    private void requestSavaAddressInfo() {
        String tel = et_shop_dx_tel.getText().toString();
        String name = et_shop_dx_name.getText().toString();
        String address = et_shop_dx_address.getText().toString();
        // All three fields must hold non-blank text; for example, a name made only of spaces is
        // rejected and nothing is sent.
        if (isEmpty(tel) || isEmpty(name) || isEmpty(address)) {
            Toast.makeText(mContext, "请填写正确的信息!", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> map = new ArrayList<>();
        // userid and token go in these query pieces, while the address fields go in the form body
        // built below.
        map.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        map.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        FormBody.Builder builder = new FormBody.Builder();
        if (!isAddress) { //修改地址 才有Id
            builder.add("id", addressInfo.getId());
        }
        builder.add("name", name);
        builder.add("mobile", tel);
        builder.add("detail", address);
        new HttpClientCall_Back(this, "/shop/setAddr", map, true
                , new CallBackListener() {
            @Override
            public void onback_true(HttpBackType mHttpBackType) {
                // A non-zero errorcode keeps the screen open with no message; only code 0 sets
                // RESULT_OK and closes it.
                if (mHttpBackType.errorcode.intValue() == 0) {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    ShopDxOrderAddAddress.this.finish();
                }
            }

            @Override
            public void onback_error(HttpBackType mHttpBackType) {
                // On failure the call's message is shown, and the typed input stays in place for
                // another try.
                Toast.makeText(mContext, mHttpBackType.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void isClick() {

            }
        }).post(builder);
    }

    /**
     * Null and whitespace-only strings both count as empty, because the text is trimmed before
     * StringUtil.isEmpty; for example, "   " trims to an empty string.
     */
    private boolean isEmpty(String string) {
        return string == null || StringUtil.isEmpty(string.trim());
    }
}
