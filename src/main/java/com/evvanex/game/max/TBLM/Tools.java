/*
 * Opens an item page through the Alibaba Baichuan trade SDK from a given Activity. The one static
 * method turns an open-type string into show parameters and builds affiliate (taoke) parameters.
 * It passes both to AlibcTrade.openByUrl with a callback that logs the result and shows a toast
 * for one failure code.
 */
package com.evvanex.game.max.TBLM;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.HashMap;
import java.util.Map;

public class Tools {

    private static final String H5 = "H5";
    private static final String AUTO = "auto";
    private static final String TAOBAO = "taobao";
    private static final String TMALL = "tmall";

    public static void showDetailPage(final Activity activity, String itemId, String openType) {
        AlibcShowParams alibcShowParams = null;
        // Switching on a String throws NullPointerException when openType is null. "H5", "auto"
        // and any unrecognised value all get OpenType.Auto, so only "taobao" and "tmall" ask for
        // the native client, each with its own scheme client type.
        switch (openType) {
            case H5:
                alibcShowParams = new AlibcShowParams(OpenType.Auto);
                break;
            case TAOBAO:
                alibcShowParams = new AlibcShowParams(OpenType.Native);
                alibcShowParams.setClientType("taobao_scheme");
                break;
            case TMALL:
                alibcShowParams = new AlibcShowParams(OpenType.Native);
                alibcShowParams.setClientType("tmall_scheme");
                break;
            case AUTO:
                alibcShowParams = new AlibcShowParams(OpenType.Auto);
                break;
            default:
                alibcShowParams = new AlibcShowParams(OpenType.Auto);
        }
        AlibcDetailPage detailPage =new AlibcDetailPage(itemId);
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "appisvcode");
        // The constructor gets empty strings, and the adzone and pid values are then set directly
        // on the fields; the SDK reads these for attribution.
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.adzoneid = "33333";
        alibcTaokeParams.pid = "mm_11111_22222_33333";
        alibcTaokeParams.subPid = "mm_11111_22222_33333";
        // 提供给三方传递配置参数，business和key部分不要修改
        alibcTaokeParams.extraParams = new HashMap<>();
        alibcTaokeParams.extraParams.put("taokeAppkey", "xxxxxxx");
        Map<String, String> trackParams = new HashMap<>();
        // The page opened is the literal URL in this call, not one built here. The call also
        // passes null for the fourth argument, a fresh WebViewClient and WebChromeClient, and an
        // empty track map.
        AlibcTrade.openByUrl(activity, "", "https://detail.tmall.com/item.htm?id=599127314790&spm=a219t.11816986.1998910419.d0871fee1.1be975a5uInVnm", null, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {

            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                AlibcLogger.i("MainActivity", "request success");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                // Only failure code -1 is shown to the user; every other failure is only written
                // to the SDK log.
                if (code == -1) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
