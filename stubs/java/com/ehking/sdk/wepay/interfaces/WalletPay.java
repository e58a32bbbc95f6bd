/* Stand-in for the cloud-wallet SDK's WalletPay (billing stand-in). There are no wallet screens
 * or wallet servers here: evoke answers every request through the callback as not done, with
 * status "FAIL" when the request is incomplete and "CANCEL" otherwise (the user left the wallet
 * without paying), so nothing is ever charged. The callback runs on the main thread. */
package com.ehking.sdk.wepay.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WalletPay {

    public interface WalletPayCallback {
        /** authType: the AuthType name given to evoke; status: SUCCESS, PROCESS, FAIL or CANCEL. */
        void callback(String authType, String status, String message);
    }

    public static final class Companion {
        private static final WalletPay INSTANCE = new WalletPay();

        private Companion() {
        }

        public static WalletPay getInstance() {
            return INSTANCE;
        }
    }

    public WalletPayCallback walletPayCallback;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String buttonColor;
    private String titleColor;
    private int biopsy;
    private boolean randomKeyboard;

    public void init(Context context) {
        this.context = context;
    }

    public void setWalletPayCallback(WalletPayCallback callback) {
        this.walletPayCallback = callback;
    }

    /** Colours of the wallet screens' buttons and title bar. */
    public void setColor(String buttonColor, String titleColor) {
        this.buttonColor = buttonColor;
        this.titleColor = titleColor;
    }

    /** Liveness check before payment: 1 on, 0 off. */
    public void setBiopsy(int biopsy) {
        this.biopsy = biopsy;
    }

    public void setIsRandomKeyboard(boolean randomKeyboard) {
        this.randomKeyboard = randomKeyboard;
    }

    public void evoke(String merchantId, String walletId, String token, final String authType, String requestId) {
        final WalletPayCallback cb = walletPayCallback;
        final boolean complete = context != null && !TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(walletId)
                && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(authType);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) return;
                if (complete) {
                    cb.callback(authType, "CANCEL", "用户取消");
                } else {
                    cb.callback(authType, "FAIL", "钱包参数不完整");
                }
            }
        });
    }

    public void destroy() {
        context = null;
        walletPayCallback = null;
    }
}
