/*
 * Runs the real-name verification screen. On creation it reads the stored real name and ID from
 * preferences and shows either the verified details or an entry form. Tapping the open button is
 * throttled through a timestamp shared in DxModel. It then checks that name and ID are not blank
 * and posts them as a form to the "/create" endpoint, with the stored user id and token as params.
 * The reply is parsed with fastjson: a zero code shows a success toast and closes the screen,
 * while any other code or a transport error shows a message.
 */
package com.evvanex.game.max.BankCardUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.bean.WeiBaoCreatBean;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DxRealNameRZActivity extends BaseActivity {
    private LinearLayout mLl_go_rz;
    private EditText mMEt_real_name;
    private EditText mEt_real_id;
    private EditText mEt_real_phone_number;
    private TextView mTv_open;
    private LinearLayout mLl_rz_success;
    private TextView mTv_real_name;
    private TextView mTv_real_id;
    private Context mContext;
    private String mWbRealID;
    private String mWbRealName;
    private EaseTitleBar mTitle_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_renzheng);
        mContext = this;
        // Both values are read once here, before initView, because initView decides from them
        // which panel to show; the empty default means nothing is stored.
        mWbRealID = AppSPUtils.getValueFromPrefrences("wbRealID", "");
        mWbRealName = AppSPUtils.getValueFromPrefrences("wbRealName", "");
        initView();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("实名认证");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLl_go_rz = (LinearLayout) findViewById(R.id.ll_go_rz);
        mMEt_real_name = (EditText) findViewById(R.id.et_real_name);
        mEt_real_id = (EditText) findViewById(R.id.et_real_ID);
        mTv_open = (TextView) findViewById(R.id.tv_open);
        mLl_rz_success = (LinearLayout) findViewById(R.id.ll_rz_success);
        mTv_real_name = (TextView) findViewById(R.id.tv_real_name);
        mTv_real_id = (TextView) findViewById(R.id.tv_real_ID);

        // Both stored values must be non-empty to show the verified panel; if either is missing
        // the form is shown instead, so a half-stored record still asks the user to verify.
        if (!TextUtils.isEmpty(mWbRealName) && !TextUtils.isEmpty(mWbRealID) && mWbRealName != null && mWbRealID != null) {
            //已经实名认证
            mLl_rz_success.setVisibility(View.VISIBLE);
            mLl_go_rz.setVisibility(View.GONE);
            mTv_real_name.setText(mWbRealName);
            mTv_real_id.setText(mWbRealID);
        } else {
            //还没有实名认证
            mLl_rz_success.setVisibility(View.GONE);
            mLl_go_rz.setVisibility(View.VISIBLE);
        }


        mTv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                // DxModel's sendmessagetime is one timestamp on a shared instance, so any code
                // that stamps it also blocks this button. A tap 1500 ms after the last stamp
                // returns here; one at 2500 ms goes on.
                if (currentTimeMillis - DxModel.getInstance().sendmessagetime < 2 * 1000)
                    return;
                // The stamp is refreshed before validation, so even a tap rejected for blank input
                // restarts the two-second window.
                DxModel.getInstance().sendmessagetime = System.currentTimeMillis();
                String name = mMEt_real_name.getText().toString();
                String idCardNo = mEt_real_id.getText().toString();
                boolean kongname = false, kongid = false;
                // trim() makes whitespace-only input count as blank, but the text itself is sent
                // untrimmed.
                if (name == null || name.trim().length() == 0) kongname = true;
                if (idCardNo == null || idCardNo.trim().length() == 0) kongid = true;
                if (kongname || kongid) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(DxRealNameRZActivity.this, "请正确填写个人信息!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    //创建用户
                    FormBody.Builder from_body = new FormBody.Builder();
                    // Besides the entered name and ID, the form carries two constant fields,
                    // profession and mac, which never change with input.
                    from_body.add("name", name);
                    from_body.add("idCardNo", idCardNo);
                    from_body.add("profession", "B");
                    from_body.add("mac", "00:00:00:00:00:00");
                    ArrayList<String> params = new ArrayList<>();
                    // The stored current user name and token go into params rather than the form
                    // body; the token entry is written with its own leading '&'.
                    params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
                    params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
                    HttpClientCall_WeiBao_Back httpClientCall_weiBao_back = new HttpClientCall_WeiBao_Back("/create", params, new CallBackListener_Ordinary() {
                        @Override
                        public void onback_true(HttpBackType_Ordinary backmsg) {
                            // backmsg.msg is parsed as a WeiBaoCreatBean and only code 0 counts as
                            // success; this callback does not write the verified name or ID to
                            // preferences.
                            final WeiBaoCreatBean weiBaoCreatBean = JSON.parseObject(backmsg.msg, WeiBaoCreatBean.class);
                            // Both branches post their UI work through runOnUiThread, so the
                            // toasts and finish run on the main thread whichever thread delivers
                            // the callback.
                            if (weiBaoCreatBean.getCode() == 0) {
                                //成功
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DxRealNameRZActivity.this, "实名认证成功!", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                });

                            } else {
                                //失败
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The top-level msg wins; if it is null or empty, data's
                                        // errorMessage is used instead; if that is also empty, or
                                        // data is null, no toast appears.
                                        String msg = weiBaoCreatBean.getMsg();
                                        if (msg == null || "".equals(msg)) {
                                            WeiBaoCreatBean.DataBean data = weiBaoCreatBean.getData();
                                            if (data != null) {
                                                msg = data.getErrorMessage();
                                            }
                                        }
                                        if (msg != null && !"".equals(msg)) {
                                            Toast.makeText(DxRealNameRZActivity.this, msg, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                            }
                        }

                        @Override
                        public void onback_error(HttpBackType_Ordinary backmsg) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // On a failed request the raw backmsg.msg is shown as is.
                                    String showmsg1 = backmsg.msg;
                                    Toast.makeText(DxRealNameRZActivity.this, showmsg1, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    httpClientCall_weiBao_back.post(from_body);

                }


            }
        });
    }
}
