/*
 * Shows a progress dialog that turns into a share panel once progress reaches its maximum. The
 * outer class keeps title, max, current progress and share buttons in fields, and each setter
 * posts a numbered message to a Handler. The handler applies the field's current value to the
 * inner dialog, so callers may run on any thread. Message 1 creates and shows the dialog, so
 * messages handled before it, or after close, find no dialog and are dropped; title and max are
 * still read when the dialog is built. When progress equals the max, the dialog hides its saving
 * row and shows the close button and share icons.
 */
package com.evvanex.game.max.shopShare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvanex.game.max.R;

public class CustomProgressDialog {
    /**
     * Used as the dialog's context and, in addImg, cast to Activity to read display metrics, so it
     * must be an Activity when share buttons are added.
     */
    private Context cxt = null;
    private BTSyncharonizationDialog dialog;
    /**
     * Set to 100 by the constructor. setPercentage compares against this value, so reaching it
     * switches the dialog to its saved state.
     */
    private int maxProcess = 0;
    /**
     * Read when message 2 is handled, not when it is posted, so two quick setIntProcess calls may
     * both display the later value.
     */
    private int intProcess = 0;
    private String progMsg;
    private String progTitle;
    private Handler handler = null;
    private int[] share_btn_resid;
    private View.OnClickListener[] share_btn_listen;

