package com.hyphenate.easeui.OkHttpUtils;

/**
 * Callback for requests whose reply is kept as a plain body (HttpClientCall_Back's full-URL
 * constructor, the group QR service).
 */
public interface CallBackListener_Ordinary {
    void onback_true(HttpBackType_Ordinary dataObj);

    void onback_error(HttpBackType_Ordinary dataObj);

    class HttpBackType_Ordinary {
        public int errorcode;
        public String msg;
    }
}
