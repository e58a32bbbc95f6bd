/*
 * Shows a request to join a group by QR code and lets the group owner or an admin approve it.
 * Setup reads the message's "agreeType", "inviteReason" and comma-separated "data" attributes and
 * loads the owner and admin list of the group named by the message's recipient. Clicking "同意"
 * checks the network and re-reads the group. A user who is neither owner nor admin gets a toast
 * and the message is marked done. Otherwise the IDs are added to the group on a background thread.
 * Each path that marks the message done sets "agreeType" to 1, updates and saves the message, and
 * calls the registered InviteCallBack so the list redraws.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.R;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码加群申请的通知行，群主或管理员可点击同意。
 */
public class EaseQrCodeAddGroupNotifyRowText extends EaseChatRow{

    private TextView tv_sendUser,btn_gotosetting;
    /**
     * Kept as the row's own reference because the click handler shows toasts with it and casts it
     * to an Activity.
     */
    private Context context;
    private String inviteReason;/*invite原因*/
    private ArrayList<String> members;/*一批用户*/
    private String msgFrom;/*消息来自于*/
    /*群主*/
    private String owerid;
    /**
     * Set from the group at setup and refreshed on each click, since roles can change while the
     * row is on screen.
     */
    private List<String> admins;
    /**
     * Must be set before the click paths that mark the message done run, as each of them calls it.
     */
    private InviteCallBack inviteCallBack;

    public void setInviteCallBack(InviteCallBack inviteCallBack) {
        this.inviteCallBack = inviteCallBack;
    }

    public EaseQrCodeAddGroupNotifyRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        this.context = context;
    }

    @Override
    protected void onInflateView() {
        try {
            // The value is not used; if reading "type" throws, the layout is not inflated.
            message.getStringAttribute("type");
            /*二维码group邀请*/
            inflater.inflate(R.layout.ease_row_qrcode_addgroup_notify, this);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFindViewById() {
        tv_sendUser = (TextView) findViewById(R.id.tv_sendUser);
        btn_gotosetting = (TextView) findViewById(R.id.btn_gotosetting);/*同意按钮*/

    }

    @Override
    protected void onUpdateView() {
        // Redraws the whole list rather than this row alone.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

    }

    @Override
    protected void onSetUpView() {
        try {
            // "agreeType" 0 or absent means not yet handled; any other value means already agreed.
            int agreeType =  message.getIntAttribute("agreeType",0);
            msgFrom = message.getFrom();/*消息来自于*/
            /*获取群主的userID*/
            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
            // When the group isn't found locally, owner and admins keep their earlier values, and
            // a null owner makes the click do nothing.
            if(group!=null){
                /*群主*/
                owerid = group.getOwner();
                /*管理员*/
                admins = group.getAdminList();
            }
            inviteReason = message.getStringAttribute("inviteReason","");
            // "data" is a comma-separated user list, e.g. "u1,u2" gives members ["u1","u2"].
            final String[] agreeData = message.getStringAttribute("data").split(",");
            members = new ArrayList<>();
            for(String s : agreeData){
                members.add(s);
            }
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
            String msg = txtBody.getMessage();
            tv_sendUser.setText(msg);
            String toShowStr = agreeType==0?"同意":"已同意";
            btn_gotosetting.setText(toShowStr);
            ClickListener clickListener = new ClickListener();
            // Only a pending request gets a click listener; e.g. agreeType 1 shows "已同意" and the
            // button ignores taps.
            btn_gotosetting.setOnClickListener(agreeType==0?clickListener:null);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    class ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (NetUtils.hasNetwork(context)) {
                EMLog.d("RowText","点击去确认");
                if(owerid==null){
                    return;
                }
                final String havedAgreeID = AppSPUtils.getValueFromPrefrences("currentusername","");/*当前用户名*/
                // The group is looked up by conversation ID here, while setup used the message's
                // recipient.
                final EMGroup group = EMClient.getInstance().groupManager().getGroup(message.conversationId());
                /*更新一下管理员*/
                admins = group.getAdminList();
                owerid = group.getOwner();
                // A user who is neither owner nor admin cannot approve, yet the message is still
                // marked as handled so the button stops offering "同意".
                if(!owerid.equals(havedAgreeID) && !admins.contains(havedAgreeID)){
                    Toast.makeText(context,"没有操作权限",Toast.LENGTH_SHORT).show();
                    message.setAttribute("agreeType",1);
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
                    /*数据更新*/
                    conversation.updateMessage(message);
                    /*数据库更新*/
                    EMClient.getInstance().chatManager().saveMessage(message);
                    /*通知更新*/
                    inviteCallBack.OnRefresh();
                    return;
                }
                // Approval also needs a known sender and at least one member parsed from "data".
                if(msgFrom.equals("")||members==null||members.size()==0){
                    EMLog.d("RowText","显示邀请详细数据错误！");
                    return;
                }
                Activity activity = (Activity) context;
                if(activity!=null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inviteAgree();
                        }
                    });
            } else {
                Toast.makeText(context, "网络异常，操作失败", Toast.LENGTH_SHORT).show();
            }
        }
        /**
         * The user IDs are re-read from "data" rather than taken from members, so the request
         * always uses the stored attribute.
         */
        private void inviteAgree() {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The "data" string is split on commas into user IDs. An empty value
                        // sends nothing.
                        String applyID = message.getStringAttribute("data");
                        if("".equals(applyID)){return;}
                        final String[] addPerson = applyID.split(",");
                        // The add runs asynchronously; the message is updated only from its
                        // callbacks.
                        EMClient.getInstance().groupManager().asyncAddUsersToGroup(message.conversationId(), addPerson, new EMCallBack() {
                            public void onSuccess() {
                                /*加群之来源记录*/
                                SrcTypeHelper.addGroupSrcToServer(context,SrcTypeHelper.GroupSrc_QrCode,
                                        DxUserMethod.StringsToStr_usrID(addPerson),
                                        message.conversationId(),null,null);/*加群的来源*/
                                // Marking agreeType 1 and saving it makes the next setup show
                                // "已同意" with no listener.
                                message.setAttribute("agreeType",1);
                                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
                                /*数据更新*/
                                conversation.updateMessage(message);
                                /*数据库更新*/
                                EMClient.getInstance().chatManager().saveMessage(message);
                                /*通知更新*/
                                inviteCallBack.OnRefresh();
                            }
                            public void onError(final int i, String erroInfo) {
                                // Because && binds tighter than ||, this reads as (303 and
                                // "already in group" in the text) or 600; those errors are handled
                                // like success, and any other error leaves the request pending.
                                if (i == 303 && erroInfo.contains("already in group") ||i == 600) {
                                    message.setAttribute("agreeType",1);
                                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
                                    /*数据更新*/
                                    conversation.updateMessage(message);
                                    /*数据库更新*/
                                    EMClient.getInstance().chatManager().saveMessage(message);
                                    /*通知更新*/
                                    inviteCallBack.OnRefresh();
                                }
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    } catch (final HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Implemented by the list owner to refresh after the message's agreeType changes.
     */
    public interface InviteCallBack{
        void OnRefresh();
    }
}
