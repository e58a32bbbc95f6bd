/*
 * Opens Taobao pages through the Baichuan trade SDK. openUrl normalises a goods or coupon link,
 * and getTbOrderList uses the fixed order-list page; both then go through open. open sets the
 * display to try the Taobao app and fall back to H5, attaches the ad zone read from preferences,
 * and shows a toast on failure. The stored Context must be an Activity, because open casts it
 * before calling the SDK.
 */
package com.evvanex.game.max.TBLM;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.hyphenate.easeui.DxHelper.AppSPUtils;

import java.util.HashMap;

/**
 * 淘宝（百川）客户端：打开淘宝商品 / 优惠券链接、打开淘宝订单列表。
 * 优先在手机淘宝中打开，打不开时转 H5 页面；推广位取自偏好 tgw_tb。
 */
public class OpenTbClient {

    private static final String tag = "OpenTbClient";
    /** 手机淘宝“我的订单”页 */
    private static final String orderListUrl = "https://main.m.taobao.com/olist/index.html";

    private final Context mContext;

    public OpenTbClient(Context context) {
        this.mContext = context;
    }

    /**
     * 打开商品或优惠券链接；以 "//" 开头的链接补全为 https。
     */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        open(url);
    }

    public void getTbOrderList() {
        open(orderListUrl);
    }

    private void open(String url) {
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto);
        showParams.setClientType("taobao");
        // Makes a missing or failing app land on the H5 page instead of just failing.
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        // Built with three empty strings; only adzoneid is filled below.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        // Read on each open, so a changed preference applies to the next call; an unset key gives
        // an empty ad zone.
        taokeParams.adzoneid = AppSPUtils.getValueFromPrefrences("tgw_tb", "");
        final Activity activity = (Activity) mContext;
        AlibcTrade.openByUrl(activity, "", url, null, null, null, showParams, taokeParams, new HashMap<String, String>(),
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        AlibcLogger.i(tag, "trade success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e(tag, "code=" + code + ", msg=" + msg);
                        // Shows the SDK's message to the user on the captured activity;
                        // onTradeSuccess only logs.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
