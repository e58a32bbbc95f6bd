/*
 * Shows the detail screen of a red packet from a JSON string passed in the launching intent under
 * "red_server_data". The int extra "red_show_type" picks one of three parsers. Type 0 reads flat
 * top-level keys such as all_gold and list. Types 1 and 2 read path strings such as .hb.money and
 * a detail array through DxUserMethod. Each parser fills the header views, finds what the current
 * user (the "currentusername" preference) received, appends rows to redDetailList, then reverses
 * the list and binds it to the list view through EaseDxRedDetailAdapter. The title bar is set up
 * after parsing, so a caught JSONException still leaves a working back button.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseDxRedDetailAdapter;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.UnScrollListView;
import com.hyphenate.easeui.widget.chatrow.EaseRedPacketRowDetail;
import com.hyphenate.util.EMLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseDxShowRedPacketAllHistoryActivity extends EaseBaseActivity{

    private EaseDxShowRedPacketAllHistoryFragment chatFragment;
    String toChatUsername;
    private TextView tv_red_creator, tv_red_moneynum, tv_red_take, tv_sub_rednum, tv_sub_redallmoney, tv_sub_tine_left, tv_sub_tine_right, mTv_creator_txt;
    private EaseImageView tv_red_headerimage;
    private LinearLayout middle_owner;
    /**
     * Set in onCreate and cleared when that instance is destroyed, so it refers to the most
     * recently created instance while it is alive.
     */
    public static EaseDxShowRedPacketAllHistoryActivity activityInstance;
    /**
     * Holds the rows for the list. Only one parser runs per onCreate; it appends rows in JSON
     * order and then reverses the list, so the last JSON entry is shown first.
     */
    private List<EaseRedPacketRowDetail> redDetailList = new ArrayList<>();

    protected DxTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_dx_activity_show_allhistory);

        activityInstance = this;
        tv_red_creator = findViewById(R.id.red_creator);
        tv_red_moneynum = findViewById(R.id.red_moneynum);
        tv_red_headerimage = findViewById(R.id.red_imageview);
        tv_sub_tine_left = findViewById(R.id.tv_sub_tine_left);
        tv_sub_tine_right = findViewById(R.id.tv_sub_tine_right);
        middle_owner = findViewById(R.id.middle_owner);
        tv_red_take = findViewById(R.id.tv_red_take);
        mTv_creator_txt = findViewById(R.id.tv_creator_txt);
        // Made visible whatever the show type. Types 0 and 2 fill it with the packet message,
        // while type 1 leaves its layout text.
        mTv_creator_txt.setVisibility(View.VISIBLE);

        String red_server_data = getIntent().getStringExtra("red_server_data");
        // Defaults to 0, so an intent without this extra is parsed in the flat-key format. A value
        // other than 0, 1 or 2 parses nothing and leaves the list unbound.
        int red_show_type = getIntent().getIntExtra("red_show_type",0);
        EMLog.d("dxdebug",red_server_data);
        // redDetail and redDetail2 throw JSONException to this handler; redDetail_log catches its
        // own.
        try {
            if(red_show_type == 0)redDetail(red_server_data);
            else if(red_show_type == 1) redDetail_log(red_server_data);
            else if(red_show_type == 2)redDetail2(red_server_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }




        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("红包详情");
        titleBar.setTitleCocle(getResources().getColor(R.color.view_background));
        titleBar.setBackground(getResources().getDrawable(R.color.dxtitlebar_1));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EaseDxShowRedPacketAllHistoryActivity.this.finish();
            }
        });


    }

    /**
     * Clears the static reference only if it still points here. Destroying an older instance after
     * a newer one was created therefore leaves the newer one registered.
     */
    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Parses the format where packet fields sit under .hb, the lucky user under .maxlucky and
     * claims in a detail array. The summary depends on .hb.type and on whether .hb.group is "1".
     */
    private void redDetail2(String red_server_data) throws JSONException {
        JSONObject jsonObject = new JSONObject(red_server_data);

        // The money string is parsed as an integer count of hundredths, and Math.abs drops any
        // sign. For example, "-1250" becomes 1250, which is divided by 100 and formatted with two
        // decimals as "12.50".
        int total_gold_int = Math.abs(Integer.parseInt(DxUserMethod.getJSON_str(jsonObject,".hb.money")));
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double money_yuan = Double.valueOf(total_gold_int).doubleValue() / 100.0;
        String total_gold = decimalFormat.format(money_yuan);
        tv_red_creator.setText(EaseUserUtils.getUserInfo(DxUserMethod.getJSON_str(jsonObject,".hb.userid")).getNickname() + "的红包");
        EaseUserUtils.setUserAvatar(EaseDxShowRedPacketAllHistoryActivity.this,DxUserMethod.getJSON_str(jsonObject,".hb.userid"),tv_red_headerimage);
        mTv_creator_txt.setText(DxUserMethod.getJSON_str(jsonObject,".hb.msg"));
        JSONArray jsonArray = jsonObject.getJSONArray("detail");
        // An empty result means the current user has no entry, so the rows for the user's own
        // amount are hidden. The lookup runs a second time below to fill the text.
        if (getOwnerMoney_log(jsonArray).equals("")) {
            findViewById(R.id.log_savemoney).setVisibility(View.GONE);
            findViewById(R.id.red_moneynumlayout).setVisibility(View.GONE);
        }
        tv_red_moneynum.setText(getOwnerMoney_log(jsonArray));

        // Must run before the reverse below, since it appends the rows that get reversed.
        initRedDetailList_log(jsonArray,DxUserMethod.getJSON_str(jsonObject,".maxlucky"));
        // Only type 0 shows the summary block; any other type hides it.
        if(DxUserMethod.getJSON_int(jsonObject,".hb.type") == 0) {
            middle_owner.setVisibility(View.VISIBLE);
            String group = DxUserMethod.getJSON_str(jsonObject,".hb.group");
            // Any group value other than "1" takes the single-recipient summary: a status chosen
            // only by whether any entry exists, plus the formatted total and the count.
            if (!"1".equals(group)) {
                int total_money_cout = 0;
                if (jsonArray == null){
                    total_money_cout = 0;
                }else {
                    total_money_cout = jsonArray.length();
                }
                String total_count = DxUserMethod.getJSON_str(jsonObject,".hb.count");
                String tist_status = total_money_cout == 0 ? "等待对方领取红包" : "已领取红包";
                tv_sub_tine_left.setText(tist_status);
                tv_sub_tine_right.setText("总金额：" + total_gold + "元 总共" + total_count + "个红包");
            } else {
                // Adds each entry's money after DxUserMethod.fentoyuan. String.valueOf(0.0) gives
                // "0.0", which is padded to "0.00" below; other sums keep Double's own form, so
                // 3.5 stays "3.5".
                double sum = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    int v = jsonArray.getJSONObject(i).getInt("money");
                    sum = DxUserMethod.add(sum,Double.valueOf(DxUserMethod.fentoyuan(String.valueOf(v))));
                }
                String total_money = String.valueOf(sum);
                if (total_money.equals("0.0")) {
                    total_money = "0.00";
                }
                // Only the sender sees the claimed amount against the total. Everyone else sees
                // just the claimed count against the packet count, e.g. "领取2/5个".
                if (DxUserMethod.getJSON_str(jsonObject,".hb.userid").equals(AppSPUtils.getValueFromPrefrences("currentusername", ""))
                    ) {
                    int v = Math.abs(Integer.parseInt(DxUserMethod.getJSON_str(jsonObject,".hb.money")));
                    tv_sub_tine_left.setText("已领取" + jsonArray.length() + "/" + DxUserMethod.getJSON_str(jsonObject,".hb.count") + "个,共" + total_money + "/" + DxUserMethod.fentoyuan(String.valueOf(v)) + "元");
                } else {
                    tv_sub_tine_left.setText("领取" + jsonArray.length() + "/" + DxUserMethod.getJSON_str(jsonObject,".hb.count") + "个");
                }
            }


        }else {
            middle_owner.setVisibility(View.GONE);
        }
        Collections.reverse(redDetailList);
        EaseDxRedDetailAdapter easeRedDetailAdapter = new EaseDxRedDetailAdapter(getBaseContext(), R.layout.ease_row_detail_redpacket, redDetailList);
        UnScrollListView listView = (UnScrollListView) findViewById(R.id.red_deail_list);
        listView.setAdapter(easeRedDetailAdapter);
        listView.setFocusable(false);
    }

    /**
     * Parses the flat-key format. The top level holds all_gold, creater, msg, maxlucky, type,
     * group and count, and a list array holds entries with id, ownername, time, gold and mode.
     */
    private void redDetail(String red_server_data) throws JSONException {
        JSONObject jsonObject = new JSONObject(red_server_data);
        String total_gold = jsonObject.getString("all_gold");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // all_gold is a decimal string divided by 100, so "250" gives 2.5 and is shown as "2.50".
        double money_yuan = Double.valueOf(total_gold.trim().trim()).doubleValue() / 100.0;
        total_gold = decimalFormat.format(money_yuan);
        tv_red_creator.setText(EaseUserUtils.getUserInfo(jsonObject.getString("creater")).getNickname() + "的红包");
        EaseUserUtils.setUserAvatar(EaseDxShowRedPacketAllHistoryActivity.this,jsonObject.getString("creater"),tv_red_headerimage);
        mTv_creator_txt.setText(jsonObject.getString("msg"));
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        if (getOwnerMoney(jsonArray).equals("")) {
            findViewById(R.id.log_savemoney).setVisibility(View.GONE);
            findViewById(R.id.red_moneynumlayout).setVisibility(View.GONE);
        }
        tv_red_moneynum.setText(getOwnerMoney(jsonArray));

        initRedDetailList(jsonArray,jsonObject.getString("maxlucky"));
        if(jsonObject.getInt("type") == 0) {
            middle_owner.setVisibility(View.VISIBLE);
            String group = jsonObject.getString("group");
            // With Android's org.json, getString on a JSON null returns the text "null". Here that
            // text marks a packet with no group, which takes the single-recipient summary.
            if ("null".equals(group)) {
                int total_money_cout = 0;
                if (jsonArray == null){
                    total_money_cout = 0;
                }else {
                    total_money_cout = jsonArray.length();
                }
                String total_count = jsonObject.getString("count");
                String tist_status = total_money_cout == 0 ? "等待对方领取红包" : "已领取红包";
                tv_sub_tine_left.setText(tist_status);
                tv_sub_tine_right.setText("总金额：" + total_gold + "元 总共" + total_count + "个红包");
            } else {
                EMGroup emGroup = null;

                // A null result makes isOwner false below, so only the creator then gets the full
                // summary.
                emGroup = EMClient.getInstance().groupManager().getGroup(group);

                double sum = 0;
                // Entry gold values are summed as they are, while the total shown beside them
                // comes from DxUserMethod.fentoyuan of all_gold.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String v = jsonArray.getJSONObject(i).getString("gold");
                    sum = DxUserMethod.add(sum,Double.valueOf(v));
                }
                String total_money = String.valueOf(sum);



                if (total_money.equals("0.0")) {
                    total_money = "0.00";
                }
                boolean isOwner;
                if(emGroup == null){
                    isOwner = false;
                }else {
                    isOwner = AppSPUtils.getValueFromPrefrences("currentusername", "").equals(emGroup.getOwner());
                }
                // The sender or the group owner sees the claimed amount against the total; any
                // other member sees only the claimed count.
                if (jsonObject.getString("creater").equals(AppSPUtils.getValueFromPrefrences("currentusername", "")) ||
                        isOwner) {
                    tv_sub_tine_left.setText("已领取" + jsonArray.length() + "/" + jsonObject.getString("count") + "个,共" + total_money + "/" + DxUserMethod.fentoyuan(jsonObject.getString("all_gold")) + "元");
                } else {
                    tv_sub_tine_left.setText("领取" + jsonArray.length() + "/" + jsonObject.getString("count") + "个");
                }
            }


        }else {
            middle_owner.setVisibility(View.GONE);
        }
        Collections.reverse(redDetailList);
        EaseDxRedDetailAdapter easeRedDetailAdapter = new EaseDxRedDetailAdapter(getBaseContext(), R.layout.ease_row_detail_redpacket, redDetailList);
        UnScrollListView listView = (UnScrollListView) findViewById(R.id.red_deail_list);
        listView.setAdapter(easeRedDetailAdapter);
        listView.setFocusable(false);
    }

    /**
     * Parses the log format and catches its own JSONException, so a failure stops filling the
     * views at that step without reaching onCreate. Unlike the other parsers, it reads the
     * creator's nickname and avatar from the JSON itself and always shows the single-recipient
     * summary, whatever the packet type.
     */
    private void redDetail_log(String red_server_data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(red_server_data);

        tv_red_creator.setText(DxUserMethod.getJSON_str(jsonObject,".hb.nickname") + " 的红包");
        String userid = DxUserMethod.getJSON_str(jsonObject,".hb.userid");
        // headimgs is keyed by user id. A missing key throws, and the text "null" falls back to
        // the bundled default avatar.
        String herdimg = jsonObject.getJSONObject("headimgs").getString(userid);
        if ("null".equals(herdimg)) {
            Glide.with(getBaseContext()).load(R.drawable.ease_default_avatar).into(tv_red_headerimage);
        } else {
            Glide.with(getBaseContext()).load(herdimg).into(tv_red_headerimage);
        }

        // Math.abs drops any sign from the money, and the integer is then passed back as a string
        // to DxUserMethod.fentoyuan for the total shown below.
        int total_gold_int = Math.abs(Integer.parseInt(DxUserMethod.getJSON_str(jsonObject,".hb.money")));
        JSONArray jsonArray = jsonObject.getJSONArray("detail");
        if (getOwnerMoney_log(jsonArray).equals("")) {
            findViewById(R.id.log_savemoney).setVisibility(View.GONE);
            findViewById(R.id.red_moneynumlayout).setVisibility(View.GONE);
        }


        int total_money_cout = 0;
        if (jsonArray == null){
            total_money_cout = 0;
        }else {
            total_money_cout = jsonArray.length();
        }
        String total_count = DxUserMethod.getJSON_str(jsonObject,".hb.count");
        String tist_status = total_money_cout == 0 ? "等待对方领取红包" : "已领取红包";
        tv_sub_tine_left.setText(tist_status);
        tv_sub_tine_right.setText("总金额：" + DxUserMethod.fentoyuan(Integer.toString(total_gold_int)) + "元 总共" + total_count + "个红包");
        tv_red_moneynum.setText(getOwnerMoney_log(jsonArray));
        initRedDetailList_log(jsonArray,DxUserMethod.getJSON_str(jsonObject,".maxlucky"));
        middle_owner.setVisibility(View.VISIBLE);

        Collections.reverse(redDetailList);
        EaseDxRedDetailAdapter easeRedDetailAdapter = new EaseDxRedDetailAdapter(getBaseContext(), R.layout.ease_row_detail_redpacket, redDetailList);
        UnScrollListView listView = (UnScrollListView) findViewById(R.id.red_deail_list);
        listView.setAdapter(easeRedDetailAdapter);
        listView.setFocusable(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row per list entry. A maxluckid of "-1" flags no row; otherwise each entry whose
     * id equals it is flagged, so maxlucky "7" flags the row with id "7". The try wraps the whole
     * loop, so a bad entry ends the loop and keeps only the rows added before it.
     */
    private void initRedDetailList(JSONArray jsonArray,String maxluckid) {

        try {
            for (int i = 0; i <jsonArray.length();i++){
                boolean isluckid = true;
                if(maxluckid.equals("-1"))
                    isluckid = false;
                else
                    isluckid = jsonArray.getJSONObject(i).getString("id").equals(maxluckid);
                redDetailList.add(new EaseRedPacketRowDetail(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("ownername"),
                        DxUserMethod.timeStamp2Date(jsonArray.getJSONObject(i).getString("time"),"yyyy-MM-dd HH:mm:ss",true), jsonArray.getJSONObject(i).getString("gold"), isluckid,
                        jsonArray.getJSONObject(i).getInt("mode")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Log-format twin of initRedDetailList. It matches the lucky user on userid, takes names from
     * nickname and passes money through DxUserMethod.fentoyuan; a bad entry likewise ends the
     * loop.
     */
    private void initRedDetailList_log(JSONArray jsonArray,String maxluckid){
        try {
            for (int i = 0;i < jsonArray.length(); i++){
                boolean isluckid = true;
                if(maxluckid.equals("-1"))
                    isluckid = false;
                else
                    isluckid = jsonArray.getJSONObject(i).getString("userid").equals(maxluckid);
                redDetailList.add(new EaseRedPacketRowDetail(jsonArray.getJSONObject(i).getString("userid"), jsonArray.getJSONObject(i).getString("nickname"),
                        DxUserMethod.timeStamp2Date(jsonArray.getJSONObject(i).getString("time"),"yyyy-MM-dd HH:mm:ss",true),
                        DxUserMethod.fentoyuan(jsonArray.getJSONObject(i).getString("money")),
                        isluckid,
                        jsonArray.getJSONObject(i).getInt("mode")));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the gold of the entry whose id matches the trimmed current username, or "" if none
     * matches. With duplicates the last match wins. The try sits inside the loop, so a bad entry
     * is skipped and the scan goes on.
     */
    private String getOwnerMoney(JSONArray jsonArray) {
        String money = "";
        String ownerid = AppSPUtils.getValueFromPrefrences("currentusername", "").trim();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (ownerid.equals(jsonArray.getJSONObject(i).getString("id")))
                    money = jsonArray.getJSONObject(i).getString("gold");
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return money;
    }

    /**
     * Log-format twin of getOwnerMoney. It matches on userid and returns the money through
     * DxUserMethod.fentoyuan, or "" when the user has no entry.
     */
    private String getOwnerMoney_log(JSONArray jsonArray) {
        String money = "";
        String ownerid = AppSPUtils.getValueFromPrefrences("currentusername", "").trim();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (ownerid.equals(jsonArray.getJSONObject(i).getString("userid")))
                    money = DxUserMethod.fentoyuan(jsonArray.getJSONObject(i).getString("money"));
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return money;
    }



}
