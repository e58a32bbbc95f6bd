/*
 * Builds the update prompt in code as a chained builder around a plain Dialog. builder() must run
 * first, because it creates the views and the Dialog that every setter and show() use, and calling
 * those earlier hits null fields. The button stays hidden unless setPositiveButton gives it text
 * and a listener.
 */
package com.evvanex.game.max.dxhelper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "new version" prompt: title, version line, release notes and one update button.
 */
public class UpdateMsgDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView newVer;
    private TextView msg;
    private Button positive;

    public UpdateMsgDialog(Context context) {
        this.context = context;
    }

    public UpdateMsgDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Raw pixels, not dp, so the margins look smaller on denser screens.
        layout.setPadding(40, 30, 40, 30);
        title = addText(layout, 20);
        title.setGravity(Gravity.CENTER);
        newVer = addText(layout, 15);
        msg = addText(layout, 14);
        positive = new Button(context);
        // Hidden so that a prompt without setPositiveButton shows only text.
        positive.setVisibility(View.GONE);
        layout.addView(positive);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        return this;
    }

    private TextView addText(LinearLayout layout, int sizeSp) {
        TextView view = new TextView(context);
        // setTextSize(float) reads the number as sp, so 20 here means 20sp.
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        layout.addView(view);
        return view;
    }

    public UpdateMsgDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public UpdateMsgDialog setNewVer(String text) {
        newVer.setText(text);
        return this;
    }

    public UpdateMsgDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    public UpdateMsgDialog setCancelable(boolean cancelable) {
        // With false, neither back nor a touch outside closes the dialog, so the button is the
        // only way out and setPositiveButton should also be called.
        dialog.setCancelable(cancelable);
        return this;
    }

    public UpdateMsgDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, and it must not be null, or the click
                // throws and the dialog stays open.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
