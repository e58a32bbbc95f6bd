/*
 * Shows the detail of one withdrawal, driven by a chat message passed in the intent. onCreate
 * binds the views first, then reads an order id and an expected-arrival time from the message's
 * ext map and queries /user/cashDetail for that order. The reply fills in amounts and times and
 * selects one of three status layouts: pending, succeeded or failed. The title bar's right text
 * opens the withdrawal record list.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.DataTransfer;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TxAddDetailActivity extends EaseBaseActivity {
    private EaseTitleBar title_bar;
    private TextView tv_tx_big_money;
    private TextView tv_apply_top_time;
    private TextView tv_arrive_top_time;
    private TextView tv_tx_small_money;
    private TextView tv_tx_service_money;
    private TextView tv_apply_bottom_time;
    private TextView tv_arrive_bottom_time;
    private TextView tv_expect_tv_time;
    private TextView tv_arrive_tv_time;
    private TextView tv_expect_receive_time;
    private TextView tv_tx_type;
    private TextView tv_tx_status_handle_ing;
    private TextView tv_tx_orderId;
    private TextView tv_tx_status_success;
    private ImageView iv_tx_status;
    private LinearLayout ll_tx_success_status;
    /**
     * Read from the intent extra named message; initDatas dereferences it, so the screen expects
     * that extra to be present.
     */
    private EMMessage message;
    /**
     * Taken from the ext entry keyed k and sent as the orderid parameter; it stays null if no such
     * entry exists.
     */
    private String orderId;
    /**
     * Timestamp string from the JSON under the data entry; it is displayed only in the pending
     * layout.
     */
    private String overtime;
    private TextView right_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_txdetail);
        // The views are bound before initDatas runs, because initDatas configures title_bar and
        // the request callback writes into the text views.
        message = getIntent().getParcelableExtra("message");
        initViews();
        initDatas();
    }

    private void initDatas() {
        title_bar.setTitle("提现详情");
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Entries other than k and data are ignored; the value under k is cast to String, so it
        // must be one.
        for(Map.Entry<String, Object> entry : message.ext().entrySet()){
            String key = entry.getKey();
            if(key.equals("k")){
                orderId = (String) entry.getValue();
            }else if(key.equals("data")){
                try {
                    // The data value is turned into text and parsed as JSON; if parsing fails or
                    // overtime is absent, the exception is only logged and overtime stays null.
                    JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                    overtime = jsonObject.getString("overtime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        requestCashDetailApi();
    }

    /**
     * Maps the server's type code to a display label: 1 and 2 give fixed labels, 4 builds a card
     * description from detail through DataTransfer, and any other code, null included, gives an
     * empty string.
     */
    private String getTypeShow(String type, String detail) {
        if("1".equals(type)){
            return "支付宝";
        }else if("2".equals(type)){
            return "微信";
        }else if("4".equals(type)){
            return DataTransfer.CardDetail2ShowString(this,detail);
        }
        return "";
    }

    private void requestCashDetailApi() {
        // Only the first entry lacks a leading ampersand, so the order of these adds matters; user
        // id and token come from saved preferences, defaulting to empty strings.
        ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        params.add("&orderid=" + orderId);
        new HttpClientCall_Back(TxAddDetailActivity.this, "/user/cashDetail", params, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                // Any reply whose msg is not ok is ignored, and the views keep their layout
                // defaults.
                if ("ok".equals(back.msg)) {
                    JSONObject jsonObject = back.data;
                    try {
                        // Fields are filled in order inside one try block. A JSONException from a
                        // missing or non-numeric field stops the rest, so earlier fields stay set
                        // and later ones are left untouched.
                        tv_tx_type.setText(getTypeShow(DxUserMethod.getJSON_str(jsonObject, ".type"), DxUserMethod.getJSON_str(jsonObject, ".detail")));
                        tv_tx_orderId.setText(jsonObject.getString("orderid"));
                        tv_tx_big_money.setText(DxUserMethod.fentoyuan(jsonObject.getString("money")) + "元");
                        // The service fee is derived as money minus pay_money before formatting:
                        // money 10000 and pay_money 9900 pass 100 to fentoyuan, the same
                        // conversion used for the two other amounts.
                        tv_tx_service_money.setText(DxUserMethod.fentoyuan(String.valueOf(jsonObject.getInt("money") - jsonObject.getInt("pay_money"))) + "元");
                        tv_apply_top_time.setText(DxUserMethod.timeStamp2Date(jsonObject.getString("create_time"), "yyyy-MM-dd HH:mm:ss", true));
                        // The top arrival field always gets update_time, whatever the status turns
                        // out to be.
                        tv_arrive_top_time.setText(DxUserMethod.timeStamp2Date(jsonObject.getString("update_time"), "yyyy-MM-dd HH:mm:ss", true));
                        tv_apply_bottom_time.setText(DxUserMethod.timeStamp2Date(jsonObject.getString("create_time"), "yyyy-MM-dd HH:mm:ss", true));
                        tv_tx_small_money.setText(DxUserMethod.fentoyuan(jsonObject.getString("pay_money")) + "元");
                        String status_code = jsonObject.getString("status");
                        // Status 0 or 1 is the pending case. The result row is made INVISIBLE, so
                        // it still takes its space, and the expected time shows overtime from the
                        // message rather than a field of the reply.
                        if ("0".equals(status_code)|| "1".equals(status_code)) {
                            iv_tx_status.setImageResource(R.drawable.ease_tx_detail_fail_status);
                            ll_tx_success_status.setVisibility(View.INVISIBLE);
                            tv_expect_tv_time.setVisibility(View.VISIBLE);
                            tv_expect_receive_time.setVisibility(View.VISIBLE);
                            tv_arrive_tv_time.setVisibility(View.GONE);
                            tv_arrive_bottom_time.setVisibility(View.GONE);
                            tv_expect_receive_time.setText(DxUserMethod.timeStamp2Date(overtime, "yyyy-MM-dd HH:mm:ss", true));
                        } else if("4".equals(status_code)){
                            iv_tx_status.setImageResource(R.drawable.ease_tx_detail_success_status);
                            ll_tx_success_status.setVisibility(View.VISIBLE);
                            tv_tx_status_success.setText("提现成功");
                            tv_expect_tv_time.setVisibility(View.GONE);
                            tv_expect_receive_time.setVisibility(View.GONE);
                            tv_arrive_tv_time.setText("到账时间");
                            tv_arrive_tv_time.setVisibility(View.VISIBLE);
                            tv_arrive_bottom_time.setVisibility(View.VISIBLE);
                            tv_arrive_bottom_time.setText(DxUserMethod.timeStamp2Date(jsonObject.getString("update_time"), "yyyy-MM-dd HH:mm:ss", true));
                        }else if("2".equals(status_code)||"3".equals(status_code)){
                            iv_tx_status.setImageResource(R.drawable.ease_tx_detail_success_status);
                            ll_tx_success_status.setVisibility(View.VISIBLE);
                            tv_tx_status_success.setText("提现失败");
                            tv_expect_tv_time.setVisibility(View.GONE);
                            tv_expect_receive_time.setVisibility(View.GONE);
                            tv_arrive_tv_time.setText("失败时间");
                            tv_arrive_tv_time.setVisibility(View.VISIBLE);
                            tv_arrive_bottom_time.setVisibility(View.VISIBLE);
                            tv_arrive_bottom_time.setText(DxUserMethod.timeStamp2Date(jsonObject.getString("update_time"), "yyyy-MM-dd HH:mm:ss", true));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Error replies are ignored, so a failed request leaves the screen showing only what
            // initDatas set.
            @Override
            public void onback_error(HttpBackType back) {

            }

            @Override
            public void isClick() {

            }
        }).get();
    }

    private void initViews() {
        title_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        tv_tx_big_money = (TextView) findViewById(R.id.tv_tx_big_money);
        tv_apply_top_time = (TextView) findViewById(R.id.tv_apply_top_time);
        tv_arrive_top_time = (TextView) findViewById(R.id.tv_arrive_top_time);
        tv_tx_small_money = (TextView) findViewById(R.id.tv_tx_small_money);
        tv_tx_service_money = (TextView) findViewById(R.id.tv_tx_service_money);
        tv_apply_bottom_time = (TextView) findViewById(R.id.tv_apply_bottom_time);
        tv_arrive_bottom_time = (TextView) findViewById(R.id.tv_arrive_bottom_time);
        tv_expect_tv_time = (TextView) findViewById(R.id.tv_expect_tv_time);
        tv_arrive_tv_time = (TextView) findViewById(R.id.tv_arrive_tv_time);
        tv_expect_receive_time = (TextView) findViewById(R.id.tv_expect_receive_time);
        tv_tx_type = (TextView) findViewById(R.id.tv_tx_type);
        tv_tx_status_handle_ing = (TextView) findViewById(R.id.tv_tx_status_handle_ing);
        tv_tx_orderId = (TextView) findViewById(R.id.tv_tx_orderId);
        tv_tx_status_success = (TextView) findViewById(R.id.tv_tx_status_success);
        iv_tx_status = (ImageView) findViewById(R.id.iv_tx_status);
        ll_tx_success_status = (LinearLayout) findViewById(R.id.ll_tx_success_status);

        // right_text is looked up inside the title bar's right layout, not in the activity's
        // content.
        right_text = (TextView) title_bar.getRightLayout().findViewById(R.id.right_text);
        right_text.setText("全部账单");
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the balance detail list, with the title extra set to the withdrawal-record
                // label.
                startActivity(new Intent(getBaseContext(),DxOwnerRechargeDrawBalanceDetailActivity.class).putExtra("title","提现记录"));
            }
        });
    }
}
