/* Stand-in for the iOS-style dialog library: the shared card behind AlertDialog, EditDialog and
 * DXEditDialog (title, message or a custom view, and a row of up to two buttons), built in code. */
package com.adorkable.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

final class IosAlert {

    final Context context;
    String title;
    String msg;
    View view;
    boolean cancelable = true;
    String posText;
    String negText;
    View.OnClickListener pos;
    View.OnClickListener neg;
    boolean posEnabled = true;
    /** When false the positive button leaves the dialog open; the caller dismisses it. */
    boolean posClosesSelf = true;
    Dialog dialog;

    IosAlert(Context context) {
        this.context = context;
    }

    int dp(float v) {
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Builds (or rebuilds) the card from the current settings and returns the window. */
    Dialog create() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        card.setBackground(bg);

        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasMsg = !TextUtils.isEmpty(msg);
        if (hasTitle || (!hasMsg && view == null)) {
            TextView t = text(hasTitle ? title : "提示", 18, Color.BLACK);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setPadding(dp(16), dp(18), dp(16), hasMsg || view != null ? dp(6) : dp(18));
            card.addView(t, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (hasMsg) {
            TextView m = text(msg, 15, Color.rgb(0x33, 0x33, 0x33));
            m.setPadding(dp(16), hasTitle ? dp(4) : dp(20), dp(16), dp(18));
            card.addView(m, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(12), dp(4), dp(12), dp(12));
            card.addView(view, lp);
        }

        View line = new View(context);
        line.setBackgroundColor(Color.rgb(0xD9, 0xD9, 0xD9));
        card.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        boolean none = posText == null && negText == null;
        if (negText != null) {
            row.addView(button(negText, neg, false, true, true), new LinearLayout.LayoutParams(0, dp(46), 1));
        }
        if (negText != null && posText != null) {
            View sep = new View(context);
            sep.setBackgroundColor(Color.rgb(0xD9, 0xD9, 0xD9));
            row.addView(sep, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (posText != null || none) {
            row.addView(button(none ? "确定" : posText, pos, true, none || posEnabled, none || posClosesSelf),
                    new LinearLayout.LayoutParams(0, dp(46), 1));
        }
        card.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(card);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    void show() {
        create().show();
    }

    void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    void hide() {
        if (dialog != null) dialog.hide();
    }

    boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    void setCancelable(boolean c) {
        cancelable = c;
        if (dialog != null) dialog.setCancelable(c);
    }

    private TextView text(String s, int sp, int color) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private TextView button(String s, final View.OnClickListener l, boolean positive, boolean enabled,
                            final boolean closes) {
        TextView b = text(s, 17, enabled ? Color.rgb(0x00, 0x7A, 0xFF) : Color.GRAY);
        if (positive) b.setTypeface(Typeface.DEFAULT_BOLD);
        b.setEnabled(enabled);
        b.setClickable(true);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) l.onClick(v);
                if (closes) dismiss();
            }
        });
        return b;
    }
}
