/*
 * Builds the same share screen for one Taobao item, whose map data bean arrives in the arguments
 * with the name, price, short link and a Taobao command string. bindData takes the coupon amount
 * straight from the item instead of searching a coupon list. It subtracts that amount from the
 * final price with sub, then appends both the short link and the command to the text. A third copy
 * button is made visible for the command. WeChat entries again depend on checkWx, and each click
 * reads the box's current text.
 */
package com.evvanex.game.max.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.evvanex.game.max.dxShopShare.DXshareUtils;
import com.evvanex.game.max.wxShare.WXShareUtils;
import com.hyphenate.easeui.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.Coupon;

public class ShareTxtFragment_TB extends Fragment implements View.OnClickListener {
    private View mShareView;
    private EditText mEt_share_content;
    private TextView mTv_copy_txt, mTv_copy_link, mTv_copy_tkl;
    private Context mContext;
    private String mShopName;
    private double mShopPrice;
    private String mMaterialUrl;
    private String mShortUrl;
    private String eliteName = "";
    private String concessional_rate = "";
    private String old_price = "";
    private String mLink;
    private LinearLayout mLl_share_wx, mLl_share_circle, mLl_share_dorlarex;
    /**
     * Holds the single Taobao item record that bindData formats; it must be non-null once
     * onViewCreated has run.
     */
    private TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean mShopInfo;
    /**
     * Command string read from the "tbTkl" argument; it may be null, and every use guards against
     * that.
     */
    private String mTbTkl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mShareView = inflater.inflate(R.layout.fragment_share_txt_tb, container, false);
        return mShareView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mShopInfo = (TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean) getArguments().getSerializable("shopInfo");
        mShopName = getArguments().getString("shopName");
        mShopPrice = getArguments().getDouble("shopPrice");
        mShortUrl = getArguments().getString("shortUrl");
        // Arguments are all read before initView and bindData, which both depend on these fields.
        mTbTkl = getArguments().getString("tbTkl");
        initView();
        bindData();
    }

    private void initView() {
        mEt_share_content = mShareView.findViewById(R.id.et_share_content);
        // Returning false keeps the EditText's own touch handling; the listener only shows the
        // cursor on press.
        mEt_share_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mEt_share_content.setCursorVisible(true);
                        break;
                }
                return false;
            }
        });
        mTv_copy_txt = mShareView.findViewById(R.id.tv_copy_txt);
        mTv_copy_link = mShareView.findViewById(R.id.tv_copy_link);
        mTv_copy_tkl = mShareView.findViewById(R.id.tv_copy_tkl);
        // The command-copy button is shown here explicitly, so this screen always offers three
        // copy actions.
        mTv_copy_tkl.setVisibility(View.VISIBLE);
        mTv_copy_txt.setOnClickListener(this);
        mTv_copy_link.setOnClickListener(this);
        mTv_copy_tkl.setOnClickListener(this);
        mLl_share_wx = mShareView.findViewById(R.id.ll_share_wx);
        mLl_share_circle = mShareView.findViewById(R.id.ll_share_circle);
        mLl_share_dorlarex = mShareView.findViewById(R.id.ll_share_dorlarex);
        mLl_share_wx.setOnClickListener(this);
        mLl_share_circle.setOnClickListener(this);
        mLl_share_dorlarex.setOnClickListener(this);
        // Both share entries are shown or hidden together. The Dorlarex entry stays visible either
        // way.
        if (checkWx()) {
            mLl_share_wx.setVisibility(View.VISIBLE);
            mLl_share_circle.setVisibility(View.VISIBLE);
        } else {
            mLl_share_wx.setVisibility(View.GONE);
            mLl_share_circle.setVisibility(View.GONE);
        }

    }

    private void bindData() {

        // An empty or null category name leaves no bracketed prefix in front of the item name.
        if (mShopInfo.getCategory_name() != null && !TextUtils.isEmpty(mShopInfo.getCategory_name())) {
            eliteName = "【" + mShopInfo.getCategory_name() + "】";
        } else {
            eliteName = "";
        }
        // A zero coupon amount gives the single price line; any other amount gives the
        // original/after-coupon pair.
        if (mShopInfo.getCoupon_amount() == 0) {
            concessional_rate = "优惠价：¥" + mShopInfo.getZk_final_price() + "元";
        } else {
            // The after-coupon price is final price minus coupon amount, e.g. final price 39.9 and
            // coupon 10 give "29.9".
            old_price = "原价：¥" + mShopInfo.getZk_final_price() + "元" + "\n" +
                    "券后价仅：¥" + String.valueOf(sub(Double.valueOf(mShopInfo.getZk_final_price()), Double.valueOf(mShopInfo.getCoupon_amount()))) + "元";
        }

        // Unlike the JD text, this one ends with the command line as well. A null link or command
        // is joined in as empty text.
        mEt_share_content.setText(eliteName + mShopName + "\n" +
                concessional_rate + old_price +
                "\n" + "---------------" +
                "\n" +
                "【立即下单】点击链接立即下单：" + (mShortUrl == null ? "" : mShortUrl)
                + "\n" +
                "复制淘宝口令打开淘宝：" + (mTbTkl == null ? "" : mTbTkl)
        );

    }

    private double getDiscount(Coupon[] coupons, double price) {
        if (coupons == null) {
            return 0;
        } else {
            for (int i = 0; i < coupons.length; i++) {
                if (coupons[i].getIsBest() != null && coupons[i].getIsBest() == 1) {
                    if (coupons[i].getGetStartTime() != null && coupons[i].getGetEndTime() != null && coupons[i].getUseStartTime() != null && coupons[i].getUseEndTime() != null) {
                        if (price >= coupons[i].getQuota() && coupons[i].getGetStartTime() <= System.currentTimeMillis()
                                && System.currentTimeMillis() <= coupons[i].getGetEndTime() && coupons[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= coupons[i].getUseEndTime()) {
                            return coupons[i].getDiscount();
                        } else {
                            return 0;
                        }
                    } else {
                        return coupons[0].getDiscount();
                    }
                } else if (coupons[i].getIsBest() == null) {
                    if (price >= coupons[i].getQuota() && coupons[i].getGetStartTime() <= System.currentTimeMillis()
                            && System.currentTimeMillis() <= coupons[i].getGetEndTime() && coupons[i].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= coupons[i].getUseEndTime()) {
                        return coupons[i].getDiscount();
                    } else {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * BigDecimal built from each value's decimal string keeps the result free of binary rounding,
     * so 39.9 minus 10 prints as 29.9.
     */
    private double sub(Double double1, Double double2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(double1));
        BigDecimal bd2 = new BigDecimal(Double.toString(double2));
        return bd1.subtract(bd2).doubleValue();
    }


    @Override
    public void onClick(View v) {
        // Share paths get the trimmed text; the copy-text path relies on copyTxt's own trim.
        String content = mEt_share_content.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_copy_txt:
                copyTxt(mEt_share_content.getText().toString());
                break;
            case R.id.tv_copy_link:
                // The copy-link and copy-command buttons each act only when their string is
                // non-empty, and do nothing at all otherwise.
                if (!TextUtils.isEmpty(mShortUrl)) {
                    copyTxt(mShortUrl);
                }
                break;
            case R.id.tv_copy_tkl:
                if (!TextUtils.isEmpty(mTbTkl)){
                    copyTxt(mTbTkl);
                }
                break;
            case R.id.ll_share_wx:
                shareTxtToWX(content);
                break;
            case R.id.ll_share_circle:
                shareTxtToWXCircle(content);
                break;
            case R.id.ll_share_dorlarex:
                shareTxtToDorlarex(content);
                break;
        }
    }

    private void shareTxtToDorlarex(String content) {
        // Empty text is never handed to the Dorlarex share. The two WX share paths have no such
        // guard.
        if (!TextUtils.isEmpty(content)) {
            DXshareUtils.getInstance().Share_txt(mContext, content, "", "");
        }
    }

    private void shareTxtToWXCircle(String content) {
        // Same text to both WeChat paths; only the second argument differs, 1 here and 0 for the
        // friend share.
        WXShareUtils.getInstance().share_text(content, 1);
    }

    private void shareTxtToWX(String text) {
        WXShareUtils.getInstance().share_text(text, 0);
    }

    /**
     * Text is trimmed before it is placed on the clipboard, and the toast follows once the clip is
     * set.
     */
    private void copyTxt(String string) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", string.trim());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();

    }

    private boolean checkWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID);
        // Both the package-list scan and the SDK check must pass, and the SDK check runs only when
        // the scan succeeds.
        boolean canSend = isWeixinAvilible() && api.isWXAppInstalled();
        return canSend;
    }

    private boolean isWeixinAvilible() {
        final String packageName = "com.tencent.mm";        // 此处为微信包名
        return appIsAvilible(packageName);
    }

    /**
     * Scans all installed packages for an exact name match, returning false when the list is null
     * or has no match.
     */
    private boolean appIsAvilible(String packageName) {
        final PackageManager packageManager = mContext.getPackageManager(); //获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);   //获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
