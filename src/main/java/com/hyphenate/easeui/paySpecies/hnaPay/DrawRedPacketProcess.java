/*
 * Handles a tap on a red-packet chat message. start parses the message's "data" JSON, queries
 * /packet/detail with the user, token and packet fields, then either opens the full-history screen
 * or the grab screen with a status code. The message's redPackageStatus attribute is set to
 * "opened" when the user already has a share, when every share is gone, or when the grab screen
 * reports an opening. Network errors go to the optional hnaPayCallBack. The host fragment must
 * forward its result for requestcode to onActivityResult.
 */
package com.hyphenate.easeui.paySpecies.hnaPay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.ui.EaseDxShowRedPacketActivity;
import com.hyphenate.easeui.ui.EaseDxShowRedPacketAllHistoryActivity;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 领取红包
 */

public class DrawRedPacketProcess {
    private EaseChatFragment easeChatFragment;
    private int chatType;
    private String toChatUsername;
    private EMMessage message;
    private int requestcode;
    private HnaPayCallBack  hnaPayCallBack;
    public DrawRedPacketProcess(EaseChatFragment easeChatFragment, int chatType, String toChatUsername, EMMessage message, int requestcode) {
        this.easeChatFragment = easeChatFragment;
        this.chatType = chatType;
        this.toChatUsername = toChatUsername;
        this.message = message;
        this.requestcode  = requestcode ;
    }

    public void setHnaPayCallBack(HnaPayCallBack hnaPayCallBack) {
        this.hnaPayCallBack = hnaPayCallBack;
    }

    /**
     * Opens the tapped red packet. The packet's state is read from /packet/detail first: the code
     * handed to the grab screen is 110 when this user already has a share, 105 when every share is
     * taken, 120 when the packet expired (status 2), 106 when a group packet's grabid leaves this
     * user out, else 0 (may grab). The creator of a one-to-one packet goes straight to the detail
     * screen. The grab screen is started for requestcode; pass its result to onActivityResult.
     */
    public void start() {
        final Activity activity = easeChatFragment.getActivity();
        final String me = AppSPUtils.getValueFromPrefrences("currentusername", "");
        final JSONObject packet;
        try {
            // A missing attribute throws HyphenateException and malformed JSON throws
            // JSONException; both show a toast and return before any request is sent.
            packet = new JSONObject(message.getStringAttribute("data"));
        } catch (HyphenateException | JSONException e) {
            Toast.makeText(activity, "红包数据有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Defaults to an empty string when the message has no gameId attribute.
        final String gameId = message.getStringAttribute("gameId", "");
        // Only the first piece lacks a leading "&", so the pieces joined in order read like
        // userid=…&token=…&id=….
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + me);
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&id=" + packet.optString("id"));
        list.add("&time=" + packet.optString("time"));
        list.add("&creater=" + packet.optString("creater"));
        list.add("&gid=" + gameId);
        // The boolean true and the listener are handed to HttpClientCall_Back, and get() sends the
        // request; the branches below run when it completes.
        new HttpClientCall_Back(activity, "/packet/detail", list, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                JSONObject detail = backmsg.data;
                String creater = packet.optString("creater");
                // chatType 2 is treated as a group chat and any other value as one-to-one.
                boolean group = chatType == 2;
                // In a one-to-one chat the creator sees the history screen with red_show_type 0;
                // no code is computed and the message is not marked.
                if (!group && me.equals(creater)) {
                    easeChatFragment.startActivity(new Intent(activity, EaseDxShowRedPacketAllHistoryActivity.class)
                            .putExtra("red_show_type", 0).putExtra("red_server_data", detail.toString()));
                    return;
                }
                JSONArray grabs = detail.optJSONArray("list");
                // A missing "list" counts as zero shares taken.
                int taken = grabs == null ? 0 : grabs.length();
                boolean mine = false;
                // Each grab entry's "id" is compared with the current user name; the loop keeps
                // going after a match, which does not change the result.
                for (int i = 0; i < taken; i++) {
                    if (me.equals(grabs.optJSONObject(i).optString("id"))) {
                        mine = true;
                    }
                }
                // A grabid of "0", or no grabid at all, means no restriction. Otherwise it is a
                // comma-separated id list, and wrapping both sides in commas prevents partial
                // matches: with grabid "12,34" the text ",12,34," contains ",34," but not ",3,",
                // so user 3 gets 106 and user 34 may grab.
                String grabid = packet.optString("grabid", "0");
                // The checks run in priority order. A user who already grabbed an expired, fully
                // taken packet still gets 110, and the restriction is only checked for packets
                // that are open and not full.
                int code = 0;
                if (mine) {
                    code = 110;
                } else if (taken >= detail.optInt("count")) {
                    code = 105;
                } else if (detail.optInt("status") == 2) {
                    code = 120;
                } else if (group && !"0".equals(grabid) && !("," + grabid + ",").contains("," + me + ",")) {
                    code = 106;
                }
                // Only 110 and 105 mark the message; 120 and 106 leave its stored state as it is.
                if (code == 110 || code == 105) {
                    markOpened();
                }
                Intent intent = new Intent(activity, EaseDxShowRedPacketActivity.class)
                        .putExtra("ischatgroup", group)
                        .putExtra("red_server_msg", code == 0 ? "ok" : getLocalMsgTine(code))
                        .putExtra("red_server_errorcode", code)
                        .putExtra("red_server_redid", packet.optString("id"))
                        .putExtra("red_server_redtime", packet.optString("time"))
                        .putExtra("red_server_createrid", creater)
                        .putExtra("red_server_creatername", packet.optString("creatername"))
                        .putExtra("dxgameid", gameId)
                        .putExtra("toChatUsername", toChatUsername)
                        .putExtra("red_server_grabid", grabid)
                        .putExtra("red_msg", packet.optString("msg"));
                // The grab screen's result comes back to the fragment under requestcode, which
                // should pass it on to onActivityResult.
                easeChatFragment.startActivityForResult(intent, requestcode);
            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                if (hnaPayCallBack != null) {
                    // A null errorcode is reported as -1.
                    hnaPayCallBack.resultERR(backmsg.errorcode == null ? -1 : backmsg.errorcode, backmsg.msg);
                }
            }

            @Override
            public void isClick() {
            }
        }).get();
    }

    /** The grab screen's result: a packet it reports "opened" is shown as opened from now on. */
    public void onActivityResult(int resultCode, Intent data) {
        // Requires RESULT_OK, a non-null intent, and a true "opened" extra; anything else leaves
        // the message unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("opened", false)) {
            markOpened();
        }
    }

    private void markOpened() {
        // Skips the write when the message is already "opened", so repeated taps do not update the
        // stored message again.
        if (!"opened".equals(message.getStringAttribute("redPackageStatus", ""))) {
            message.setAttribute("redPackageStatus", "opened");
            EMClient.getInstance().chatManager().updateMessage(message);
        }
    }



    /**
     * Subtracts 100 and maps 5, 6, 10, 20 and 21 to texts; any other code gives an empty string.
     * For example 105 minus 100 is 5, which gives the all-taken text, and 120 gives the expired
     * text.
     */
    private String getLocalMsgTine( int code  ){
        if (code -100   == 5){
            return "手慢了,该红包已被抢完!";
        }else if (code -100  == 6){
            //发送者设置了限制领取
            return "发送者设置限制，您不可以领取!";
        }else if (code -100   == 10){
            //您已经领取过
            return "您已经抢过该红包!";
        }else if (code -100   == 20){
            return "该红包已过期";
        }else if (code -100   == 21){
            return "该红包已过期";
        }
        return "";
    }

}
