/* Stand-in for the Baichuan trade SDK's AlibcTradeCallback: a trade finished, or opening the page failed (code, message). */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {

    void onTradeSuccess(AlibcTradeResult tradeResult);

    void onFailure(int code, String msg);
}
