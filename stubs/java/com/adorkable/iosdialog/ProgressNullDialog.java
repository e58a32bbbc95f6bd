/* Stand-in for the iOS-style dialog library's ProgressNullDialog: a bare spinner on a transparent,
 * dim-free window (with the message under it when one is given), built in code. */
package com.adorkable.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressNullDialog extends Dialog {

    public ProgressNullDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView t = new TextView(context);
            t.setText(message);
            t.setGravity(Gravity.CENTER);
            box.addView(t);
        }
        setContentView(box);
        setCanceledOnTouchOutside(false);
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
