/* Stand-in for the iOS-style dialog library's EditDialog: the alert card holding the caller's
 * input layout (usually an EditText), set up with chained setters and then builder().show(). */
package com.adorkable.iosdialog;

import android.content.Context;
import android.view.View;

public class EditDialog {

    private final IosAlert alert;

    public EditDialog(Context context) {
        alert = new IosAlert(context);
    }

    public EditDialog builder() {
        return this;
    }

    public EditDialog setTitle(String title) {
        alert.title = title;
        return this;
    }

    public EditDialog setView(View view) {
        alert.view = view;
        return this;
    }

    public EditDialog setCancelable(boolean cancelable) {
        alert.setCancelable(cancelable);
        return this;
    }

    public EditDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButtonEdable(text, true, listener);
    }

    /** As setPositiveButton; {@code enabled} false shows the button greyed out and inactive. */
    public EditDialog setPositiveButtonEdable(String text, boolean enabled, View.OnClickListener listener) {
        alert.posText = text;
        alert.posEnabled = enabled;
        alert.pos = listener;
        return this;
    }

    public EditDialog setNegativeButton(String text, View.OnClickListener listener) {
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
}
