/*
 * Builds a share panel from the item data and short link passed in the fragment arguments, and
 * sends them to one of three targets when an entry is tapped. onViewCreated must run first: it
 * reads the arguments, derives the brand name, title and image URL in initLinkData, and then wires
 * the clicks and sets visibility in initView. onClick hands the same four derived values either to
 * the WeChat helper, with a target flag, or to the dorlarex helper. The WeChat entries appear only
 * when an installed-package scan and the WeChat SDK both report the app as present.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.evvanex.game.max.dxShopShare.DXshareUtils;
import com.evvanex.game.max.wxShare.WXShareUtils;
import com.hyphenate.easeui.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Share panel for one item link with three targets: WeChat chat, WeChat circle and the dorlarex
 * entry. The arguments "shortUrl" and "shopInfo" must be set before the view is created.
 */
public class ShareLinkFragment_TB extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onViewCreated. checkWx, appIsAvilible and the dorlarex share all
     * use it, so none of them may run before the view is created.
     */
    private Context mContext;

    private LinearLayout mLl_share_wx;
    private LinearLayout mLl_share_circle;
    private LinearLayout mLl_share_dorlarex;
    private String mSkuName;
    private String mBrandName;
    private String mShortUrl;
    private String mUrl;
    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_three, container, false);
        return mView;
    }

    /**
     * Deserialized from the "shopInfo" argument. initLinkData dereferences it without a null
     * check, so the argument is required.
     */
    private TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean mShopInfo;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mShortUrl = getArguments().getString("shortUrl");
        mShopInfo = (TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean) getArguments().getSerializable("shopInfo");

        initLinkData();
        initView();
    }

    private void initLinkData() {
        mBrandName = mShopInfo.getShop_title();
        mSkuName = mShopInfo.getTitle();

        // Protocol-relative image URLs get a scheme: a value starting with "//" becomes "http:"
        // followed by that value. A value already starting with "http" or "https" is kept as it
        // is.
        String url = mShopInfo.getPict_url();
        if (!url.startsWith("http")) {
            url = "http:" + url;
        }
        mUrl = url;
    }

    private void initView() {
        mLl_share_wx = (LinearLayout) mView.findViewById(R.id.ll_share_wx);
        mLl_share_circle = (LinearLayout) mView.findViewById(R.id.ll_share_circle);
        mLl_share_dorlarex = (LinearLayout) mView.findViewById(R.id.ll_share_dorlarex);
        mLl_share_wx.setOnClickListener(this);
        mLl_share_circle.setOnClickListener(this);
        mLl_share_dorlarex.setOnClickListener(this);

        // Both WeChat entries are shown or hidden together; the dorlarex entry stays visible either
        // way.
        if (checkWx()) {
            mLl_share_wx.setVisibility(View.VISIBLE);
            mLl_share_circle.setVisibility(View.VISIBLE);
        }else{
            mLl_share_wx.setVisibility(View.GONE);
            mLl_share_circle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_circle:
                // The circle and chat entries call the same WeChat method and differ only in the
                // last argument, which is 1 here and 0 for the chat entry.
                WXShareUtils.getInstance().share_webpage(mBrandName, mSkuName, mShortUrl, mUrl, 1);
                break;
            case R.id.ll_share_dorlarex:
                DXshareUtils.getInstance().Share_url(mContext, mShortUrl, mUrl, mBrandName, mSkuName);
                break;
            case R.id.ll_share_wx:
                WXShareUtils.getInstance().share_webpage(mBrandName, mSkuName, mShortUrl, mUrl, 0);
                break;
        }
    }

    /**
     * Returns true only when both checks agree: the package scan must find the WeChat package, and
     * the SDK instance built with Constants.APP_ID must report it installed.
     */
    private boolean checkWx() {
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID);
        if (isWeixinAvilible() && mIWXAPI.isWXAppInstalled()) {
            return true;
        }
        return false;
    }

    private boolean isWeixinAvilible() {


        return appIsAvilible("com.tencent.mm");
    }

    /**
     * 判断应用是否已安装
     */
    private boolean appIsAvilible(String packageName) {
        // Scans every installed package linearly and compares names exactly; a null package list
        // yields false.
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packinfos = pm.getInstalledPackages(0);

        if (packinfos != null) {
            for (int i = 0; i < packinfos.size(); i++) {
                String pn = packinfos.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
