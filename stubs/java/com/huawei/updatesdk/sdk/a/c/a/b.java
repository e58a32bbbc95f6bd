/* Stand-in for a support class of the Huawei update SDK (obfuscated name kept, as DeviceSession
 * calls it): RSA. a(data, key) encrypts data with the public key given as hex of its X.509 encoding. */
package com.huawei.updatesdk.sdk.a.c.a;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class b {
    public static byte[] a(byte[] data, String publicKeyHex) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(com.huawei.updatesdk.sdk.a.c.a_2.a(publicKeyHex)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