    public CustomProgressDialog(Context cxt) {
        this.cxt = cxt;
        maxProcess = 100;
        // Bound to the main looper, so every view change runs on the UI thread whichever thread
        // calls the setters, and messages apply in the order they were sent.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        break;
                    // Acts as a toggle. With no dialog it builds one from the current progTitle
                    // and maxProcess; with one present it dismisses it, so calling show() twice
                    // leaves nothing shown.
                    case 1:
                        if (dialog == null) {

                            dialog = new BTSyncharonizationDialog(CustomProgressDialog.this.cxt, R.style.NoTitleDialog, false, progTitle);

                            // The first show() runs onCreate, which inflates the views.
                            // setMaxPercentage must come after it, or the progress bar and label
                            // are still null and the max is skipped.
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            dialog.setMaxPercentage(CustomProgressDialog.this.maxProcess);
                        } else {
                            dialog.dismiss();
                            dialog = null;
                        }
                        break;
                    case 2:
                        if (dialog != null)
                            dialog.setPercentage(intProcess);
                        break;
                    case 3:
                        if (dialog != null)
                            dialog.setMaxPercentage(maxProcess);
                        break;
                    case 4:
                        if (dialog != null)
                            dialog.setTextHint(progTitle);
                        break;
                    case 5:
                        if (dialog != null) {
                            // Walks both arrays by the same index, so share_btn_listen must be at
                            // least as long as share_btn_resid.
                            for (int i = 0; i < share_btn_resid.length; i++) {
                                dialog.addImg(share_btn_resid[i], share_btn_listen[i]);
                            }
                        }
                        break;
                    case 6:
                        if (dialog != null) {
                            dialog.setTidiMode();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setTidiMode(){
        handler.sendEmptyMessage(6);
    }

    public void setShareBtn(int[] share_btn_resid, View.OnClickListener[] share_btn_listen) {
        this.share_btn_resid = share_btn_resid;
        this.share_btn_listen = share_btn_listen;
        handler.sendEmptyMessage(5);
    }

    public void setProgTitle(String title) {
        progTitle = title;
        handler.sendEmptyMessage(4);
    }

    public void setProgMsg(String msg) {
        progMsg = msg;
    }

    public void setMaxProcess(int max) {
        maxProcess = max;
        handler.sendEmptyMessage(3);
    }

    public void setIntProcess(int process) {
        intProcess = process;
        handler.sendEmptyMessage(2);
    }

    public void show() {
        handler.sendEmptyMessage(1);
    }

    public void close() {
        handler.sendEmptyMessage(0);
    }


    /**
     * Non-static so addImg can use the outer cxt and setPercentage can read the outer maxProcess.
     */
    public class BTSyncharonizationDialog extends Dialog {
        private ProgressBar progress;
        private TextView tvPercentage;
        private TextView tvShow;
        private TextView tv_cut_line;
        private TextView tv_title;
        private TextView maxtvPercentage;
        private LinearLayout ll_button_group_share;
        private LinearLayout ll_tine_saved;
        private LinearLayout ll_tine_saving;
        private LinearLayout ll_reminder;
        private ImageView button_close;
        private String textHint;
        private View mParentView;
        private final static String TAG = "BTSyncharonizationDialog";
        /**
         * Defaults to true for the shorter constructors. The handler uses the four-argument one
         * and passes false, so the back key does not cancel the dialog.
         */
        private boolean cancelable = true;

        public BTSyncharonizationDialog(Context context) {
            super(context);
        }

        public BTSyncharonizationDialog(Context context, int theme) {
            super(context, theme);
        }

        public BTSyncharonizationDialog(Context context, int theme, boolean cancelable, String textHint) {
            super(context, theme);
            this.cancelable = cancelable;
            this.textHint = textHint;
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        private void initView() {
            final LayoutInflater inflater = getLayoutInflater();
            mParentView = inflater.inflate(R.layout.dialog_loading_batch, null);
            setContentView(mParentView);
            setCancelable(cancelable);
            ll_reminder = (LinearLayout) mParentView.findViewById(R.id.ll_reminder);
            tv_title = (TextView) mParentView.findViewById(R.id.tv_title);
            tv_cut_line = (TextView) mParentView.findViewById(R.id.tv_cut_line);
            tvShow = (TextView) mParentView.findViewById(R.id.tvShow);
            progress = (ProgressBar) mParentView.findViewById(R.id.progress);
            tvPercentage = (TextView) mParentView.findViewById(R.id.tvPercentage);
            maxtvPercentage = (TextView) mParentView.findViewById(R.id.tvMaxPercentage);
            maxtvPercentage.setText("");
            tvShow.setText(this.textHint);
            ll_button_group_share = (LinearLayout) mParentView.findViewById(R.id.ll_button_group_share);
            ll_tine_saved = (LinearLayout) mParentView.findViewById(R.id.ll_tine_saved);
            ll_tine_saving = (LinearLayout) mParentView.findViewById(R.id.ll_tine_saving);
            button_close = (ImageView) mParentView.findViewById(R.id.button_close);

            button_close.setOnClickListener(onClickListener_closeWM);

            // Every dialog opens in the saving state, with the close button and share icons
            // hidden.
            showTine(true);
        }

        public void addImg(int resId, View.OnClickListener listener) {
            ImageView iv = new ImageView(cxt);
            iv.setImageResource(resId);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            //根据不同的屏幕分辨率和大小设置不同的配置
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) cxt).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sizes each icon at 55 by 65 density-independent units; at density 2.0 that is 110 by
            // 130 pixels. These params replace the MATCH_PARENT ones built above.
            float x = dm.density * 55;
            float y = dm.density * 65;
            mParams = new LinearLayout.LayoutParams((int) x, (int) y);
            //设置每个比例的权重
            mParams.weight = 1;
            iv.setLayoutParams(mParams);
            iv.setOnClickListener(listener);
            ll_button_group_share.addView(iv);
        }

        /**
         * Leaves the count and the saving or saved rows as they were, so the later switch to the
         * saved state still happens.
         */
        public void setTidiMode(){
            tv_cut_line.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            ll_reminder.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            tvShow.setVisibility(View.GONE);
        }

        private void showTine(boolean show) {
            if (show) {
                //显示进度条
                button_close.setVisibility(View.GONE);
                ll_tine_saving.setVisibility(View.VISIBLE);
                ll_tine_saved.setVisibility(View.GONE);

                ll_button_group_share.setVisibility(View.GONE);
            } else {
                //显示已保存提示框
                button_close.setVisibility(View.VISIBLE);
                ll_tine_saving.setVisibility(View.GONE);
                ll_tine_saved.setVisibility(View.VISIBLE);
                ll_button_group_share.setVisibility(View.VISIBLE);
            }
        }

        public void setTextHint(String textHint) {
            this.textHint = textHint;
            // Before onCreate the view is null; initView then applies the stored textHint.
            if (null != tvShow) {
                tvShow.setText(textHint);
            }
        }

        public void setPercentage(int percentage) {
            if (null != progress) {
                progress.setProgress(percentage);
            }

            if (null != tvPercentage) {
                tvPercentage.setText( "" + percentage);
            }

                // Compares with the outer maxProcess, not the bar's max. With max 3, the call with
                // 3 reveals the share row; a value that skips past or never reaches the max leaves
                // the dialog saving.
                if (percentage == maxProcess) {
                showTine(false);
            }
        }

        public void setMaxPercentage(int roadSum) {

            if (null != progress) {
                progress.setMax(roadSum);
            }

            if (null != maxtvPercentage) {
                maxtvPercentage.setText(Integer.toString(roadSum));
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        /**
         * Calls the outer close(), which posts message 0 so the dialog is dismissed and dropped; a
         * later show() then builds a fresh one.
         */
        private View.OnClickListener onClickListener_closeWM = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        };
    }
}
