/* Stand-in for the cloud-wallet SDK's AuthType: what the wallet is asked to do; name() is passed
 * to WalletPay.evoke and comes back as the first argument of the callback. */
package com.ehking.sdk.wepay.net.bean;

public enum AuthType {
    RECHARGE, WITHHOLDING, REDPACKET, TRANSFER, ACCESS_CARDlIST, ACCESS_SAFETY
}
