/*
 * Shows one red-packet bill from intent extras and lets the user open the packet's full claim
 * history. onCreate reads the extras, initView binds the views and listeners, and bindData writes
 * the values. Tapping the detail text calls detailLog, which requests "/packet/detailLog" from the
 * server and, on success, opens EaseDxShowRedPacketAllHistoryActivity with the response.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.ui.EaseDxShowRedPacketAllHistoryActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 红包详情页
 */

public class DxRedPackageDetailActivity extends BaseActivity {
    private TextView mTv_hb_from_title;
    private TextView mTv_hb_sender_receiver_name;
    private TextView mTv_hb_money;
    private TextView mTv_hb_status;
    private TextView mTv_hb_detail;
    private TextView mTv_receive_time;
    private TextView mTv_hb_odd_number;
    private String item_redpackid;
    private String item_money;
    private String item_creator;
    private String item_time;
    /**
     * Selects the title and status text in bindData; it is -1 when the extra is absent.
     */
    private int item_showtype;

    private View.OnClickListener onClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DxRedPackageDetailActivity.this.finish();
        }
    };
    /**
     * Reads item_redpackid at click time, so the request uses the id that onCreate stored.
     */
    private View.OnClickListener onShowDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            detailLog(item_redpackid);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb_bill_detail);
        Intent intent = getIntent();
        item_redpackid = intent.getStringExtra("redpackid");
        // The default of -1 matches neither handled type, so bindData blanks the title.
        item_showtype = intent.getIntExtra("item_showtype", -1);
        item_time = intent.getStringExtra("item_time");
        item_money = intent.getStringExtra("item_money");
        item_creator = intent.getStringExtra("creator");
        initView();
        bindData();
    }

    private void initView() {
        EaseTitleBar title_bar = (EaseTitleBar) findViewById(R.id.title_bar);//顶部标题栏
        title_bar.setLeftLayoutClickListener(onClose);
        title_bar.setTitle("帐单详情");
        mTv_hb_from_title = (TextView) findViewById(R.id.tv_hb_from_title);
        mTv_hb_sender_receiver_name = (TextView) findViewById(R.id.tv_hb_sender_receiver_name);
        mTv_hb_money = (TextView) findViewById(R.id.tv_hb_money);
        mTv_hb_status = (TextView) findViewById(R.id.tv_hb_status);
        mTv_hb_detail = (TextView) findViewById(R.id.tv_hb_detail);
        mTv_hb_detail.setOnClickListener(onShowDetail);
        mTv_receive_time = (TextView) findViewById(R.id.tv_receive_time);
        mTv_hb_odd_number = (TextView) findViewById(R.id.tv_hb_odd_number);
    }

    private void bindData() {
        // Types 5 and 4 each set a title and a status. Any other value, such as the default -1,
        // blanks the title and leaves the status with whatever text the layout gives it. For
        // example, type 4 shows "示例红包-来自" with "已存入零钱".
        if (item_showtype == 5) {
            mTv_hb_from_title.setText("示例红包");
            mTv_hb_status.setText("支付成功");
        } else if (item_showtype == 4) {
            mTv_hb_from_title.setText("示例红包-来自");
            mTv_hb_status.setText("已存入零钱");
        } else {
            mTv_hb_from_title.setText("");
        }
        mTv_hb_sender_receiver_name.setText(item_creator);
        mTv_receive_time.setText(item_time);
        mTv_hb_odd_number.setText(item_redpackid);
        mTv_hb_money.setText(item_money);
    }

    /**
     * The parameter hides the field of the same name; the only caller passes that field.
     */
    private void detailLog(String item_redpackid) {
        final String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        final String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        final ArrayList<String> list = new ArrayList<String>();
        // Each piece after the first starts with its own '&', so the userid entry must stay first.
        list.add("userid=" + userid);
        list.add("&token=" + token);
        list.add("&id=" + item_redpackid);
        // Nothing opens and nothing is shown on failure, because onback_error is empty.
        new HttpClientCall_Back(DxRedPackageDetailActivity.this, "/packet/detailLog", list, false, new CallBackListener() {
            @Override
            public void isClick() {
            }

            @Override
            public void onback_true(HttpBackType back) {
                JSONObject data = back.data;
                // The server's error code, message and data object are passed on as extras, with
                // the data serialised by toString and a fixed show type of 2.
                Intent intent = new Intent(DxRedPackageDetailActivity.this, EaseDxShowRedPacketAllHistoryActivity.class)
                        .putExtra("message", "aaa")
                        .putExtra("red_server_errorcode", back.errorcode)
                        .putExtra("red_server_msg", back.msg)
                        .putExtra("red_show_type", 2)
                        .putExtra("red_server_data", data.toString());
                startActivityForResult(intent, 0);
            }

            @Override
            public void onback_error(HttpBackType back) {
            }
        }).get();
    }
}
