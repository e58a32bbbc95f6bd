/*
 * Renders a chat row for red-packet messages and for system notices about them, choosing the
 * layout from the message's string ext attribute "type". The base row is expected to call
 * onInflateView, then onFindViewById, then onSetUpView. Each of these rereads "type", and only the
 * views for the inflated layout get bound. onSetUpView fills the red-packet views from the JSON in
 * the "data" attribute, and fills the notice views from the JSON text body. onViewUpdate shows or
 * hides the progress bar and status icon according to the send status.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound only for the layout that was inflated, so the notice fields stay null for
 * red-packet rows and the red-packet fields stay null for notice rows.
 */
public class EaseRedPacketRowText extends EaseChatRow {

    private TextView title;
    private TextView tv_red_type;
    private TextView tv_red_bombnum;
    private TextView tv_red_split;
    private TextView red_tint;
    private TextView tv_red_allmoney;
    private TextView red_status;
    private ImageView iv_redPackageBackground;
    private String redPackageRemark;

    private TextView  red_message_name;
    private TextView  red_message_value;
    private TextView  red_message_money;
    private TextView  red_message_type;

    private LinearLayout reditems;

    public EaseRedPacketRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * "SYSNOTICE" inflates the notice line, and "redpacket" inflates the received or sent bubble
     * depending on the message direction. Any other value inflates nothing.
     */
    @Override
    protected void onInflateView() {
        String type = null;
        try {
            type = message.getStringAttribute("type");

            if (type.equals("SYSNOTICE")) {
                inflater.inflate(R.layout.ease_line_message_redpacket, this);
            } else if (type.equals("redpacket")) {
                inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                        R.layout.ease_row_received_redpacket : R.layout.ease_row_sent_redpacket, this);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same "type" test as onInflateView, so it looks up only IDs that exist in the layout
     * inflated there.
     */
    @Override
    protected void onFindViewById() {
        String redremark = null;
        try {
            redremark = message.getStringAttribute("type");

            if (redremark.equals("SYSNOTICE")) {
                red_message_name = ((TextView) findViewById(R.id.red_message_name));
                red_message_value = ((TextView) findViewById(R.id.red_message_value));
                red_message_money= ((TextView) findViewById(R.id.red_message_money));
                red_message_type = ((TextView) findViewById(R.id.red_message_type));

                reditems = (LinearLayout) findViewById(R.id.reditems1);

            } else if (redremark.equals("redpacket")){
                tv_red_allmoney = (TextView) findViewById(R.id.red_allmoney);
                tv_red_type = (TextView) findViewById(R.id.tv_red_type);
                tv_red_bombnum = (TextView) findViewById(R.id.red_bombnum);
                tv_red_split = (TextView) findViewById(R.id.red_split);
                red_tint = (TextView) findViewById(R.id.red_tint);
                red_status = (TextView) findViewById(R.id.red_status);
                iv_redPackageBackground = (ImageView) findViewById(R.id.iv_redPackageBackground);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps each send status to a visibility pair: CREATE and INPROGRESS show the progress bar,
     * FAIL shows only the status icon, and SUCCESS hides both.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
        }
    }

    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Refreshes the whole list through the adapter rather than rebinding only this row.
     */
    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Tapping the bubble only writes a log line and shows a toast.
     */
    @Override
    protected void onBubbleClick() {
        Log.i("alex", "hongbao点击事件");
        Toast.makeText(getContext(), "点击事件", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSetUpView() {
        String money = "";
        // Runs only when the ext attribute "type" is "redpacket", matching the inflated layout. A
        // "redpacket" ext that also contains "SYSNOTICE" runs both blocks below.
        if ("redpacket".equals(message.getStringAttribute("type", null))) {
            EMLog.d("sample_user ", " 收到红包消息");
            String dataStr = null;
            try {
                String type = message.getStringAttribute("type");
                dataStr = message.getStringAttribute("data");
            } catch (HyphenateException e) {
            }
            try {
                // Only the value "opened" switches to the opened background. Any other value that
                // can be read keeps the layout's own image.
                String redPackageStatus = message.getStringAttribute("redPackageStatus");
                if ("opened".equals(redPackageStatus)){
                    if (message.direct() == EMMessage.Direct.SEND) {
                        iv_redPackageBackground.setImageResource(R.drawable.dx_icon_chat_red_enve_bg_send_new_have_graped);
                    } else {
                        iv_redPackageBackground.setImageResource(R.drawable.dx_icon_chat_red_enve_bg_receive_new_have_graped);
                    }
                }
            } catch (HyphenateException e1) {
                // This runs when "redPackageStatus" can't be read, and it gives the bubble the
                // plain send or receive background instead.
                if (message.direct() == EMMessage.Direct.SEND) {
                    iv_redPackageBackground.setImageResource(R.drawable.dx_icon_chat_transfer_send_normal);
                } else {
                    iv_redPackageBackground.setImageResource(R.drawable.dx_icon_chat_transfer_receive_normal);
                }
            }

            try {
                // If "data" was unreadable, dataStr is still null here. Any JSONException from
                // parsing or formatting is caught below, which skips the rest of the binding.
                JSONObject obj = new JSONObject(dataStr);
                String id = DxUserMethod.getJSON_str(obj, ".id");

                String count = DxUserMethod.getJSON_str(obj, ".count");
                String all_gold = DxUserMethod.getJSON_str(obj, ".all_gold");
                String creater = DxUserMethod.getJSON_str(obj, ".creater");
                String creatername = DxUserMethod.getJSON_str(obj, ".creatername");
                String time = DxUserMethod. getJSON_str(obj, ".time");
                String bomb = DxUserMethod.getJSON_str(obj, ".bomb");
                String type = DxUserMethod.getJSON_str(obj, ".type");
                String msg = DxUserMethod.getJSON_str(obj, ".msg");
                String weibao = DxUserMethod.getJSON_str(obj, ".weibao");
                String redtitle  = null;
                // The title depends on the "weibao" flag: "true" in any letter case selects the
                // first title, and every other value selects the second.
                redtitle =  Boolean.parseBoolean(weibao) ? "云红包" :"示例红包";
                tv_red_type.setText(redtitle);
                red_tint.setText(msg);

                // 红包总金额
                String originStr = all_gold.trim();
                double price = Double.valueOf(originStr).doubleValue();
                // all_gold is held in hundredths, so "1234" becomes 12.34 and is shown as "12.34"
                // through the two-decimal format.
                price  = price/100;
                DecimalFormat df = new DecimalFormat("0.00");
                String result = df.format(price); // 转成保留两位小数
                tv_red_allmoney.setText(result);
                StringBuilder builder= new StringBuilder(bomb);
                // The bomb string goes through DxUserMethod.insertString and is wrapped in
                // brackets, for example "[" + result + "]".
                tv_red_bombnum.setText("["+DxUserMethod.insertString(bomb)+"]");


                // The "gameId" read only tests whether the attribute is present. When it is
                // absent, the bomb number and separator are hidden.
                try {
                    String gameId = message.getStringAttribute("gameId");
                } catch (HyphenateException e) {
                    tv_red_bombnum.setVisibility(View.GONE);
                    tv_red_split.setVisibility(View.GONE);
                }

                // The restriction check applies only when "group" is non-empty and not the text
                // "null".
                String group = DxUserMethod.getJSON_str(obj, ".group");
                if (!"".equals(group) && !"null".equals(group)){

                    String grabId = DxUserMethod.getJSON_str(obj, ".grabid");
                    String huanxinUserID =  AppSPUtils.getValueFromPrefrences("currentusername", "");
                    // A grabid of "0" means no restriction. Otherwise the current user's stored
                    // name must appear in grabid, or the amount and hint are replaced with the
                    // greeting and a not-claimable notice.
                    if (!"0".equals(grabId) && !grabId.contains(huanxinUserID)){
                        tv_red_allmoney.setText("恭喜发财，大吉大利");
                        red_tint.setText("权限限制，不可领取");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        String typenotice = null;
        String name = "";
        String value = "";
        int type = 0;
        // This branch matches "SYSNOTICE" anywhere in the ext map's string form, not only as the
        // "type" value, and it casts the body to a text body.
        if (message.ext().toString().indexOf("SYSNOTICE") != -1) {
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
            try {
                JSONObject obj = new JSONObject(txtBody.getMessage());
                type = obj.getInt("type");
                // Type 8 selects the first label with unit "元", type 9 selects the second label
                // with unit "雷", and any other type leaves the label empty and the unit "".
                if (type == 8) {
                    typenotice = "抢到红包";
                    money = "元";
                } else if (type == 9) {
                    typenotice = "发红包中";
                    money = "雷";
                } else typenotice = "";

                name = obj.getString("name");
                value = obj.getString("value");
                String vipLevel = obj.getString("money");


                // The four views together read as "(name", value plus unit, money plus "元", and
                // ")label". For example, name "A", value "3", money "5" and type 8 give "(A",
                // "3元", "5元", ")" + the type-8 label.
                red_message_name.setText("(" + name);
                red_message_value.setText(value + money);
                red_message_money.setText(vipLevel + "元");
                red_message_type.setText(")" + typenotice);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
