/*
 * Callback pair through which a request reports either success or an error as text, each tagged
 * with an int flag.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.interfaces;

public interface HnaPayCallBack {
    public void resultOK(int flag, String result);

    public void resultERR(int flag, String error);
}
