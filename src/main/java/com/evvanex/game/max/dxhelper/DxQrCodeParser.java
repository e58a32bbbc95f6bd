package com.evvanex.game.max.dxhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvanex.game.max.ui.ConfirmJoinGroupActivity;
import com.evvanex.game.max.ui.UserProfileActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils.HttpClientCall_Shop_Back;
import com.hyphenate.easeui.ui.EaseBaseActivity;

/**
 * Acts on the text of a scanned QR code. A friend code (pref addfrd_url + code + "?userid=" + id)
 * opens that user's profile to add them; a group code (pref qrcode_url + "g?" + groupId, userIds,
 * groupName, memberCount) is checked with the group-QR service, which tells whether it is still
 * current, and then opens the join screen.
 */
public class DxQrCodeParser {

    /**
     * True when the text was a code of this app and is being acted on (the scanner may close);
     * false, with a toast, for anything else.
     */
    public static boolean QrCodeResultAction(Activity activity, String result) {
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(activity, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return false;
        }
        String friendUrl = AppSPUtils.getValueFromPrefrences("addfrd_url", "");
        String groupUrl = AppSPUtils.getValueFromPrefrences("qrcode_url", "") + "g?";
        if (!TextUtils.isEmpty(friendUrl) && result.startsWith(friendUrl)) {
            String userId = Uri.parse(result).getQueryParameter("userid");
            if (!TextUtils.isEmpty(userId)) {
                activity.startActivity(new Intent(activity, UserProfileActivity.class)
                        .putExtra("username", userId)
                        .putExtra("friendSrcType", SrcTypeHelper.FriendSrc_QrCode));
                return true;
            }
        } else if (groupUrl.length() > 2 && result.startsWith(groupUrl)) {
            checkGroupCode(activity.getApplicationContext(), result);
            return true;
        }
        Toast.makeText(activity, "无法识别的二维码", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The group-QR service answers the code's own address with code 100 and the group while the
     * code is current.
     */
    private static void checkGroupCode(final Context appContext, String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        new HttpClientCall_Shop_Back(url, null, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary back) {
                JSONObject reply;
                try {
                    reply = JSON.parseObject(back.msg);
                } catch (Exception e) {
                    reply = null;
                }
                final JSONObject answer = reply;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject group = answer == null ? null : answer.getJSONObject("data");
                        if (answer == null || answer.getIntValue("code") != 100 || group == null) {
                            String msg = answer == null ? null : answer.getString("msg");
                            Toast.makeText(appContext, TextUtils.isEmpty(msg) ? "二维码已失效" : msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Bundle groupInfo = new Bundle();
                        groupInfo.putString("groupId", group.getString("groupId"));
                        groupInfo.putString("userIds", group.getString("userIds"));
                        groupInfo.putString("groupName", group.getString("groupName"));
                        groupInfo.putString("memberCount", group.getString("memberCount"));
                        Activity current = EaseBaseActivity.getCurrentActivity();
                        Context from = current != null ? current : appContext;
                        Intent intent = new Intent(from, ConfirmJoinGroupActivity.class).putExtra("groupInfo", groupInfo);
                        if (current == null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        from.startActivity(intent);
                    }
                });
            }

            @Override
            public void onback_error(final HttpBackType_Ordinary back) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, back.msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, false).get();
    }
}
