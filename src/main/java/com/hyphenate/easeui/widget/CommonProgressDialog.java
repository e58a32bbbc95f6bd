package com.hyphenate.easeui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The download progress dialog of the update screen.
 */
public class CommonProgressDialog extends ProgressDialog {
    public CommonProgressDialog(Context context) {
        super(context);
    }
}
