/*
 * Shows the details of one red packet from a WeiBaoHbHistoryBean passed in the launching intent,
 * together with creator id, creator name, total amount and message extras. onCreate reads the
 * extras and, by the int extra "red_show_type", fills the screen through redDetail (0) or
 * redDetail_log (1); any other value leaves both untouched. Each path finds the current user's
 * share with getOwnerMoney, builds redDetailList with an init method that sorts receivers by
 * completion time and flags the best-luck receiver, then reverses that list and binds it to an
 * UnScrollListView. The current user id is read from the "currentusername" preference.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseDxRedDetailAdapter;
import com.hyphenate.easeui.bean.WeiBaoHbHistoryBean;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.UnScrollListView;
import com.hyphenate.easeui.widget.chatrow.EaseRedPacketRowDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * The live instance is published through the static activityInstance field, set in onCreate and
 * cleared in onDestroy.
 */
public class EaseDxShowRedPacketAllHistoryActivity_WeiBao extends EaseBaseActivity {
    private TextView tv_red_creator;
    private TextView tv_red_moneynum;
    private EaseImageView tv_red_headerimage;
    private TextView tv_red_take;
    private TextView tv_red_bombnum;
    private TextView tv_sub_tine_left;
    private TextView tv_sub_tine_right;
    private LinearLayout middle_owner;
    /**
     * 红包详情列表
     **/
    private List<EaseRedPacketRowDetail> redDetailList = new ArrayList<>();
    /**
     * 红包创建者id  红包创建者昵称
     **/
    private String creater_id = "", creater_name = "";
    String toChatUsername;
    /**
     * Total amount string from the "red_show_all_gold" extra; redDetail parses it as a double and
     * divides it by 100 for display.
     */
    private String red_all_gold="";
    private EaseDxShowRedPacketAllHistoryFragment chatFragment;
    private List<WeiBaoHbHistoryBean.DataBean.ReceiversBean> receiversBean = new ArrayList<>();
    public static EaseDxShowRedPacketAllHistoryActivity_WeiBao activityInstance;
    protected DxTitleBar titleBar;
    //记录信息
    private String mRed_msg;
    /**
     * Shows the red_msg extra; it is made visible in onCreate for both display types.
     */
    private TextView mTv_creator_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_dx_activity_show_allhistory);
        activityInstance = this;
        tv_red_creator = findViewById(R.id.red_creator);
        tv_red_moneynum = findViewById(R.id.red_moneynum);
        tv_red_headerimage = findViewById(R.id.red_imageview);
        tv_red_bombnum = findViewById(R.id.red_bombnum);
        tv_sub_tine_left = findViewById(R.id.tv_sub_tine_left);
        tv_sub_tine_right = findViewById(R.id.tv_sub_tine_right);
        middle_owner = findViewById(R.id.middle_owner);
        tv_red_take= findViewById(R.id.tv_red_take);
        // Both detail paths call getData() on this bean, so the extra must be present for either
        // type to render.
        WeiBaoHbHistoryBean weiBaoHbHistoryBean= (WeiBaoHbHistoryBean) getIntent().getSerializableExtra("red_server_data");
        int redType= getIntent().getIntExtra("red_show_type",0);
        creater_id=getIntent().getStringExtra("red_show_create_id");
        creater_name= getIntent().getStringExtra("red_show_create_name");
        red_all_gold=getIntent().getStringExtra("red_show_all_gold");
        mRed_msg=getIntent().getStringExtra("red_msg");
        mTv_creator_txt = findViewById(R.id.tv_creator_txt);
        mTv_creator_txt.setVisibility(View.VISIBLE);
        //判断是史记还是实时解析数据
        try {
            // Type 0 builds the full view with packet count and totals; type 1 builds the log view
            // without the bomb number line.
            if(redType==0){
                redDetail(weiBaoHbHistoryBean);
            }else if(redType==1){
                redDetail_log(weiBaoHbHistoryBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The title bar is configured after the content, and its left area closes the screen.
        titleBar = (DxTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("红包详情");
        titleBar.setTitleCocle(getResources().getColor(R.color.view_background));
        titleBar.setBackground(getResources().getDrawable(R.color.dxtitlebar_1));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points to this instance, so a newer
        // instance that has already replaced it keeps its reference.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    private void redDetail(WeiBaoHbHistoryBean weiBaoHbHistoryBean) throws JSONException {
        String money = red_all_gold;

        // A missing "red_show_all_gold" extra fails here on trim, and a non-numeric value fails in
        // Double.valueOf.
        String allmoney = money.trim();
        String all = allmoney.trim();
        double all_y = Double.valueOf(all);


        // Example: "1250" gives 1250.0, then 12.5, formatted by the "0.00" pattern as "12.50".
        double all_y_lastmoney = all_y / 100.00;

        DecimalFormat df = new DecimalFormat("0.00");
        String last_all_money = df.format(all_y_lastmoney);
        // The remark name is preferred when it is non-null; otherwise the nickname is used.
        tv_red_creator.setText(EaseUserUtils.getUserInfo(creater_id).getRemarkName()==null?(EaseUserUtils.getUserInfo(creater_id).getNickname()+ "的红包"):(EaseUserUtils.getUserInfo(creater_id).getRemarkName()+"的红包"));
        EaseUserUtils.setUserAvatar(this,creater_id,tv_red_headerimage);
        mTv_creator_txt.setText(mRed_msg);
        //解析领取红包的人
        List<WeiBaoHbHistoryBean.DataBean.ReceiversBean> red_jsonReceiverArr = weiBaoHbHistoryBean.getData().getReceivers() == null?new ArrayList():weiBaoHbHistoryBean.getData().getReceivers();

        //判断是否领了红包
        if (getOwnerMoney(red_jsonReceiverArr).equals("")){
            // The own-amount views are hidden when getOwnerMoney returns "", meaning the current
            // user is not among the receivers.
            findViewById(R.id.log_savemoney).setVisibility(View.GONE);
            findViewById(R.id.red_moneynumlayout).setVisibility(View.GONE);
        }
        tv_red_moneynum.setText(getOwnerMoney(red_jsonReceiverArr));
        //初始化领取人员组成的红包数据
        initRedDetailList(red_jsonReceiverArr, weiBaoHbHistoryBean.getData().getPacketCount());

        //加载显示红包历史中间显示部分样式
        middle_owner.setVisibility(View.VISIBLE);

        //获取领取红包的人数
        List<WeiBaoHbHistoryBean.DataBean.ReceiversBean> jsonReceiverArr = weiBaoHbHistoryBean.getData().getReceivers() == null?new ArrayList():weiBaoHbHistoryBean.getData().getReceivers();
        int totalNum= jsonReceiverArr.size();
        // One-to-one packets show only a waiting/received label on the left and the formatted
        // total with the packet count on the right.
        if ("ONE_TO_ONE".equals(weiBaoHbHistoryBean.getData().getPacketType())) {
            int old_num = 0;
            if (jsonReceiverArr!=null){
                old_num=jsonReceiverArr.size();
            }
            String all_num = weiBaoHbHistoryBean.getData().getPacketCount();
            String occupy = "";
            if (old_num == 0){
                occupy = "等待对方领取红包";
            }else {
                occupy = "已领取红包";
            }
            tv_sub_tine_left.setText(occupy);
            tv_sub_tine_right.setText("总金额：" + last_all_money + "元" + " " + "总共" + all_num + "个红包");
        } else {
            double aLong2 = 0;
            for (int i =0; i<jsonReceiverArr.size();i++){
                // Receiver amounts are summed as doubles here; the sum is cast to int on the next
                // branch, so any fractional part is dropped before display.
                aLong2 = DxUserMethod.add(aLong2,Double.valueOf(jsonReceiverArr.get(i).getAmount()));
            }

            // Only the creator sees the claimed count together with the claimed sum over the
            // packet amount; other users see just the claimed count over the packet count.
            if (AppSPUtils.getValueFromPrefrences("currentusername", "").equals(creater_id)) {
                tv_sub_tine_left.setText("已领取" + (jsonReceiverArr.size()) + "" + "/" + weiBaoHbHistoryBean.getData().getPacketCount() + "个" + "," + "共" + DxUserMethod.fentoyuan(String.valueOf((int)(aLong2)))  + "" + "/" + DxUserMethod.fentoyuan(weiBaoHbHistoryBean.getData().getAmount()) + "元");
            } else {
                tv_sub_tine_left.setText("领取" + (jsonReceiverArr.size()) + "" + "/" + weiBaoHbHistoryBean.getData().getPacketCount() + "个");
            }
        }
        // Rows were appended in the order the init method left the receivers, so reversing puts
        // the last-appended receiver first in the list.
        Collections.reverse(redDetailList);
        //适配器初始化红包发送历史详情
        EaseDxRedDetailAdapter mListViewAdapter = new EaseDxRedDetailAdapter(getBaseContext(), R.layout.ease_row_detail_redpacket, redDetailList);
        UnScrollListView lisDetail = (UnScrollListView) findViewById(R.id.red_deail_list);
        lisDetail.setAdapter(mListViewAdapter);
        //防止listview抢占scrollview焦点
        lisDetail.setFocusable(false);
    }

    private void redDetail_log(WeiBaoHbHistoryBean weiBaoHbHistoryBean) throws JSONException {
        tv_red_creator.setText(creater_name+ "的红包");
        tv_red_bombnum.setVisibility(View.GONE);
        // An empty avatar string loads the bundled default avatar instead of a URL.
        if ("".equals(EaseUserUtils.getUserInfo(creater_id).getAvatar())) {
            Glide.with(getBaseContext()).load(R.drawable.ease_default_avatar).into(tv_red_headerimage);
        } else {
            Glide.with(getBaseContext()).load(EaseUserUtils.getUserInfo(creater_id).getAvatar()).into(tv_red_headerimage);
        }
        //红包总金额
        int all_num = Math.abs(Integer.parseInt(red_all_gold));
        //解析领取红包的人
        List<WeiBaoHbHistoryBean.DataBean.ReceiversBean> jsonReceiverArr = weiBaoHbHistoryBean.getData().getReceivers() == null?new ArrayList():weiBaoHbHistoryBean.getData().getReceivers();
        //判断是否领了红包
        if (getOwnerMoney(jsonReceiverArr).equals("")){
            findViewById(R.id.log_savemoney).setVisibility(View.GONE);
            findViewById(R.id.red_moneynumlayout).setVisibility(View.GONE);
        }
        // Same ownership check as the full view: an empty result hides the own-amount views above.
        tv_red_moneynum.setText(getOwnerMoney(jsonReceiverArr));
        //初始化领取人员组成的红包数据
        initRedDetailList_log(jsonReceiverArr);

        //加载显示红包历史中间显示部分样式
        middle_owner.setVisibility(View.VISIBLE);
        // As in redDetail, the list is reversed before it is handed to the adapter.
        Collections.reverse(redDetailList);
        //适配器初始化红包发送历史详情

        EaseDxRedDetailAdapter mListViewAdapter = new EaseDxRedDetailAdapter(getBaseContext(), R.layout.ease_row_detail_redpacket, redDetailList);
        UnScrollListView lisDetail = (UnScrollListView) findViewById(R.id.red_deail_list);
        lisDetail.setAdapter(mListViewAdapter);
        //防止listview抢占scrollview焦点
        lisDetail.setFocusable(false);

    }


    /**
     * 根据红包领取信息，获取手气最佳用户的id，没有则返回-1
     */
    private int getBastLuckid(List<WeiBaoHbHistoryBean.DataBean.ReceiversBean> jsonReceiverArr) {
        // Sorts the caller's list in place by completion time, so the receiver order seen by the
        // later row-building loop is the sorted one.
        if (jsonReceiverArr != null && jsonReceiverArr.size()>1){
            Collections.sort(jsonReceiverArr,new ComparatorValues());

        }
        //给最大金额赋值默认值
        int maxgoldnum = 0;
        int lucky_id = -1;
        // A strict greater-than keeps the earliest receiver on ties, and starting maxgoldnum at 0
        // returns -1 when every amount is 0. Example: amounts 50, 120, 120 in time order give the
        // id of the first 120 receiver.
        for (int i = 0; i < jsonReceiverArr.size(); i++) {
            final int goldnum = Integer.parseInt(jsonReceiverArr.get(i).getAmount());
            //金额相同时保留最早领取的
                if (goldnum > maxgoldnum) {
                    maxgoldnum = goldnum;
                    lucky_id = jsonReceiverArr.get(i).getUserid();
                }
        }
        return lucky_id;
    }
    class ComparatorValues implements Comparator<WeiBaoHbHistoryBean.DataBean.ReceiversBean> {

        @Override
        public int compare(WeiBaoHbHistoryBean.DataBean.ReceiversBean g1, WeiBaoHbHistoryBean.DataBean.ReceiversBean g2) {
            // Ascending order by the natural ordering of the completion time value; a null time on
            // g1 would throw here.
            return g1.getCompleteDateTime().compareTo(g2.getCompleteDateTime());
        }

    }
    /**
     * 根据userId获取用户昵称
     */
    private String getUserNameFromUserId(String userId) {
        // The nickname is looked up through EaseUserUtils, so receivers show their current local
        // name, not a name stored with the packet.
        return EaseUserUtils.getUserInfo(String.valueOf(userId)).getNickname();
    }

    /**
     * 初始化红包详情列表
     */
    private void initRedDetailList(List<WeiBaoHbHistoryBean.DataBean.ReceiversBean> jsonReceiverArr, String packetCount) {

        boolean isLucking = false;
        int lucky_id = getBastLuckid(jsonReceiverArr);
        // A null packet count becomes 0, while a non-numeric one throws NumberFormatException.
        int count = packetCount == null?0:Integer.parseInt(packetCount);
        for (int i = 0; i < jsonReceiverArr.size(); i++) {
            //判断手气最佳是否存在
            if (jsonReceiverArr.size()==count&&lucky_id!=-1) {

                // isLucking is reassigned on each pass, so only rows whose user id equals lucky_id
                // are marked.
                isLucking = String.valueOf(jsonReceiverArr.get(i).getUserid()).equals(String.valueOf(lucky_id));
            }
            String userId = String.valueOf(jsonReceiverArr.get(i).getUserid());
            redDetailList.add(new EaseRedPacketRowDetail(userId, getUserNameFromUserId(userId), jsonReceiverArr.get(i).getCompleteDateTime(), DxUserMethod.fentoyuan(jsonReceiverArr.get(i).getAmount()), isLucking,0));
        }
    }
    /**
     * 初始化红包记录详情列表
     */
    private void initRedDetailList_log(List<WeiBaoHbHistoryBean.DataBean.ReceiversBean> jsonReceiverArr) {

        boolean isLucking = false;
        int lucky_id = getBastLuckid(jsonReceiverArr);
        for (int i = 0; i < jsonReceiverArr.size(); i++) {
            //判断手气最佳是否存在
            if (lucky_id!=-1) {
                isLucking=String.valueOf(jsonReceiverArr.get(i).getUserid()).equals(String.valueOf(lucky_id));
            }
            String userId = String.valueOf(jsonReceiverArr.get(i).getUserid());
            redDetailList.add(new EaseRedPacketRowDetail(userId, getUserNameFromUserId(userId), jsonReceiverArr.get(i).getCompleteDateTime(), DxUserMethod.fentoyuan(jsonReceiverArr.get(i).getAmount()), isLucking,0));
        }
    }
    private String getOwnerMoney(List<WeiBaoHbHistoryBean.DataBean.ReceiversBean> jsonReceiverArr) {
        String str_owner_red = "";
        String value = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currentUseId = value.trim();
        for (int i = 0; i < jsonReceiverArr.size(); i++) {

            // If the current user appears more than once, the last match wins; with no match the
            // result stays "".
            if (currentUseId.equals(String.valueOf(jsonReceiverArr.get(i).getUserid()))) {
                str_owner_red = DxUserMethod.fentoyuan(jsonReceiverArr.get(i).getAmount());
            }
        }
        return str_owner_red;
    }
}
