/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): opens a preferences wrapper. a(name, context) is the private preferences file of that name. */
package com.huawei.updatesdk.support.e;

import android.content.Context;

public class b {
    public static c a(String name, Context context) {
        return new c(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
