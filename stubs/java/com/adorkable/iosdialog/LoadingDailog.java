/* Stand-in for the iOS-style dialog library's LoadingDailog: a dark rounded box with a spinner
 * and a message, made through LoadingDailog.Builder and built in code. */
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

public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOutside = false;
        private int themeResId = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /** Style resource used as the dialog's theme. */
        public Builder setCustomResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public LoadingDailog create() {
            LoadingDailog d = new LoadingDailog(context, themeResId);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(pad, pad, pad, pad);
            box.setMinimumWidth((int) (110 * density));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.argb(0xCC, 0, 0, 0));
            bg.setCornerRadius(8 * density);
            box.setBackground(bg);
            box.addView(new ProgressBar(context));
            if (!TextUtils.isEmpty(message)) {
                TextView t = new TextView(context);
                t.setText(message);
                t.setTextColor(Color.WHITE);
                t.setGravity(Gravity.CENTER);
                t.setPadding(0, pad / 2, 0, 0);
                box.addView(t);
            }
            d.setContentView(box);
            d.setCancelable(cancelable);
            d.setCanceledOnTouchOutside(cancelOutside);
            Window w = d.getWindow();
            if (w != null) w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return d;
        }
    }
}
