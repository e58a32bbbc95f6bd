/*
 * Renders a money-transfer chat row for messages whose "type" attribute is "zhuanzhang", with a
 * received or sent layout chosen by message direction. onSetUpView sets a label from the ext
 * "cate" value and picks background and icon images from "transferStatus" and direction. It then
 * hands the "data" attribute's JSON to setViewShow. setViewShow builds the status text from the
 * status, the JSON "msg" and "grabid" values, the stored current user name and the sender, and
 * shows "all_gold" divided by 100 with two decimals. onViewUpdate maps the send status to the
 * progress bar and status icon, and onUpdateView asks the adapter to redraw its list.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

// 转账消息
public class EaseTransferRowText extends EaseChatRow {

    /**
     * Bound only for zhuanzhang messages, so they stay null for other types.
     */
    private TextView tv_transfer_allmoney;
    private TextView tv_transfer_rmOrStat;
    private ImageView iv_transfer_backGround;
    private ImageView iv_transfer_icon;
    private TextView tv_transfer_type;

    public EaseTransferRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            String type = message.getStringAttribute("type");
            // RECEIVE uses the received layout. Every other direction uses the sent layout.
            if (type.equals("zhuanzhang")){
                inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_transfer : R.layout.ease_row_sent_transfer, this);
            }
        } catch (HyphenateException e) {
        }
    }

    @Override
    protected void onFindViewById() {
        try {
            String type = message.getStringAttribute("type");
            // Same type check as onInflateView, so views are looked up only when that layout was
            // inflated.
            if (type.equals("zhuanzhang")){
                tv_transfer_allmoney = (TextView) findViewById(R.id.transfer_allmoney);
                tv_transfer_rmOrStat = (TextView) findViewById(R.id.transfer_tint);
                iv_transfer_backGround = (ImageView) findViewById(R.id.iv_transferBackground);
                iv_transfer_icon = (ImageView) findViewById(R.id.transfer_icon);
                tv_transfer_type = (TextView) findViewById(R.id.tv_transfer_type);
            }
        } catch (HyphenateException e) {
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Maps send status to progressBar and statusView visibility. Unknown statuses change
        // nothing.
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
            default:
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
    @Override
    protected void onUpdateView() {
        // notifyDataSetChanged refreshes every row the adapter shows, not just this one.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        Log.i("chatrow", "hongbao点击事件");
        Toast.makeText(getContext(), "点击事件", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSetUpView() {
        try {
            String type = message.getStringAttribute("type");
            // Constant-first equals, so a null type skips the whole block.
            if ("zhuanzhang".equals(type)) {
                String transferData = null;   //获取转账的json字符串
                try {
                    // A missing "data" attribute leaves transferData null. The images are still
                    // set below, but setViewShow is skipped.
                    transferData= message.getStringAttribute("data");
                } catch (HyphenateException e) {
                }
                try {
                    // String.valueOf turns a missing "cate" into "null", so any value other than
                    // "weibao" gets the second label.
                    String cate = String.valueOf(message.ext().get("cate"));
                    if ("weibao".equals(cate)){
                        tv_transfer_type.setText("云转账");
                    }else {
                        tv_transfer_type.setText("恒通转账");
                    }
                    // Status "0" uses the normal transfer backgrounds with enve1. "1" and "2"
                    // share the have_graped backgrounds and differ only by icon (enve3 versus
                    // enve2). Any other value leaves the images unchanged.
                    String typestatus = message.getStringAttribute("transferStatus");
                    if ("0".equals(typestatus)){
                        if(message.direct() == EMMessage.Direct.SEND){
                            iv_transfer_backGround.setImageResource(R.drawable.dx_icon_chat_transfer_send_normal);
                            iv_transfer_icon.setImageResource(R.drawable.dx_icon_transfer_enve1);
                        }else{
                            iv_transfer_backGround.setImageResource(R.drawable.dx_icon_chat_transfer_receive_normal);
                            iv_transfer_icon.setImageResource(R.drawable.dx_icon_transfer_enve1);
                        }
                    }else if ("1".equals(typestatus)){//已领取
                        if(message.direct() == EMMessage.Direct.SEND){
                            iv_transfer_backGround.setImageResource(R.drawable.dx_icon_chat_red_enve_bg_send_new_have_graped);
                            iv_transfer_icon.setImageResource(R.drawable.dx_icon_transfer_enve3);
                        }else{
                            iv_transfer_backGround.setImageResource(R.drawable.dx_icon_chat_red_enve_bg_receive_new_have_graped);
                            iv_transfer_icon.setImageResource(R.drawable.dx_icon_transfer_enve3);
                        }
                    }else if ("2".equals(typestatus)){
                        if(message.direct() == EMMessage.Direct.SEND){
                            iv_transfer_backGround.setImageResource(R.drawable.dx_icon_chat_red_enve_bg_send_new_have_graped);
                            iv_transfer_icon.setImageResource(R.drawable.dx_icon_transfer_enve2);
                        }else{
                            iv_transfer_backGround.setImageResource(R.drawable.dx_icon_chat_red_enve_bg_receive_new_have_graped);
                            iv_transfer_icon.setImageResource(R.drawable.dx_icon_transfer_enve2);
                        }
                    }
                } catch (HyphenateException e) {
                    //默认是转账色
                    if(message.direct() == EMMessage.Direct.SEND){
                        // Reached when "transferStatus" cannot be read. It falls back to the same
                        // images as status "0", and the cate label set above is kept.
                        iv_transfer_backGround.setImageResource(R.drawable.dx_icon_chat_transfer_send_normal);
                        iv_transfer_icon.setImageResource(R.drawable.dx_icon_transfer_enve1);
                    }else{
                        iv_transfer_backGround.setImageResource(R.drawable.dx_icon_chat_transfer_receive_normal);
                        iv_transfer_icon.setImageResource(R.drawable.dx_icon_transfer_enve1);
                    }
                }
                if (transferData != null) {
                    setViewShow(transferData);
                }
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "transferStatus" again on its own; a failed read leaves it null, which is treated like
     * "0". The JSON values come from DxUserMethod.getJSON_str with the paths ".grabid", ".msg" and
     * ".all_gold".
     */
    private void setViewShow(String transferData) {
        //根据传入的参数类型,显示
        String typestatus = null;
        try {
            typestatus = message.getStringAttribute("transferStatus");
        } catch (HyphenateException e) {
        }
        try {
            JSONObject josn = new JSONObject(transferData);
            //根据领取状态显示已收钱、已被领取或已退还
            String grabid = DxUserMethod.getJSON_str(josn, ".grabid");
            String msg = DxUserMethod.getJSON_str(josn, ".msg");
            // With an empty msg, the text is built from the status alone. Status "0" or null gives
            // "转账给你" when grabid equals the stored "currentusername". Otherwise it gives "转账给"
            // plus EaseUserUtils.getCanUserName(grabid).
            if ("".equals(msg)){
                if (typestatus==null||"0".equals(typestatus)){
                    if (AppSPUtils.getValueFromPrefrences("currentusername", "").equals(grabid)){//收款人是自己
                        msg="转账给你";
                    }else {
                        msg = "转账给"+EaseUserUtils.getCanUserName(grabid);
                    }
                }else {
                    if ("1".equals(typestatus)){//已领取
                        String from = message.getFrom();
                        // For status "1", the text depends on whether the sender is the grabid
                        // user: "已收钱" if so, "已被领取" if not.
                        if (from.equals(grabid)){
                            msg="已收钱";
                        }else {
                            msg = "已被领取";
                        }
                    }else if ("2".equals(typestatus)){//已退款
                        msg = "已退还";
                    }else {
                        msg = "转账";
                    }
                }
            }else {
                // With a non-empty msg, status "0" or null shows msg unchanged. "1" and "2" prefix
                // a status word and "-". For example, msg "lunch" with status "2" shows
                // "已退还-lunch". Any other status replaces msg with "转账".
                if (typestatus==null||"0".equals(typestatus)){
                }else if("1".equals(typestatus)){
                    String from = message.getFrom();
                    if (from.equals(grabid)){
                        msg = "已收钱"+"-"+msg;
                    }else {
                        msg = "已被领取"+"-"+msg;
                    }
                }else if ("2".equals(typestatus)){
                    msg = "已退还"+"-"+msg;
                }else {
                    msg = "转账";
                }
            }
            // The status text is set before the amount is parsed, so a bad all_gold still leaves
            // the text shown.
            tv_transfer_rmOrStat.setText(msg);
            String all_gold = DxUserMethod.getJSON_str(josn, ".all_gold");
            // all_gold is trimmed, divided by 100 and formatted to two decimals. For example,
            // "12345" becomes "123.45" and "5" becomes "0.05".
            String s = new DecimalFormat("0.00").format(Double.valueOf(all_gold.trim())/100);
            tv_transfer_allmoney.setText(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
