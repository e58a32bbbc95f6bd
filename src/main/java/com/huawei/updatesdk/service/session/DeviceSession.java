/*
 * Keeps one process-wide set of device session values. Plain strings (sign param, hcrId, language,
 * backup store URL) go straight to the preferences file named DeviceSessionUpdateSDK_V1. The salt,
 * AES IV, secret key, sign secret key and work secret key are cached in fields after the first
 * read, and are generated and stored when absent. instanceLock guards the singleton and the salt;
 * emptyBytesLock guards every other cached key and lastResetTime, so key reads and resets never
 * interleave.
 */
package com.huawei.updatesdk.service.session;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.support.f.e;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.GeneralSecurityException;

public final class DeviceSession {

    private static DeviceSession instance;

    private static final Object instanceLock = new Object();

    private static final byte[] emptyBytesLock = new byte[0];

    private com.huawei.updatesdk.support.e.c preferences;


    private String workSecretKey = null;
    private String salt;
    private String secretKey = null;
    private String sessionId;
    private String signSecretKey = null;
    private String aesIv;
    /**
     * Time in milliseconds of the last key generation. It stays 0 until a key is first generated,
     * so the first resetEncryptKey in a process goes ahead unless a getter has just created keys.
     */
    private long lastResetTime = 0;


    private DeviceSession(Context context) {
        preferences = com.huawei.updatesdk.support.e.b.a("DeviceSessionUpdateSDK_V1", context);
    }

