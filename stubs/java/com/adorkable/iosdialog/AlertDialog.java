/* Stand-in for the iOS-style dialog library's AlertDialog: a rounded card with a title, a message
 * or a custom view and up to two buttons, built in code. Setters chain and return the dialog; a
 * button runs its listener and then closes the dialog. With no button set, one "确定" closes it. */
package com.adorkable.iosdialog;

import android.content.Context;
import android.view.View;

public class AlertDialog {

    private final IosAlert alert;

    public AlertDialog(Context context) {
        alert = new IosAlert(context);
    }

    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setTitle(String title) {
        alert.title = title;
        return this;
    }

    public AlertDialog setMsg(String msg) {
        alert.msg = msg;
        return this;
    }

    public AlertDialog setView(View view) {
        alert.view = view;
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        alert.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        alert.posText = text;
        alert.pos = listener;
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        alert.negText = text;
        alert.neg = listener;
        return this;
    }

    public void show() {
        alert.show();
    }

    public void dismiss() {
        alert.dismiss();
    }

    public void hide() {
        alert.hide();
    }

    public boolean isShowing() {
        return alert.isShowing();
    }
}
