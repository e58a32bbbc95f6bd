/* Stand-in for the iOS-style dialog library's ProgressDialog: a white rounded box with a spinner
 * and the given message (none when the message is empty), built in code. */
package com.adorkable.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView t = new TextView(context);
            t.setText(message);
            t.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, pad / 2, 0, 0);
            box.addView(t);
        }
        setContentView(box);
        setCanceledOnTouchOutside(false);
        Window w = getWindow();
        if (w != null) w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
