/*
 * Shows a title-only dialog with OK and cancel buttons and reports the choice to an
 * AlertDialogUser callback. OK dismisses and reports true; cancel dismisses, reports false and
 * then finishes the Activity that was passed in as the context.
 */
package com.hyphenate.easeui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.R;

public class EaseDxResultDialog extends Dialog {
    private Activity instance;
    private String title;
    private String msg;
    private boolean showCancel = false;
    private byte[] image;
    private AlertDialogUser user;
    private EMConversation easeUser;
    private Bundle bundle;


    public EaseDxResultDialog(Context context, String titleString, boolean confirmCancle, AlertDialogUser alertDialogUser) {
        super(context);
        // The context must be an Activity: it is cast here and finished later by onCancel.
        instance = (Activity) context;
        user = alertDialogUser;
        title = titleString;
        showCancel = confirmCancle;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_dx_share_resultdialog);

        TextView cancelBtn = (TextView)findViewById(R.id.btn_cancel);
        TextView okBtn = (TextView)findViewById(R.id.btn_ok);
        TextView titleView = (TextView)findViewById(R.id.title);
        // Text is set before the null check below, which therefore only repeats the assignment.
        titleView.setText(title);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.btn_ok){
                    EaseDxResultDialog.this.onOk(v);
                }else if(v.getId() == R.id.btn_cancel){
                    EaseDxResultDialog.this.onCancel(v);
                }
            }
        };
        cancelBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);

        if(title != null){
            titleView.setText(title);
        }
        if(showCancel){
            // Made visible only when requested; otherwise the button keeps the visibility from the
            // layout.
            cancelBtn.setVisibility(View.VISIBLE);
        }
    }

    public void onOk(View v) {
        dismiss();
        if (user != null) {
            user.onResult(true, bundle);
        }
    }

    public void onCancel(View v) {
        dismiss();
        if (user != null) {
            user.onResult(false, bundle);
        }
        // Runs after the callback, so the listener still sees the Activity alive; the Activity
        // closes on every cancel, whether or not a callback is set.
        instance.finish();
    }

    public static interface AlertDialogUser{
        public void onResult(boolean confirmed, Bundle bundle);
    }
}
