/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): the SDK's log. d(tag, message) writes a debug line. */
package com.huawei.updatesdk.sdk.a.b.a.a;

import android.util.Log;

public class a_2 {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
