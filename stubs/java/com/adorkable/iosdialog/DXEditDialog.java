/* Stand-in for the iOS-style dialog library's DXEditDialog: the alert card holding the caller's
 * input layout; builder() returns the finished android.app.Dialog. setMposButtonCloseSelf(false)
 * keeps the dialog open after the positive button, so the caller closes it when the input is
 * accepted. */
package com.adorkable.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DXEditDialog {

    private final IosAlert alert;

    public DXEditDialog(Context context) {
        alert = new IosAlert(context);
    }

    public Dialog builder() {
        return alert.create();
    }

    public DXEditDialog setTitle(String title) {
        alert.title = title;
        return this;
    }

    public DXEditDialog setView(View view) {
        alert.view = view;
        return this;
    }

    public DXEditDialog setCancelable(boolean cancelable) {
        alert.setCancelable(cancelable);
        return this;
    }

    public DXEditDialog setMposButtonCloseSelf(boolean closeSelf) {
        alert.posClosesSelf = closeSelf;
        return this;
    }

    public DXEditDialog setPositiveButton(String text, View.OnClickListener listener) {
        alert.posText = text;
        alert.pos = listener;
        return this;
    }

    public DXEditDialog setNegativeButton(String text, View.OnClickListener listener) {
        alert.negText = text;
        alert.neg = listener;
        return this;
    }
}
