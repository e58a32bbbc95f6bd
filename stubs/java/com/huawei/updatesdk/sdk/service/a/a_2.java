/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): the holder of the application context. a() is the holder, b() the context given to a(Context). */
package com.huawei.updatesdk.sdk.service.a;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private Context context;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context b() {
        return context;
    }
}
