package com.hyphenate.easeui.OkHttpUtils;

/**
 * Server settings. With isProduction false every base URL points at the stand-in server on this
 * machine (stubs/server, 127.0.0.1:18080, one path prefix per server); the *_Prod values are
 * placeholders.
 */
public class HttpClient_Constants {
    public static boolean isProduction = false;

    private static final String TEST_HOST = "http://127.0.0.1:18080";

    public static final String BASICURL_Prod = "https://api.example.com";
    public static final String BASICURL_Test = TEST_HOST + "/api";
    public static final String AUTHBASICURL_Prod = "https://auth.example.com";
    public static final String AUTHBASICURL_Test = TEST_HOST + "/oauth";
    public static final String SHOPBASICURL_Prod = "https://shop.example.com";
    public static final String SHOPBASICURL_Test = TEST_HOST + "/shop";
    public static final String WeiBaoBASICURL_Prod = "https://wallet.example.com";
    public static final String WeiBaoBASICURL_Test = TEST_HOST + "/weibao";
    public static final String HNAPAYBASICURL_Prod = "https://pay.example.com";
    public static final String HNAPAYBASICURL_Test = TEST_HOST + "/hnapay";
    /** group QR service; callers append "postcodedata" */
    public static final String BaseCodeUrl = "https://code.example.com/";
    public static final String BaseCodeUrlTest = TEST_HOST + "/qrcode/";
    /** signs the group QR requests: MD5(id + key + "postcodedata") */
    public static final String key = "dxcodekey";

    public static final String sign_appSecret_Prod = "prod-app-secret";
    public static final String sign_appSecret_Test = "test-app-secret";

    public static final String face_appId = "prod-face-appid";
    public static final String face_appId_test = "test-face-appid";
    public static final String face_keyLicence = "prod-face-licence";
    public static final String face_keyLicence_test = "test-face-licence";
}
