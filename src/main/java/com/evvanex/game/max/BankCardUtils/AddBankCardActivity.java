/*
 * Shows the add-bank-card form: onCreate inflates the layout, records the default display and
 * binds the name, ID number, card number, phone, code and button views. Only the confirm button
 * gets this activity as its click listener. A click on it opens a success dialog whose width comes
 * from the display stored in onCreate, so that field must be set before any click.
 */
package com.evvanex.game.max.BankCardUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

//添加银行卡界面
public class AddBankCardActivity extends EaseBaseActivity implements View.OnClickListener {
    private Display display;
    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private EditText mEt_name;
    private EditText mEt_id_number;
    private EditText mEt_bank_number;
    private EditText mEt_phone_number;
    private TextView mTv_get_code;
    private TextView mTv_confirm_info;
    private EditText mEt_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_addbankcard);
        mContext = this;
        // Read once here so that showAddSuccessDialog can size its dialog from the screen width
        // without asking the window manager on each click.
        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        initView();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("添加银行卡");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_id_number = (EditText) findViewById(R.id.et_ID_number);
        mEt_bank_number = (EditText) findViewById(R.id.et_bank_number);
        mEt_phone_number = (EditText) findViewById(R.id.et_phone_number);
        mEt_code = (EditText) findViewById(R.id.et_code);
        mTv_get_code = (TextView) findViewById(R.id.tv_get_code);
        mTv_confirm_info = (TextView) findViewById(R.id.tv_confirm_info);
        mTv_confirm_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only tv_confirm_info is registered with this listener, so the switch has a single case
        // and any other id does nothing.
        switch (id){
            case R.id.tv_confirm_info:
                showAddSuccessDialog();
                break;
        }
    }

    private void showAddSuccessDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_add_bank_success, null);
        LinearLayout ll_add_bank_card = (LinearLayout) layout.findViewById(R.id.ll_add_bank_card);
        TextView tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
        // Declared final so that the confirm listener inside can dismiss this same dialog
        // instance.
        final Dialog mDialog = new Dialog(this, R.style.AlertDialogStyle);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(layout);
        // Being cancelable lets the back key close the dialog as well as the confirm button.
        mDialog.setCancelable(true);
        // 定义Dialog布局和参数
        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        // The width is 85% of the display width, truncated to int, so a 1080-pixel-wide display
        // gives 918 pixels, and the height follows the content; the params go on the inner layout
        // after it is set as the dialog content.
        ll_add_bank_card.setLayoutParams(dialogParams);
        mDialog.show();// 显示添加成功对话框
    }
}
