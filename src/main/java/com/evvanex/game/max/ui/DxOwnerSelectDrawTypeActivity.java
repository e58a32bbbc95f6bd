package com.evvanex.game.max.ui;

/**
 * Holds the callback the withdraw screen hands to its "bind Alipay / bind WeChat" steps
 * (DxBankDrawMoneyActivity). No screen of this name is started anywhere in the app; DxOwnerAuth
 * only takes its class name as a log tag.
 */
public class DxOwnerSelectDrawTypeActivity {
    /** Told whether the account was already bound (onAccess) or could not be bound (onFail). */
    public interface BindAlipay_callback {
        void onAccess();

        void onFail();
    }
}
