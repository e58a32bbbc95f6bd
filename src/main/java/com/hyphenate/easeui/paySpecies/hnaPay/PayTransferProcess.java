/*
 * Checks the server's transfer config before opening the money-transfer screen for a chat target.
 * start() requests /transfer/cfg for the signed-in user. On code "0", a set paypass flag and a
 * status of 1, transferMoney() debounces taps, checks friendship or a kefuid match, and passes the
 * whole config object to EaseTransferMoneyActivity. Failed requests show the reply message. Parse
 * errors are only printed.
 */
package com.hyphenate.easeui.paySpecies.hnaPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HnaTransferConf;
import com.hyphenate.easeui.ui.EaseTransferMoneyActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;

/**
 * The target is stored at construction, and nothing runs until start() is called.
 */
public class PayTransferProcess {
    private Context context;
    private String toChatUsername;
    private int chatType;

    /**
     * Only stores the values; chatType is stored but never read in this class.
     */
    public PayTransferProcess(Context context, String toChatUsername, int chatType) {
        this.toChatUsername = toChatUsername;
        this.chatType = chatType;
        this.context = context;
    }

    public void start() {
        getHnaPayConfig_transfer();
    }

    //check transfer config

    private void getHnaPayConfig_transfer() {
        // Missing preferences become empty strings and are still sent.
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + userid);
        tmparr.add("&token=" + token);
        // Same request pattern as the red-packet check, pointed at the transfer endpoint.
        new HttpUntil(context).builder()
                .setTmparr(tmparr)
                .setOrdinary(true)
                .setMethod("/transfer/cfg")
                .setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary backmsg) {
                        try {
                            // A parse failure or a null data or conf later on throws into the
                            // catch, which only prints the stack trace, so the user sees nothing.
                            HnaTransferConf hnaTransferConf = JSON.parseObject(backmsg.msg, HnaTransferConf.class);
                            String code = hnaTransferConf.getCode();
                            HnaTransferConf.DataBean posBean = hnaTransferConf.getData();

                            if ("0".equals(code)) {//参数正常
                                //校验
                                boolean paypass = posBean.isPaypass();
                                // When paypass is false, the flow stops silently: no toast and no
                                // screen.
                                if (paypass) {
                                    // The status sits one level deeper, under conf, than in the
                                    // red-packet reply.
                                    int status = posBean.getConf().getStatus();//转账开关
                                    if (1 == status) {//转账可用
                                        // Runs on whatever thread delivers this callback, since no
                                        // runOnUiThread wraps it.
                                        transferMoney(posBean);
                                    } else {
                                        final Activity act = (Activity) context;
                                        if (null != act)
                                            act.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(act, "此功能维护中", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Shows the request layer's message text as-is.
                    @Override
                    public void onback_error(HttpBackType_Ordinary backmsg) {
                        final Activity act = (Activity) context;
                        if (null != act) {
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

    //转账
    private void transferMoney(HnaTransferConf.DataBean posBean) {
        // A tap within 1000 ms of the last accepted one is ignored. For example, with a stamp at
        // 5000, a tap at 5800 is dropped and a tap at 6001 goes through. The stamp lives in the
        // shared DxModel instance, so other code that sets dorlarexNotifierTime also delays this.
        if (System.currentTimeMillis() - DxModel.getInstance().dorlarexNotifierTime > 1000) {
            // The stamp is set before the friend check, so a rejected attempt still blocks another
            // tap for the next 1000 ms.
            DxModel.getInstance().dorlarexNotifierTime = System.currentTimeMillis();//防抖
            //校验
            if (!this.trancesferCheck()) return; //校验不通过 return
            Activity act = (Activity) context;
            if (null != act) {
                // payType is spelled "hnapay" here, all lowercase, unlike the "hnaPay" used by the
                // red-packet flow.
                Intent intent = new Intent(act, EaseTransferMoneyActivity.class);
                intent.putExtra("payType", "hnapay");
                intent.putExtra("userid", toChatUsername);
                // putExtra with a custom object needs DataBean to be Serializable or Parcelable.
                intent.putExtra("hnapayConfigs", posBean);
                act.startActivity(intent);
            }
        }
    }

    /**
     * 转账校验
     */
    private boolean trancesferCheck() {
        //好友之间才能转账 transfer
        EaseUser tousermodel = EaseUserUtils.getUserInfo(toChatUsername);
        // Blocks the transfer only when all three fail: the target is not a friend, the target is
        // not kefuid, and the current user is not kefuid. Unlike the red-packet flow, this runs on
        // the tap, not inside the config callback.
        if (!tousermodel.getIsfriend() && !AppSPUtils.getValueFromPrefrences("kefuid", "").equals(toChatUsername)
                && !AppSPUtils.getValueFromPrefrences("kefuid", "").equals(AppSPUtils.getValueFromPrefrences("currentusername", ""))) {
            Activity act = (Activity) context;
            if (null != act)
                Toast.makeText(act, "已不是好友", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
