/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): key material. c() a random 16-byte salt, d() a random 16-byte AES IV, e() the 16-byte AES key
 * that protects the stored work key, taken from the SHA-256 of the app's package name. */
package com.huawei.updatesdk.support.f;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class e {
    private static byte[] random16() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        return b;
    }

    public static byte[] c() {
        return random16();
    }

    public static byte[] d() {
        return random16();
    }

    public static byte[] e() {
        Context context = com.huawei.updatesdk.sdk.service.a.a_2.a().b();
        String seed = context == null ? "" : context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(Charset.forName("UTF-8")));
            return Arrays.copyOf(digest, 16);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