    /**
     * The first call builds the instance from the context returned by a_2.a().b(), so that source
     * must be ready before any session value is read.
     */
    public static DeviceSession getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new DeviceSession(com.huawei.updatesdk.sdk.service.a.a_2.a().b());
            }
            return instance;
        }
    }

    /**
     * Makes a new value with c.b(), writes it to preferences under keyName and returns it; callers
     * assign the result to the matching field.
     */
    private String generateKey(String keyName) {
        String secretKey1 = com.huawei.updatesdk.sdk.a.c.a.c.b();
        preferences.a(keyName, secretKey1);
        return secretKey1;
    }

    public void handleStoreUrlEvent(int messageId, String messageData) {
        // Only message id 3 is handled; every other id is ignored.
        if (3 == messageId) {
            setStoreUrl(messageData);
        }
    }

    public void setSignParam(String messageData) {
        preferences.a().putString("appstore.client.sign.param", messageData).commit();
    }

    public String getSalt() {
        synchronized (instanceLock) {
            // Checks the field first, then preferences, then generates a value and stores it, so
            // the salt stays the same across restarts once written.
            if (salt == null && (salt = preferences.d("appstore.seed.salt.param", null)) == null) {
                String s = salt = com.huawei.updatesdk.sdk.a.c.a_2.a(e.c());
                preferences.c("appstore.seed.salt.param", s);
            }
            return salt;
        }
    }

    public void setHcrId(String messageData) {
        preferences.a().putString("appstore.client.hcrId.param", messageData).commit();
    }

    public String getSignParam() {
        return preferences.d("appstore.client.sign.param", "");
    }

    public void setLanguage(String messageData) {
        preferences.a().putString("updatesdk.language.key.param", messageData).commit();
    }

    public String getHcrId() {
        return preferences.d("appstore.client.hcrId.param", "");
    }

    public void setSessionId(String sessionId) {
        // Held only in memory: it is null until set and is lost when the process ends.
        this.sessionId = sessionId;
    }

    public String getLanguage() {
        return preferences.d("updatesdk.language.key.param", "");
    }

    // Stores the given host combined with the path of the default store URL as the backup URL.
    public void setStoreUrl(String url) {
        // A null or empty url leaves the stored backup URL unchanged.
        if (TextUtils.isEmpty(url))
            return;

        try {
            String baseUrl = com.huawei.updatesdk.service.a.a_2.a_3.a();
            // Only the path of the default URL is kept; the given url supplies protocol, host and
            // port, and its own path and query are dropped.
            String path = new URL(baseUrl).getPath();

            StringBuilder sb = new StringBuilder();
            URL nurl = new URL(url);
            sb.append(nurl.getProtocol());
            sb.append("://");
            sb.append(nurl.getHost());
            int port = nurl.getPort();
            // getPort returns -1 when the url names no port, so a port part is added only when
            // explicit; for example, 8443 gives ":8443".
            if (port > -1) {
                sb.append(':').append(port);
            }
            sb.append(path);
            preferences.a().putString("appstore.client.storeBackupUrl.param", sb.toString()).commit();

        } catch (Exception exc) {
            // A malformed url or default URL is only logged, and nothing is stored.
            com.huawei.updatesdk.sdk.a.b.a.a.a_2.d("DeviceSession", "setStoreUrl error:" + exc.toString());
        }
    }


    public String getSessionId() {
        return sessionId;
    }

    public String getSignSecretKey() {
        synchronized (emptyBytesLock) {
            if (signSecretKey == null) {
                signSecretKey = preferences.b("appstore.sign.secret.key.param", "");
                // A stored key shorter than 32 characters counts as missing.
                if (signSecretKey == null || signSecretKey.length() < 32) {
                    // Both keys are regenerated together so the pair stays matched, and
                    // lastResetTime is set so that a resetEncryptKey within the next two minutes
                    // does nothing.
                    signSecretKey = generateKey("appstore.sign.secret.key.param");
                    secretKey = generateKey("appstore.secret.key.param");
                    lastResetTime = System.currentTimeMillis();
                }
            }
            return signSecretKey;
        }
    }

    public String getSecretKey() {
        synchronized (emptyBytesLock) {
            if (secretKey == null) {
                secretKey = preferences.b("appstore.secret.key.param", "");
                if (secretKey == null || secretKey.length() < 32) {
                    // Regenerates only secretKey; the sign key is left as stored.
                    secretKey = generateKey("appstore.secret.key.param");
                    lastResetTime = System.currentTimeMillis();
                }
            }
            return secretKey;
        }
    }

    // Regenerates both keys, at most once every two minutes.
    public void resetEncryptKey() {
        try {
            synchronized (emptyBytesLock) {
                long nowTime = System.currentTimeMillis();
                long span = nowTime - lastResetTime;
                // Example: with the last reset at 100000 ms and now at 190000 ms, the span is
                // 90000, under 120000, so the call returns; at 230000 ms it goes ahead.
                if (span < 2 * 60 * 1000) {
                    return;
                }
                lastResetTime = nowTime;

                // Both keys are replaced inside the same lock the getters take, so a reader sees
                // either the old pair or the new one.
                secretKey = generateKey("appstore.secret.key.param");
                signSecretKey = generateKey("appstore.sign.secret.key.param");
            }
        } catch (Exception exc) {
            // Failures are logged without detail and swallowed; lastResetTime is already updated,
            // so no new reset happens for two minutes.
            com.huawei.updatesdk.sdk.a.b.a.a.a_2.d("DeviceSession", "resetEncryptKey error: ");
        }
    }

    public String getSignEncryptKey2() {
        try {
            // Passes the UTF-8 bytes of the sign secret key and a constant string to c.a.b.a, then
            // converts the result with a_2.a; any exception gives null, so callers must check for
            // it.
            return com.huawei.updatesdk.sdk.a.c.a_2.a(com.huawei.updatesdk.sdk.a.c.a.b.a(getSignSecretKey().getBytes("UTF-8"), "30820122300D06092A864886F70D0299A824E8F5752C73CFDB34F8F03DDADBDBCE07DEFC7C9B81E89E71425DB994229C311F938121FAB698A4029411EA5184A00DAB3BAA08720D8BD8D83BC12E9D4D6D532B0272D48B280921CD740C1FFB9A725EEE39FD662BB079047C54E882700E40C27D93707825EF9D6A2DAB9281AF936CE71E87F66137C2549187AF659C5BFE05ADC04943B9DCF94E0119FBD98A1569D919E08402B193CCF9FEBC21985F0F9E7BA1FC8D35BE5D1123339EE1D07B7FF8070B7DC14E2A56FAADC310E5CA91518F950619243E3840CE75E7FB7BA5C68487AF0FC5E86DC4C7265C47B1461A7896944B572CD566139C69A47B9CAFF16784A88E15B5AD3CEC9A20774B5A98AF80BFF897F739EEFEA8A07D2330282109F5FE0430FFE5C056D056"));
        } catch (Exception e) {
            com.huawei.updatesdk.sdk.a.b.a.a.a_2.d("DeviceSession", "getSignEncryptKey() ");
            return null;
        }
    }

    public String getEncryptKey2() {
        try {
            // Same steps as getSignEncryptKey2 but on the secret key, and the log line includes
            // the exception text.
            return com.huawei.updatesdk.sdk.a.c.a_2.a(com.huawei.updatesdk.sdk.a.c.a.b.a(getSecretKey().getBytes("UTF-8"), "30820122300D06092A864886F70D0299A824E8F5752C73CFDB34F8F03DDADBDBCE07DEFC7C9B81E89E71425DB994229C311F938121FAB698A4029411EA5184A00DAB3BAA08720D8BD8D83BC12E9D4D6D532B0272D48B280921CD740C1FFB9A725EEE39FD662BB079047C54E882700E40C27D93707825EF9D6A2DAB9281AF936CE71E87F66137C2549187AF659C5BFE05ADC04943B9DCF94E0119FBD98A1569D919E08402B193CCF9FEBC21985F0F9E7BA1FC8D35BE5D1123339EE1D07B7FF8070B7DC14E2A56FAADC310E5CA91518F950619243E3840CE75E7FB7BA5C68487AF0FC5E86DC4C7265C47B1461A7896944B572CD566139C69A47B9CAFF16784A88E15B5AD3CEC9A20774B5A98AF80BFF897F739EEFEA8A07D2330282109F5FE0430FFE5C056D056"));
        } catch (Exception exc) {
            com.huawei.updatesdk.sdk.a.b.a.a.a_2.d("DeviceSession", "getEncryptKey() " + exc.toString());
            return null;
        }
    }

    public String getAesIv() {
        synchronized (emptyBytesLock) {
            // Same lazy pattern as the salt but under emptyBytesLock: field, then preferences,
            // then a value from e.d() stored in the form a_2.a returns.
            if (aesIv == null && (aesIv = preferences.d("appstore.aes.iv.param", null)) == null) {
                String s = aesIv = com.huawei.updatesdk.sdk.a.c.a_2.a(e.d());
                preferences.c("appstore.aes.iv.param", s);
            }
            return aesIv;
        }
    }

    public String getWorkSecretKey() {
        synchronized (emptyBytesLock) {
            if (workSecretKey == null) {

                // The work key is kept in preferences only in processed form, next to its IV; both
                // must be present to recover it.
                String secretKey = preferences.d("appstore.work.secret.key.param", null);
                String secretIV = preferences.d("appstore.work.iv.key.param", null);
                if (secretKey != null && secretIV != null) {
                    // The stored key, e.e() and the bytes a_2.a gives for the stored IV go to
                    // a_2.b; a result under 32 characters is treated as unusable below.
                    workSecretKey = com.huawei.updatesdk.sdk.a.c.a.a_2.b(secretKey, e.e(), com.huawei.updatesdk.sdk.a.c.a_2.a(secretIV));
                }


                // No valid stored key: generate a new one and store it encrypted with a fresh IV.
                if (workSecretKey == null || workSecretKey.length() < 32) {
                    workSecretKey = com.huawei.updatesdk.sdk.a.c.a.c.b();
                    byte[] aesIvBytes = e.d();
                    try {
                        // If this throws, the log line is written and secretKey keeps the value
                        // read above, which is then stored, while workSecretKey holds the new key.
                        secretKey = com.huawei.updatesdk.sdk.a.c.a.a_2.a(workSecretKey, e.e(), aesIvBytes);
                    } catch (GeneralSecurityException exc) {
                        com.huawei.updatesdk.sdk.a.b.a.a.a_2.d("DeviceSession", "getWorkSecretKey AESBaseEncrypt GeneralSecurityException error.");
                    } catch (UnsupportedEncodingException exc2) {
                        com.huawei.updatesdk.sdk.a.b.a.a.a_2.d("DeviceSession", "getWorkSecretKey AESBaseEncrypt UnsupportedEncodingException error.");
                    }
                    preferences.c("appstore.work.secret.key.param", secretKey);
                    // A new IV is drawn each time a key is generated and is stored next to the
                    // processed key for the next read.
                    preferences.c("appstore.work.iv.key.param", com.huawei.updatesdk.sdk.a.c.a_2.a(aesIvBytes));
                }
            }
            return workSecretKey;
        }
    }

    public String getStoreBackupUrl() {
        // Returns an empty string until setStoreUrl has stored a value.
        return preferences.d("appstore.client.storeBackupUrl.param", "");
    }

}
