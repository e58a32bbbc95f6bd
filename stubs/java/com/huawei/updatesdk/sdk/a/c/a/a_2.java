/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): AES/CBC. a(text, key, iv) encrypts UTF-8 text to hex; b(hex, key, iv) decrypts, giving
 * null when the input cannot be decrypted. */
package com.huawei.updatesdk.sdk.a.c.a;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class a_2 {
    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    public static String a(String text, byte[] key, byte[] iv)
            throws GeneralSecurityException, UnsupportedEncodingException {
        return com.huawei.updatesdk.sdk.a.c.a_2.a(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8")));
    }

    public static String b(String hex, byte[] key, byte[] iv) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(com.huawei.updatesdk.sdk.a.c.a_2.a(hex)), "UTF-8");
        } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }
}
