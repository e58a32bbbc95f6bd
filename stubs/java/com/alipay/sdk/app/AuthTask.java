/* Stand-in for the Alipay SDK's AuthTask (a sign-in service: a plain stand-in that lets the code run).
 * There is no Alipay app here, so authV2 answers as if its user had agreed: resultStatus "9000" with
 * result_code 200, a fresh auth_code and an Alipay user id of its own; an empty auth string fails ("4000").
 * Call it off the main thread. */
package com.alipay.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AuthTask {

    public AuthTask(Context context) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(authInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "授权信息为空");
            result.put("result", "");
        } else {
            Random random = new Random();
            result.put("resultStatus", "9000");
            result.put("memo", "处理成功");
            result.put("result", "success=true&result_code=200&auth_code=" + Long.toHexString(random.nextLong())
                    + "&user_id=2088" + (1000000000L + random.nextInt(900000000)));
        }
        return result;
    }
}
