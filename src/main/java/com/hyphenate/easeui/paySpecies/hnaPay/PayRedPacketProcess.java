/*
 * Checks the server's red-packet config before letting the user send a red packet in a one-to-one
 * or group chat. start() requests the config for the signed-in user. The success callback parses
 * the reply and, if the code is "0", checks the chat: group membership for chatType 2, or
 * friendship or a kefuid match for chatType 1. If the status switch is 1, it opens
 * EaseDxSendRedPacket with the config's max money; otherwise it shows a toast. toSendRed() opens
 * the same screen directly, with none of these checks and no max-money extra.
 */
package com.hyphenate.easeui.paySpecies.hnaPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HnaPayConfBean;
import com.hyphenate.easeui.ui.EaseDxSendRedPacket;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;

/**
 * Holds one chat target and type, and turns them into a config request followed by the send
 * screen.
 */
public class PayRedPacketProcess {
    /**
     * Cast to Activity wherever a screen is opened or a toast is posted, so the callbacks expect
     * an Activity here.
     */
    private Context context;
    private String toChatUsername;
    /**
     * Only 2 (group) and 1 (one-to-one) are acted on; any other value makes the success callback
     * do nothing after parsing.
     */
    private int chatType;


    /**
     * Only stores the three values; no request is made until start() is called.
     */
    public PayRedPacketProcess(Context context, String toChatUsername, int chatType){
        this.toChatUsername = toChatUsername;
        this.chatType = chatType;
        this.context = context;
    }

    /**
     * Entry point for the checked flow; the result arrives later through the callbacks below.
     */
    public void start(){
        getHnaPayConfig_redpacket();
    }

    //to send redpacket
    public void toSendRed(){
        // Reads the same preference key that the config request uses, so the send screen and the
        // request agree on the current user.
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        Intent intent = new Intent(context, EaseDxSendRedPacket.class);
        intent.putExtra("payType", "hnaPay");
        intent.putExtra("chatType", chatType);
        intent.putExtra("currentUserId",userid);
        intent.putExtra("toChatUsername", toChatUsername);
        context.startActivity(intent);
    }

    //check hna pay config
    private void getHnaPayConfig_redpacket() {
        // An empty string comes back when either preference is missing, and the request is still
        // sent with that empty value.
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + userid);
        // Only the second entry carries its own "&", so the list is meant to be joined in this
        // order.
        tmparr.add("&token=" + token);
        // setOrdinary(true) pairs with the CallBackListener_Ordinary below, whose callbacks
        // receive the reply as backmsg.msg.
        new HttpUntil(context).builder()
                .setTmparr(tmparr)
                .setOrdinary(true)
                .setMethod("/getWeiBaoConf")
                .setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary backmsg) {
                        // Any exception from parsing or from the checks below is logged, and the
                        // user is shown the maintenance message.
                        try {
                            // The "0" code and the status switch both come from this one parsed
                            // reply; a reply that fails to parse ends in the catch.
                            HnaPayConfBean hnaPayConfBean = JSON.parseObject(backmsg.msg, HnaPayConfBean.class);
                            String code = hnaPayConfBean.getCode();
                            HnaPayConfBean.DataBean dataBean = hnaPayConfBean.getData();
                            // Any other code returns silently, with no toast.
                            if ("0".equals(code)) {//参数正常
                                //校验
                                //红包校验
                                EaseUser tousermodel = EaseUserUtils.getUserInfo(toChatUsername);
                                // In a group chat, toChatUsername is used as the group id for the
                                // lookup.
                                if (chatType == 2) {//群聊
                                    EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
                                    // A null group means the local client no longer has this
                                    // group, so the flow stops before the status switch is read.
                                    if (group == null) {///该情况 不在群组中
                                        Toast.makeText(context, "您已不在群中", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Only 1 opens the send screen; every other value is treated
                                    // as maintenance.
                                    int status = dataBean.getStatus();//红包开关
                                    if (1 == status) {//红包支付可用
                                        // HnaPayConfigs passes the server's max money, so the send
                                        // screen gets its limit from this reply.
                                        Activity act = (Activity)context;
                                        if (null != act){
                                           act.startActivity(new Intent(act, EaseDxSendRedPacket.class)
                                                    .putExtra("payType", "hnaPay")
                                                    .putExtra("HnaPayConfigs", dataBean.getMax_money())
                                                    .putExtra("chatType", chatType)
                                                    .putExtra("currentUserId",userid)
                                                    .putExtra("toChatUsername", toChatUsername));
                                        }
                                    } else {
                                        final Activity act = (Activity)context;
                                        if (null != act)
                                        act.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(act, "此功能维护中", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } else if (chatType == 1) {//聊天
                                    // If the user model were null, this call would throw, and the
                                    // catch would show the maintenance toast.
                                    boolean isFriend = tousermodel.getIsfriend();
                                    // Sending is allowed if the target is a friend, if the target
                                    // is the kefuid account, or if the current user is the kefuid
                                    // account. For example, with kefuid "k1" and currentusername
                                    // "k1", any target passes.
                                    if (isFriend || AppSPUtils.getValueFromPrefrences("kefuid", "").equals(toChatUsername) || AppSPUtils.getValueFromPrefrences("kefuid", "").equals(AppSPUtils.getValueFromPrefrences("currentusername", ""))) {
                                        int status = dataBean.getStatus();//红包开关
                                        if (1 == status) {//红包支付可用
                                            Activity act = (Activity)context;
                                            if (null != act)
                                                act.startActivity(new Intent(act, EaseDxSendRedPacket.class)
                                                        .putExtra("payType", "hnaPay")
                                                        .putExtra("HnaPayConfigs", dataBean.getMax_money())
                                                        .putExtra("chatType", chatType)
                                                        .putExtra("currentUserId",userid)
                                                        .putExtra("toChatUsername", toChatUsername));
                                        } else {
                                            Activity act = (Activity)context;
                                            if (null != act)
                                                act.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(act, "此功能维护中", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                        }
                                    } else {
                                        // This path and the missing-group path toast directly,
                                        // while the maintenance toasts go through runOnUiThread.
                                        Activity act = (Activity)context;
                                        if (null != act)
                                            Toast.makeText(act, "已不是好友", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The tag and message are fixed, so the exception itself carries the
                            // detail.
                            Log.e("PayRedPacketProcess", "getWeiBaoConf handling failed", e);
                            final Activity act = (Activity)context;
                            if (null != act)
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(act, "此功能维护中", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        }
                    }

                    // Shows the reply text itself, so whatever the request layer puts in msg
                    // reaches the user unchanged.
                    @Override
                    public void onback_error(HttpBackType_Ordinary backmsg) {
                        Activity act = (Activity)context;
                        if (null != act){
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(act, backmsg.msg, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                })
                .excute();
    }
}
