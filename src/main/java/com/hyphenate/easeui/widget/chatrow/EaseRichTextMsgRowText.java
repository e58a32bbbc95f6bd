/*
 * Renders a chat-list row for messages whose "type" attribute is "RichTextMsg". On setup it parses
 * the message's "richtext" JSON array into one flat string plus tagged spans, and hands both to a
 * RichTextWrapper around a single TextView. Images become one-space placeholders; text items
 * become coloured spans. The "textClickURL" of a text item decides whether its span does nothing,
 * opens red packet details over HTTP, opens a user profile under the group's friend-adding rules,
 * opens group invitation details, or approves a QR-code join request. Each span's offsets are
 * taken from the shared StringBuilder's length when the item is added, so the builder and both
 * counters are reset on every setup. The QR-code paths rewrite the message's richtext and
 * agreeType, save the message, then call the owner-supplied InviteCallBack to refresh the list.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxRichText.Content;
import com.hyphenate.easeui.DxHelper.DxRichText.RichTextWrapper;
import com.hyphenate.easeui.DxHelper.DxRichText.RichTexts;
import com.hyphenate.easeui.DxHelper.DxRichText.resolvers.ImageResolver;
import com.hyphenate.easeui.DxHelper.DxRichText.resolvers.TextResolver;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseDxInvitationDetails;
import com.hyphenate.easeui.ui.EaseDxShowRedPacketAllHistoryActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Chat row whose whole interaction happens through clickable spans inside one TextView rather than
 * through the bubble.
 */
public class EaseRichTextMsgRowText extends EaseChatRow {

    /**
     * Holds the resolvers and tagged extras for the row's TextView; cleared at the start of each
     * setup so spans from a previously bound message do not carry over into a reused row.
     */
    private RichTextWrapper tv_sendUser;

    /**
     * Accumulates the displayed plain text; its current length is the start offset of the next
     * span, so every span must be registered before its own characters are appended, in the same
     * order as the items.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * Per-message counters appended to Content.img_tag and Content.text_tag to give every span a
     * distinct extra key, e.g. the second text item is stored under text_tag + 2.
     */
    private int txtCount = 0;
    private int imgCount = 0;
    /**
     * Time in milliseconds of the last accepted red packet click, used by openRedDetail to drop
     * clicks that come within 1000 ms.
     */
    private long clickTime = 0;

    /**
     * Invitation state filled during setup from the local group (owner, admins) and from the
     * message (sender, reason, comma-split "data" members), then read later by click listeners; a
     * later invite-type item in the same message overwrites what an earlier one stored.
     */
    private List<String> admins;
    private String owerid;
    private ArrayList<String> members;
    private String inviteReason;
    private String msgFrom;
    /**
     * Supplied by whoever owns the row through setInviteCallBack; called after a QR-code invite
     * message has been rewritten and saved so the list can redraw it.
     */
    private InviteCallBack inviteCallBack;

    public EaseRichTextMsgRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    public void setInviteCallBack(InviteCallBack inviteCallBack){
        this.inviteCallBack = inviteCallBack;
    }

