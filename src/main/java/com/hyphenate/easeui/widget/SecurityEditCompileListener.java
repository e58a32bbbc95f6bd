/*
 * Single-method callback that hands a completed password string to its listener.
 */
package com.hyphenate.easeui.widget;

public interface SecurityEditCompileListener {
    public void onNumCompleted(String password);
}
