/* Stand-in for the Alipay SDK's AuthTask (billing stand-in). There is no Alipay app here, so
 * authV2 never authorizes: an auth string is answered as cancelled by the user (resultStatus
 * "6001"), an empty one as failed ("4000"), with an empty result. Call it off the main thread. */
package com.alipay.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Context context) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(authInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "授权信息为空");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
