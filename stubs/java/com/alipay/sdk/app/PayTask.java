/* Stand-in for the Alipay SDK's PayTask (billing stand-in). There is no Alipay app or cashier
 * here, so payV2 never pays: an order string is answered as cancelled by the user (resultStatus
 * "6001"), an empty one as failed ("4000"). The map has the SDK's keys: resultStatus, result,
 * memo. Call it off the main thread, like the real one. */
package com.alipay.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Context context) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
