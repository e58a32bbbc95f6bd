/*
 * Modal waiting dialog with a transparent window background and an optional message line that
 * stays hidden until setMessage is called. It consumes all touches, ignores the back key and is
 * not cancelled by outside touches, so only a dismiss call from code closes it.
 */
package com.hyphenate.easeui.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * 等待提示框，不响应返回键和触摸
 *
 */

public class DxLoading extends Dialog {

    private TextView tv_text;

    public DxLoading(Context context, int themeResId) {
        super(context, themeResId);
        if(getWindow()!=null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dx_dialog_loadding);
            tv_text = findViewById(R.id.tv_text);
            tv_text.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Returns this so calls can chain, e.g. new DxLoading(ctx, theme).setMessage("...").show().
     */
    public DxLoading setMessage(String message){
        tv_text.setText(message);
        tv_text.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onBackPressed() {

    }
}
