/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): random keys. b() gives a new random 128-bit key as 32 hex characters. */
package com.huawei.updatesdk.sdk.a.c.a;

import java.security.SecureRandom;

public class c {
    public static String b() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return com.huawei.updatesdk.sdk.a.c.a_2.a(key);
    }
}
