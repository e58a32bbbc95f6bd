package com.hyphenate.easeui.OkHttpUtils;

/**
 * Result of one HttpClientCall_* request: onback_true for code 0, onback_error otherwise;
 * isClick after either, so a caller can enable its button again.
 */
public interface CallBackListener {
    void onback_true(HttpBackType dataObj);

    void onback_error(HttpBackType dataObj);

    void isClick();
}
