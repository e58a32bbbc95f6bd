/*
 * Real-name verification screen. On open it reads the stored "wbRealName" and "wbRealID"
 * preferences. When both are present it shows them in the success panel; otherwise it shows the
 * entry form. Clicking tv_open posts the typed name and ID number, with fixed extra fields, to the
 * "/create" endpoint and parses the reply as WeiBaoCreatBean. Code 0 shows a success toast and
 * closes the screen; any other code or a transport error shows a message. Every reaction to the
 * reply runs through runOnUiThread, so toasts and finish happen on the main thread whatever thread
 * the callback uses.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.WeiBaoCreatBean;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DxRealNameRZEaseUiActivity extends Activity {

    private EaseTitleBar mTitle_bar;
    private LinearLayout mLl_go_rz;
    private EditText mMEt_real_name;
    private EditText mEt_real_id;
    private TextView mTv_open;
    private Context mContext;
    private LinearLayout mLl_rz_success;
    private TextView mTv_real_name;
    private TextView mTv_real_id;
    private String mWbRealID;
    private String mWbRealName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_renzheng);
        mContext = this;
        // An empty default marks the user as not yet verified.
        mWbRealID = AppSPUtils.getValueFromPrefrences("wbRealID", "");
        mWbRealName = AppSPUtils.getValueFromPrefrences("wbRealName", "");
        initView();
    }

    private void initView() {

        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("实名认证");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DxRealNameRZEaseUiActivity.this.finish();
            }
        });

        mLl_go_rz = (LinearLayout) findViewById(R.id.ll_go_rz);
        mMEt_real_name = (EditText) findViewById(R.id.et_real_name);
        mEt_real_id = (EditText) findViewById(R.id.et_real_ID);
        mTv_open = (TextView) findViewById(R.id.tv_open);

        mLl_rz_success = (LinearLayout) findViewById(R.id.ll_rz_success);
        mTv_real_name = (TextView) findViewById(R.id.tv_real_name);
        mTv_real_id = (TextView) findViewById(R.id.tv_real_ID);

        // If either stored value is empty or null, the form is shown. Only when both are present
        // is the success panel shown, filled with the stored values.
        if (TextUtils.isEmpty(mWbRealName) || TextUtils.isEmpty(mWbRealID) || mWbRealName == null || mWbRealID == null) {
            mLl_rz_success.setVisibility(View.GONE);
            mLl_go_rz.setVisibility(View.VISIBLE);
        } else {

            mLl_rz_success.setVisibility(View.VISIBLE);
            mLl_go_rz.setVisibility(View.GONE);
            mTv_real_name.setText(mWbRealName);
            mTv_real_id.setText(mWbRealID);

        }

        mTv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are sent exactly as typed, with no check for empty or malformed
                // values.
                String realName = mMEt_real_name.getText().toString();
                String realId = mEt_real_id.getText().toString();

                FormBody.Builder builder = new FormBody.Builder();
                builder.add("name", realName);
                builder.add("idCardNo",realId);
                builder.add("profession","B");
                builder.add("mac","00:00:00:00:00:00");

                // The user id and token travel in this list of query-style fragments passed with
                // the path, not in the form body. The second fragment starts with "&".
                ArrayList<String> list = new ArrayList<>();
                list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
                list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

                HttpClientCall_WeiBao_Back weiBao_back_callBack = new HttpClientCall_WeiBao_Back("/create", list, new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary backmsg) {
                        // A code of 0 means success; any other value takes the failure branch.
                        WeiBaoCreatBean weiBaoCreatBean = JSON.parseObject(backmsg.msg, WeiBaoCreatBean.class);
                        if (weiBaoCreatBean.getCode() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The message comes first from the top-level msg. If that is
                                    // null or empty, it comes from data.errorMessage. If both are
                                    // empty, no toast appears.
                                    String msg = weiBaoCreatBean.getMsg();
                                    if (msg == null || "".equals(msg)) {
                                        WeiBaoCreatBean.DataBean data = weiBaoCreatBean.getData();
                                        if (data != null) {
                                            msg = data.getErrorMessage();
                                        }
                                    }
                                    if (msg != null && !"".equals(msg)) {
                                        Toast.makeText(DxRealNameRZEaseUiActivity.this, msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DxRealNameRZEaseUiActivity.this, "实名认证成功!", Toast.LENGTH_LONG).show();
                                    // Closing after success returns to the previous screen.
                                    finish();
                                }
                            });
                        }


                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary backmsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For a transport error, the callback's raw msg is shown as is.
                                String message = backmsg.msg;
                                Toast.makeText(DxRealNameRZEaseUiActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                // Sends the form fields built above as a POST.
                weiBao_back_callBack.post(builder);

            }
        });
    }


}
