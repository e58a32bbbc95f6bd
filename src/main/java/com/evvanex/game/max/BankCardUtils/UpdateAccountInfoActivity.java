/*
 * Lets the user change the account's mobile number. A click on the change button is throttled
 * through a timestamp on DxModel's shared instance, and the trimmed input is checked with
 * UserOtherMethod.isPhoneNumber. updateInfo then posts the number as the "mobile" form field to
 * /update, with the user id and token in the query. The JSON reply is parsed into
 * WeiBaoUpdateAccountBean: a SUCCESS status shows a Toast and closes the screen, while an ERROR
 * status or a non-zero code shows the server's message.
 */
package com.evvanex.game.max.BankCardUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.evvanex.game.max.ui.BaseActivity;
import com.google.gson.Gson;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.bean.WeiBaoUpdateAccountBean;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

public class UpdateAccountInfoActivity extends BaseActivity {


    private Context mContext;
    private EaseTitleBar mTitle_bar;
    private TextView mTv_tip_info;
    private EditText mEt_input_phone_number;
    private TextView mTv_change_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account_info);
        mContext = this;
        initView();
    }

    private void initView() {

        mTitle_bar = findViewById(R.id.title_bar);
        mTitle_bar.setTitle("修改账户");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mTv_tip_info = findViewById(R.id.tv_tip_info);
        mEt_input_phone_number = findViewById(R.id.et_input_phone_number);

        mTv_change_info = findViewById(R.id.tv_change_info);

        mTv_change_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //禁止暴力点击
                if (System.currentTimeMillis() - DxModel.getInstance().sendmessagetime < 2000) {
                    return;
                }
                // The time is stored before the input is validated, so even a rejected number
                // starts a new two-second window. Example: a click at 10,000 ms stores 10,000, a
                // click at 11,500 gives 1,500 < 2000 and is ignored, and one at 12,000 gives 2,000
                // and goes through. The field is on DxModel's instance, so any other code writing
                // it shares this window.
                DxModel.getInstance().sendmessagetime = System.currentTimeMillis();

                // Input is trimmed before both checks; an empty or rejected value only shows a
                // Toast and sends nothing.
                String phoneNumber = mEt_input_phone_number.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber) && UserOtherMethod.isPhoneNumber(phoneNumber))
                    updateInfo(phoneNumber);
                else
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The user id and token go in the query string built from the list, while the new number
     * travels in the form body sent by post(mFormBody).
     */
    private void updateInfo(String phoneNumber) {
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        FormBody.Builder mFormBody = new FormBody.Builder();
        mFormBody.add("mobile", phoneNumber);
        HttpClientCall_WeiBao_Back httpClientCall_WeiBao_Back_get = new HttpClientCall_WeiBao_Back("/update", list, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary backmsg) {
                String res = backmsg.msg;
                Gson gson = new Gson();
                final WeiBaoUpdateAccountBean weiBaoUpdateAccountBean = gson.fromJson(res, WeiBaoUpdateAccountBean.class);
                // Code 0 only means the call was answered; the outcome of the change is in the
                // data's status field.
                if (weiBaoUpdateAccountBean.getCode() == 0) {//说明 请求成功
                    weiBaoUpdateAccountBean.getData().getModifyStatus();
                    final String status = weiBaoUpdateAccountBean.getData().getStatus();
                    final String errorMessage = weiBaoUpdateAccountBean.getData().getErrorMessage();

                    // The constant is compared first, so a null status matches neither branch; any
                    // status other than SUCCESS or ERROR shows nothing.
                    if ("SUCCESS".equals(status)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                // finish runs only on success; on any failure the activity stays
                                // open so the number can be corrected and sent again.
                                finish();
                            }
                        });
                    } else if ("ERROR".equals(status)) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = weiBaoUpdateAccountBean.getMsg();
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(final HttpBackType_Ordinary backmsg) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // backmsg is a final parameter so this Runnable can read its msg when it
                        // runs on the UI thread.
                        String msg = backmsg.msg;
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        httpClientCall_WeiBao_Back_get.post(mFormBody);
    }
}
