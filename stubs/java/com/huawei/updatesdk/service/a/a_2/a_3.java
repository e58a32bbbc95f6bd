/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): the store's base URL. Here it is an address on the local stand-in server; DeviceSession only
 * takes its path from it. */
package com.huawei.updatesdk.service.a.a_2;

public class a_3 {
    public static String a() {
        return "http://127.0.0.1:18080/updatesdk/";
    }
}