    @Override
    protected void onInflateView() {

        try {
            // The group-notify layout is inflated only when "type" is exactly "RichTextMsg"; any
            // HyphenateException raised while reading the attribute is caught and logged, and then
            // nothing is inflated.
            if(message.getStringAttribute("type").equals("RichTextMsg")){
                inflater.inflate(R.layout.ease_row_group_notify, this);
            }

        } catch (HyphenateException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onFindViewById() {
        // Wraps the TextView from the inflated layout so spans and resolvers can be attached to it
        // in onSetUpView.
        tv_sendUser = new RichTextWrapper((TextView) findViewById(R.id.tv_sendUser));
    }

    @Override
    protected void onUpdateView() {
        // Asks the adapter to rebind every row instead of redrawing only this one.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        try {
            // The context is cast to Activity because the click handlers need startActivity,
            // startActivityForResult and runOnUiThread.
            final Activity tmpactivity = (Activity) context;
            String richText = message.getStringAttribute("richtext");
            // Reset per-bind state first, since a recycled row may still hold the spans, counters
            // and text of another message.
            txtCount = 0;
            imgCount = 0;
            tv_sendUser.clear();
            // Each element is an object with "type" "image" or "text", e.g.
            // {"type":"text","text":"Bob","textColor":"#3396fb","textClickURL":"openPlayerDetailView","playerId":"u1"}.
            JSONArray array = JSON.parseArray(richText);

            stringBuilder.delete(0,stringBuilder.length());
            //遍历数组
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Per-item try block: a missing key or a colour string that Color.parseColor
                // rejects is logged, and the remaining items are still processed.
                try {
                    String type = jsonObject.getString("type");
                    if(type.equals("image")){
                        String imgpath = jsonObject.getString("imagePath");
                        imgCount += 1;
                        tv_sendUser.addResolver(ImageResolver.class);
                        // The image span covers exactly one character, [len, len+1), at a fixed 40
                        // by 50 size; the space appended next is that character. E.g. at builder
                        // length 5 the span is 5..6 and the builder grows to 6.
                        tv_sendUser.putExtra(Content.img_tag + imgCount , new RichTexts.TaggedInfo(stringBuilder.length(), stringBuilder.length()+1,
                                "").setImgInfo(new RichTexts.TaggedInfo.ImageInfo(40, 50, imgpath,"")));
                        stringBuilder.append(" ");


                    }else if(type.equals("text")){
                        String txt = jsonObject.getString("text");
                        String txtColor = jsonObject.getString("textColor");
                        String txtClickURL = jsonObject.getString("textClickURL");
                        final String playerId = jsonObject.getString("playerId");
                        tv_sendUser.addResolver(TextResolver.class);

                        txtCount += 1;
                        // With no click URL the span is plain coloured text over [len,
                        // len+txt.length()); e.g. at length 6 with txt "joined" the span is 6..12,
                        // and the text itself is appended near the end of the loop.
                        if(TextUtils.isEmpty(txtClickURL)){
                            tv_sendUser.putExtra(Content.text_tag + txtCount , new RichTexts.TaggedInfo(stringBuilder.length(),
                                    stringBuilder.length()+txt.length(),
                                    txt).setTextColor(Color.parseColor(txtColor)));

                        }else{


                        // "redpacketDetail" items pass their playerId to openRedDetail as the red
                        // packet id; an empty id turns the click into a no-op.
                        if(txtClickURL.equals("redpacketDetail")){

                            tv_sendUser.putExtra(Content.text_tag + txtCount , new RichTexts.TaggedInfo(stringBuilder.length(),
                                    stringBuilder.length()+txt.length(), txt).setTextColor(Color.parseColor(txtColor))
                                    .setRichTextClickListener(new RichTexts.RichTextClickListener() {
                                        @Override
                                        public void onRichTextClick(TextView tv, String str) {

                                            if(TextUtils.isEmpty(playerId)){
                                                return;
                                            }
                                            openRedDetail(playerId);
                                        }
                                    }));

                        }else if(txtClickURL.equals("openPlayerDetailView")){
                            //点击显示用户详情，非群主和管理员不能添加好友，需要判断群主和群管理员是否启动了 禁止加好友
                            final String replaceName = EaseUserUtils.getCanUserName(playerId);

                            tv_sendUser.putExtra(Content.text_tag + txtCount , new RichTexts.TaggedInfo(stringBuilder.length(),
                                    stringBuilder.length()+replaceName.length(),
                                    replaceName).setTextColor(Color.parseColor(txtColor))
                                    .setRichTextClickListener(new RichTexts.RichTextClickListener() {
                                        @Override
                                        public void onRichTextClick(TextView tv, String str) {


                                            // The group is looked up by the message's recipient id
                                            // and the current user comes from the chat client;
                                            // when the group is not known locally the profile
                                            // opens without any checks.
                                            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
                                            final String curUsrID = EMClient.getInstance().getCurrentUser();
                                            if (group != null) {
                                                // The announcement is fetched from the server before
                                                // group.getAnnouncement() is read; it is parsed as
                                                // JSON whose "banMemberFriend" value controls
                                                // whether ordinary members may add friends.
                                                EMClient.getInstance().groupManager().asyncFetchGroupAnnouncement(message.getTo(), new EMValueCallBack<String>() {
                                                    @Override
                                                    public void onSuccess(String s) {
                                                        //获取公告是否存在
                                                        String gongGao = group.getAnnouncement();
                                                        //1为启用
                                                        String remove_enable = "1";
                                                        // Any parse failure or missing key leaves
                                                        // remove_enable at "1", so ordinary members are
                                                        // refused whenever the announcement is empty or not
                                                        // JSON.
                                                        try {
                                                            org.json.JSONObject gongGaoObj = new org.json.JSONObject(gongGao);
                                                            remove_enable = gongGaoObj.getString("banMemberFriend");
                                                        } catch (Exception e) {
                                                        }

                                                        // The owner and admins may always open the profile,
                                                        // whatever the announcement says.
                                                        if(group.getOwner().equals(curUsrID) || group.getAdminList().contains(curUsrID)){

                                                            Class<?> aClass = null;
                                                            try {
                                                                // The profile activity is loaded by class name at
                                                                // runtime with "username" and "intFrom" 1; if that
                                                                // class cannot be found the exception is logged and
                                                                // nothing opens.
                                                                aClass = Class.forName("com.evvanex.game.max.ui.UserProfileActivity");
                                                                Intent intent = new Intent(tmpactivity, aClass);
                                                                intent.putExtra("username", playerId);
                                                                intent.putExtra("intFrom",1);
                                                                tmpactivity.startActivity(intent);
                                                            } catch (ClassNotFoundException e) {
                                                                e.printStackTrace();
                                                            }


                                                        }else{
                                                            //普通群成员
                                                            if(!remove_enable.equals("1")){
                                                                Class<?> aClass = null;
                                                                try {
                                                                    aClass = Class.forName("com.evvanex.game.max.ui.UserProfileActivity");
                                                                    Intent intent = new Intent(tmpactivity, aClass);
                                                                    intent.putExtra("username", playerId);
                                                                    intent.putExtra("intFrom",1);
                                                                    tmpactivity.startActivity(intent);
                                                                } catch (ClassNotFoundException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }else{
                                                                //提示
                                                                if(tmpactivity != null){
                                                                    // The fetch callback is not tied to the main thread,
                                                                    // so the dialog explaining the owner or admin ban is
                                                                    // built and shown through runOnUiThread.
                                                                    tmpactivity.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            AlertDialog alertDialog = new AlertDialog(tmpactivity).builder()
                                                                                    .setTitle("提示")
                                                                                    .setMsg("群主或管理员已启用“禁止群成员互相添加好友”，群成员不能添加好友。");

                                                                            alertDialog.show();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // A failed announcement fetch is ignored, so the
                                                    // click has no visible effect.
                                                    @Override
                                                    public void onError(int i, String s) {

                                                    }
                                                });

                                            }else{


                                                // Without a locally known group there is nothing to
                                                // check, so the profile opens directly.
                                                Class<?> aClass = null;
                                                try {
                                                    aClass = Class.forName("com.evvanex.game.max.ui.UserProfileActivity");
                                                    Intent intent = new Intent(tmpactivity, aClass);
                                                    intent.putExtra("username", playerId);
                                                    intent.putExtra("intFrom",1);
                                                    tmpactivity.startActivity(intent);
                                                } catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                }



                                            }

                                        }
                                    }));
                            stringBuilder.append(replaceName);
                        }else if(txtClickURL.equals("openGroupInviteDetailView")){

                            // Read once when the row is set up; the listener keeps this snapshot,
                            // so a change to agreeType becomes visible only after the row is bound
                            // again.
                            int optype = message.getIntAttribute("agreeType",0); //0表示初始状态，1表示已操作

                            msgFrom = message.getFrom();
                            // When the group is not known locally, owerid keeps its earlier value
                            // (null on a fresh row), and the click then returns early.
                            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
                            if(group != null){

                                owerid = group.getOwner();
                                admins = group.getAdminList();

                            }
                            inviteReason = message.getStringAttribute("inviteReason","");

                            // "data" holds comma-separated member ids, e.g. "u1,u2" becomes [u1,
                            // u2]; if the attribute is missing, the exception is caught per item
                            // and this item is skipped.
                            String datas = message.getStringAttribute("data");
                            String[] members_array = datas.split(",");
                            members = new ArrayList<>();
                            for (int cc=0;cc<members_array.length;cc++){
                                String tmp = members_array[cc];
                                members.add(tmp);
                            }

                            tv_sendUser.putExtra(Content.text_tag + txtCount , new RichTexts.TaggedInfo(stringBuilder.length(),
                                    stringBuilder.length()+txt.length(), txt).setTextColor(Color.parseColor(txtColor))
                                    .setRichTextClickListener(new RichTexts.RichTextClickListener() {
                                        @Override
                                        public void onRichTextClick(TextView tv, String str) {

                                            // Click checks run in order: network available, owner
                                            // known, current user (read from preferences) is owner
                                            // or admin; only an unhandled invite (optype 0) then
                                            // opens the details screen.
                                            if(!NetUtils.hasNetwork(context)){
                                                Toast.makeText(context,"网络异常，操作失败",Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            if(owerid == null){
                                                return;
                                            }


                                            String curUsrID = AppSPUtils.getValueFromPrefrences("currentusername","");

                                            if(!owerid.equals(curUsrID) && !admins.contains(curUsrID)){
                                                //普通群成员
                                                Toast.makeText(context,"没有操作权限",Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            if(optype == 0){
                                                Intent intent = new Intent(tmpactivity, EaseDxInvitationDetails.class);
                                                intent.putExtra("msgfrom",msgFrom);
                                                intent.putStringArrayListExtra("members",members);
                                                intent.putExtra("inviteReason",inviteReason);
                                                intent.putExtra("ownerId",owerid);
                                                intent.putExtra("admins", (Serializable) admins);
                                                intent.putExtra("operatPos",position);
                                                // Sets DxModel's invite_sure flag and passes the row
                                                // position, then starts the details screen with
                                                // request code 6 so the host activity receives the
                                                // result.
                                                DxModel.getInstance().invite_sure = true;
                                                tmpactivity.startActivityForResult(intent,6);
                                            }


                                        }
                                    }));

                        }else if(txtClickURL.equals("openGroupQRcodeInviteDetailView")){
                            //扫码加入群组信息，扫码群员，不点任何按钮

                            int optype = message.getIntAttribute("agreeType",0); //0表示初始状态，1表示已操作
                            // QR-code join branch: it collects the same fields as the invite
                            // branch, but keeps "data" final so the click handler can approve the
                            // request directly instead of opening a screen.
                            msgFrom = message.getFrom();
                            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
                            if(group != null){
                                owerid = group.getOwner();
                                admins = group.getAdminList();
                            }
                            inviteReason = message.getStringAttribute("inviteReason","");
                            final String datas = message.getStringAttribute("data");
                            String[] members_array = datas.split(",");
                            members = new ArrayList<>();
                            for (int cc=0;cc<members_array.length;cc++){
                                String tmp = members_array[cc];
                                members.add(tmp);
                            }

                            tv_sendUser.putExtra(Content.text_tag + txtCount , new RichTexts.TaggedInfo(stringBuilder.length(),
                                    stringBuilder.length()+txt.length(), txt).setTextColor(Color.parseColor(txtColor))
                                    .setRichTextClickListener(new RichTexts.RichTextClickListener() {
                                        @Override
                                        public void onRichTextClick(TextView tv, String str) {

                                            if(!NetUtils.hasNetwork(context)){
                                                Toast.makeText(context,"网络异常，操作失败",Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            // An already handled request (agreeType 1 at bind
                                            // time) ignores clicks.
                                            if(optype == 1){
                                                //已操作成功，啥也别干
                                                return;
                                            }

                                            if(owerid == null){
                                                return;
                                            }


                                            String curUsrID = AppSPUtils.getValueFromPrefrences("currentusername","");

                                            // Owner and admins are re-read at click time from the
                                            // group found by conversation id, replacing the values
                                            // cached during setup.
                                            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.conversationId());
                                            admins = group.getAdminList();
                                             owerid = group.getOwner();

                                            // A non-privileged user gets a "no permission" toast,
                                            // yet the message is still marked handled, its
                                            // richtext is rewritten, and it is persisted and
                                            // refreshed, the same as a successful approval.
                                            if(!owerid.equals(curUsrID) && !admins.contains(curUsrID)){
                                                //普通群成员

                                                Toast.makeText(context,"没有操作权限",Toast.LENGTH_SHORT).show();
                                                // The attribute and the new richtext are both set on
                                                // the message before it is updated in the
                                                // conversation and saved, so the stored copy carries
                                                // both changes.
                                                message.setAttribute("agreeType",1);
                                                // 拼接关键字
                                                updateMessage(message,datas);
                                                EMClient.getInstance().chatManager().getConversation(message.conversationId()).updateMessage(message);
                                                EMClient.getInstance().chatManager().saveMessage(message);
                                                inviteCallBack.OnRefresh();
                                                return;
                                            }

                                                // Approval needs a non-empty sender and at least one
                                                // member; otherwise it only logs and stops.
                                                if (msgFrom.equals("") || members == null || members.size() == 0 ) {
                                                    Log.d("RowText","显示邀请详细数据错误！");
                                                    return;
                                                }else  {
                                                    Activity tmpactivity = (Activity) context;
                                                    if (tmpactivity != null) {
                                                        // inviteAgree starts its own worker thread, so
                                                        // running it on the UI thread only schedules that
                                                        // start.
                                                        tmpactivity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                inviteAgree();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                    }));

                        }

                    }





                        // Every text item except a profile link appends its raw text here, after
                        // its span was registered with the length from before the append; images
                        // were already appended in their own branch.
                        if(TextUtils.isEmpty(txtClickURL) || !txtClickURL.equals("openPlayerDetailView")){
                            stringBuilder.append(txt);
                        }




                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // The full string is set once, after every span has been registered against its
            // offsets.
            tv_sendUser.setText(stringBuilder.toString());

        } catch (HyphenateException e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the message's "richtext" with three fixed items: the requester's nickname as a blue
     * profile link carrying uid, grey text saying they applied to join through the group QR code,
     * and a blue "agreed" item. It does not save anything; callers persist the message afterwards.
     * The last item keeps the QR click URL, so once the row is rebound with agreeType 1 its click
     * returns at once.
     */
    private void updateMessage(EMMessage message, String uid) {
        final EaseUser dxUser = EaseUserUtils.getUserInfo(uid);

        try {
            ArrayList<org.json.JSONObject> item = new ArrayList<>();
            org.json.JSONObject itemObj = new org.json.JSONObject();
            itemObj.put("type","text");
            itemObj.put("text",dxUser.getNickname());
            itemObj.put("textColor","#3396fb");
            itemObj.put("textClickURL","openPlayerDetailView");
            itemObj.put("playerId",uid);

            org.json.JSONObject itemObj1 = new org.json.JSONObject();
            itemObj1.put("type","text");
            itemObj1.put("text","通过群二维码申请加入群组");
            itemObj1.put("textColor","#a5a5a5");
            itemObj1.put("textClickURL","");
            itemObj1.put("playerId","");

            org.json.JSONObject itemObj2 = new org.json.JSONObject();
            itemObj2.put("type","text");
            itemObj2.put("text","已同意");
            itemObj2.put("textColor","#3396fb");
            itemObj2.put("textClickURL","openGroupQRcodeInviteDetailView");
            itemObj2.put("playerId","");

            item.add(itemObj);
            item.add(itemObj1);
            item.add(itemObj2);

            // ArrayList.toString joins each JSONObject's JSON text as "[{...}, {...}, {...}]",
            // which is a valid array for JSON.parseArray in onSetUpView.
            message.setAttribute("richtext",item.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread and adds users to the group whose id is the conversation id; the whole
     * "data" string is sent as one array element, e.g. "u1" becomes ["u1"].
     */
    private void inviteAgree(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String datas = message.getStringAttribute("data");
                    // An empty "data" value means there is no one to add, so nothing happens.
                    if("".equals(datas)){
                        return;
                    }

                    final String[] newArray = {datas};

                    EMClient.getInstance().groupManager().asyncAddUsersToGroup(message.conversationId(), newArray, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            //添加群成员源
                            SrcTypeHelper.addGroupSrcToServer(context, SrcTypeHelper.GroupSrc_QrCode, DxUserMethod.StringsToStr_usrID(newArray), message.conversationId(),null,null);
                            message.setAttribute("agreeType",1);
                            updateMessage(message,datas);
                            EMClient.getInstance().chatManager().getConversation(message.conversationId()).updateMessage(message);
                            EMClient.getInstance().chatManager().saveMessage(message);
                            inviteCallBack.OnRefresh();
                        }

                        @Override
                        public void onError(int i, String s) {
                            //i是code，s是message

                            if((i == 303 && s.contains("already in group")) || i == 600){
                                //已经在群内了，也要点击变色
                                message.setAttribute("agreeType",1);
                                updateMessage(message,datas);
                                EMClient.getInstance().chatManager().getConversation(message.conversationId()).updateMessage(message);
                                EMClient.getInstance().chatManager().saveMessage(message);
                                inviteCallBack.OnRefresh();
                            }

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Two guards apply before the request: a 1000 ms debounce through clickTime, and the shared
     * DxModel.isRedClick flag. The flag is cleared here and set back to true only in the HTTP
     * helper's isClick callback, so other rows are blocked until then.
     */
    private void openRedDetail(String redID){

        //防止快速点击
        if((System.currentTimeMillis() - clickTime) < 1000){
            return;
        }

        clickTime = System.currentTimeMillis();

        if(!DxModel.getInstance().isRedClick){
            return;
        }
        DxModel.getInstance().isRedClick = false;
        final Activity tmpactivity = (Activity) context;

        String userid = AppSPUtils.getValueFromPrefrences("currentusername","");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken","");
        // Each query part after the first carries its own leading "&", with the user id and token
        // read from preferences and the red packet id last.
        ArrayList<String> method = new ArrayList<>();
        method.add("userid="+userid);
        method.add("&token="+token);
        method.add("&id="+redID);

        HttpClientCall_Back call_back = new HttpClientCall_Back(tmpactivity,"/packet/detailLog",method, false, new CallBackListener() {
            @Override
            public void onback_error(HttpBackType back) {
            }

            @Override
            public void onback_true(HttpBackType back) {
                // On success the server's errorcode, msg and data string are forwarded to the red
                // packet history screen with red_show_type 2 and request code 0; errors are
                // ignored.
                org.json.JSONObject data = back.data;
                Intent intent = new Intent(tmpactivity, EaseDxShowRedPacketAllHistoryActivity.class)
                        .putExtra("message","aaa")
                        .putExtra("red_server_errorcode",back.errorcode)
                        .putExtra("red_server_msg",back.msg)
                        .putExtra("red_show_type",2)
                        .putExtra("red_server_data",data.toString());
                tmpactivity.startActivityForResult(intent,0);

            }

            @Override
            public void isClick() {
                DxModel.getInstance().isRedClick = true;
            }
        });
        call_back.get();

    }

    /**
     * Bubble clicks do nothing; all interaction goes through the span listeners set up in
     * onSetUpView.
     */
    @Override
    protected void onBubbleClick() {

    }

    /**
     * Nothing is redrawn here; view changes come from onUpdateView rebinding the whole list.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {

    }

    /**
     * Implemented by the row's owner to redraw the list after a QR-code invite message has been
     * modified and saved.
     */
    public interface  InviteCallBack{
        void OnRefresh();
    }
}
