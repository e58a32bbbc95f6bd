/* Stand-in for the iOS-style dialog library's ActionSheetDialog: a sheet at the bottom of the
 * screen with one row per item and an optional "取消" row, built in code. Tapping an item closes
 * the sheet and calls the item's listener with the item's number (1 = first item added). */
package com.adorkable.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {

    public enum SheetItemColor {
        Blue("#037BFF"), Black("#333333");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getName() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static final class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private final List<SheetItem> items = new ArrayList<>();
    private Dialog dialog;
    private boolean cancelShown = true;
    private boolean cancelGap = true;
    private boolean cancelable = true;
    private boolean cancelOutside = true;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return this;
    }

    /** Same sheet as builder(); the argument only names the caller's variant and is not shown. */
    public ActionSheetDialog builder(String variant) {
        return builder();
    }

    public ActionSheetDialog setCancelDisplay(boolean shown) {
        cancelShown = shown;
        return this;
    }

    /** {@code gap}: the cancel row sits apart from the items, with a space above it. */
    public ActionSheetDialog setCancelDisplay(boolean shown, boolean gap) {
        cancelShown = shown;
        cancelGap = gap;
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        cancelable = cancel;
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        cancelOutside = cancel;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, color == null ? SheetItemColor.Blue : color, listener));
        return this;
    }

    public void show() {
        if (dialog == null) builder();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), 0, dp(8), dp(8));

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(rounded());
        for (int i = 0; i < items.size(); i++) {
            final int which = i + 1;
            final SheetItem item = items.get(i);
            if (i > 0) list.addView(line(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            TextView row = row(item.name, Color.parseColor(item.color.getName()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (item.listener != null) item.listener.onClick(which);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        int max = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, items.size() * dp(51) > max ? max : LinearLayout.LayoutParams.WRAP_CONTENT));

        if (cancelShown) {
            TextView cancel = row("取消", Color.parseColor(SheetItemColor.Blue.getName()));
            cancel.setBackground(rounded());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50));
            lp.topMargin = cancelGap ? dp(8) : 1;
            root.addView(cancel, lp);
        }

        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setGravity(Gravity.BOTTOM | Gravity.START);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setClickable(true);
        return t;
    }

    private View line() {
        View v = new View(context);
        v.setBackgroundColor(Color.rgb(0xD9, 0xD9, 0xD9));
        return v;
    }

    private GradientDrawable rounded() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        return bg;
    }

    private int dp(float v) {
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
