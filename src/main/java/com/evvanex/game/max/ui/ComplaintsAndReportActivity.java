/*
 * Lets the user report another user by tapping one of four reason rows. Each row maps to a fixed
 * type code, which is sent with the current user's id and token and the reported user's id from
 * the intent. The request is a GET to the complaint endpoint. A reply whose msg is "ok" shows a
 * toast and closes the screen; any other reply or error leaves the screen open without a message.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

public class ComplaintsAndReportActivity extends BaseActivity implements View.OnClickListener{

    private EaseTitleBar titleBar;
    private RelativeLayout rl_fraud, rl_spread_advertisement, rl_publish_sexy, rl_obtain_secret;
    /**
     * Type codes sent to the server as the type parameter, one for each reason row.
     */
    private String fraud = "1";
    private String spread_advertisement = "2";
    private String publish_sexy = "3";
    private String obtain_secret = "4";
    /**
     * Id of the user being reported, taken from the intent's "userId" extra.
     */
    private String userId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaintsandreportactivity);
        initView();
        // Read after initView, which is harmless because it is used only when a row is clicked.
        userId =   getIntent().getStringExtra("userId");
    }
    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("投诉/举报");

        rl_fraud = findViewById(R.id.rl_fraud); //网络诈骗
        rl_spread_advertisement = findViewById(R.id.rl_spread_advertisement); //传播广告
        rl_publish_sexy = findViewById(R.id.rl_publish_sexy);   //发布色情
        // The fourth reason row.
        rl_obtain_secret = findViewById(R.id.rl_obtain_secret);
        rl_fraud.setOnClickListener(this);
        rl_spread_advertisement.setOnClickListener(this);
        rl_publish_sexy.setOnClickListener(this);
        rl_obtain_secret.setOnClickListener(this);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each row id maps to its type code; any other view id does nothing.
        switch (view.getId()) {
            case R.id.rl_fraud:
                complaintAndRepory(fraud);
                break;
            case R.id.rl_spread_advertisement:
                complaintAndRepory(spread_advertisement);
                break;
            case R.id.rl_publish_sexy:
                complaintAndRepory(publish_sexy);
                break;
            case R.id.rl_obtain_secret:
                complaintAndRepory(obtain_secret);
                break;
            default:
                break;
        }
    }
    private void complaintAndRepory(String type) {
        // Each entry already carries its own & separator, with none on the first, so the entries
        // must stay in this order.
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&type="+type);
        list.add("&complaintid="+userId);
        new HttpClientCall_Back(this, "/user/complaint", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType bean) {
                // Only an "ok" message counts as success; any other reply keeps the screen open
                // without feedback.
                if ("ok".equals(bean.msg)) {
                    Toast.makeText(ComplaintsAndReportActivity.this, "投诉成功!",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            @Override
            public void onback_error(HttpBackType bean) {
            }
            @Override
            public void isClick() {
            }
        }).get();
    }
}
