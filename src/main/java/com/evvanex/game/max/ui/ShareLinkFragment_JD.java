/*
 * Shows share buttons for one goods item and shares it to WeChat or through DXshareUtils.
 * onViewCreated reads the short link and a JFGoodsResp from the fragment arguments. It then
 * derives a label, a name and an image URL from the goods record and wires the three buttons. The
 * WeChat buttons are hidden unless WeChat is detected. The arguments must hold both "shortUrl" and
 * "shopInfo" before the view is created, since they are read without null checks.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvanex.game.max.R;
import com.evvanex.game.max.dxShopShare.DXshareUtils;
import com.evvanex.game.max.wxShare.WXShareUtils;
import com.hyphenate.easeui.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import jd.union.open.goods.jingfen.query.response.JFGoodsResp;

public class ShareLinkFragment_JD extends Fragment implements View.OnClickListener{

    private LinearLayout mLl_share_wx;
    private LinearLayout mLl_share_circle;
    private LinearLayout mLl_share_dorlarex;
    private String mSkuName;
    private String mUrl;
    private String mBrandName;
    private String mShortUrl;
    private JFGoodsResp mShopInfo;
    private Context mContext;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_three, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        Bundle arguments = getArguments();
        mShortUrl = arguments.getString("shortUrl");
        mShopInfo = (JFGoodsResp) arguments.getSerializable("shopInfo");
        initLinkData();
        initView();
    }

    /**
     * Takes the first image URL, so the goods record must carry at least one image. mBrandName
     * falls back in order: brand name, then elite name, then first-level category name, then "".
     * Example: a null brand with elite name "X" gives "X".
     */
    private void initLinkData() {
        mSkuName = mShopInfo.getSkuName();
        mUrl = mShopInfo.getImageInfo().getImageList()[0].getUrl();
        if(mShopInfo.getBrandName()==null){

            if(mShopInfo.getResourceInfo().getEliteName()==null){
                if(mShopInfo.getCategoryInfo().getCid1Name()==null){
                    mBrandName = "";
                }else {
                    mBrandName = mShopInfo.getCategoryInfo().getCid1Name();
                }
            }else {
                mBrandName = mShopInfo.getResourceInfo().getEliteName();
            }

        }else{
            mBrandName = mShopInfo.getBrandName();
        }
    }

    private void initView() {
        mLl_share_wx = (LinearLayout)mView.findViewById(R.id.ll_share_wx);
        mLl_share_circle = (LinearLayout)mView.findViewById(R.id.ll_share_circle);
        mLl_share_dorlarex = (LinearLayout)mView.findViewById(R.id.ll_share_dorlarex);
        mLl_share_wx.setOnClickListener(this);
        mLl_share_circle.setOnClickListener(this);
        mLl_share_dorlarex.setOnClickListener(this);
        // Both WeChat targets are shown or hidden together, according to checkWx.
        if(checkWx()){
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
            case R.id.ll_share_wx:
                // The last argument, 0 here and 1 for ll_share_circle, is the only difference
                // between the two WeChat shares.
                WXShareUtils.getInstance().share_webpage(mBrandName, mSkuName, mShortUrl, mUrl, 0);
                break;
            case R.id.ll_share_circle:
                WXShareUtils.getInstance().share_webpage(mBrandName, mSkuName, mShortUrl, mUrl, 1);
                break;
            case R.id.ll_share_dorlarex:
                // Argument order differs from the WeChat call: the link and image come before the
                // label and name.
                DXshareUtils.getInstance().Share_url(mContext, mShortUrl, mUrl, mBrandName, mSkuName);
                break;
            default:
                break;
        }
    }
    /**
     * True only when the WeChat package appears in the installed-package list and the WeChat SDK
     * client, created with Constants.APP_ID, also reports the app as installed.
     */
    private boolean checkWx() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID);
        return isWeixinAvilible() && msgApi.isWXAppInstalled();
    }
    //   检测微信是否安装
    private boolean isWeixinAvilible() {
        return appIsAvilible("com.tencent.mm");
    }
    /**
     * 检测是否安装应用
     * @param packageName 包名
     * @return true表示已安装  false 表示未安装
     */
    private boolean appIsAvilible(String packageName) {
        // Scans every installed package and compares names exactly; a null list counts as not
        // installed.
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
