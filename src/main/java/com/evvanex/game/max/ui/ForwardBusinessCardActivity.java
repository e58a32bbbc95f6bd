/*
 * Lets the user pick a friend from a sorted, searchable contact list and confirm, in a dialog,
 * sharing that friend's business card to the conversation named by the "username" and "chattype"
 * extras. onCreate builds the list once from the helper's friend map, dropping the "kefuid"
 * contact, special item keys, blacklisted users and "admin", then sorts it by initial letter with
 * "#" last. For group chats the group name and avatar file are read first so the dialog can show
 * them. Confirming sends nothing itself: it returns the friend's id as JSON, a type tag and an
 * optional note through setResult(RESULT_OK), then finishes.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxGroupAvatarManage;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseGroupBakUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseSidebar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 转发名片的Activity
 */
public class ForwardBusinessCardActivity extends EaseBaseActivity {

    //联系人列表
    protected List<EaseUser> contactList;

    //内容搜索View
    protected EditText query;
    //清空内容搜索
    protected ImageButton clearSearch;

    protected View headerView;


    protected ListView listView;

    /**
     * Set only for group chats in getConversationInfo; when null, the dialog leaves the avatar
     * view as laid out.
     */
    private File mAvatarFile;
    private String mGroupName;
    private String mReceiverAvatar;
    private String mToChatUsername;
    private String mReceiverNickname;

    /**
     * Per the comments below, 1 is a one-to-one chat and 2 is a group; the default of 0 makes the
     * dialog show neither avatar nor receiver name.
     */
    private int mChattype;
    /**
     * The most recently built dialog, which both the cancel and the send paths dismiss.
     */
    private Dialog mDialog;
    private Context mContext;
    private Display display;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_forward_business_card);
        mContext = this;
        mToChatUsername = getIntent().getStringExtra("username");
        mChattype = getIntent().getIntExtra("chattype", 0);
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);

        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);

        listView = (ListView) findViewById(R.id.list);
        sidebar.setListView(listView);

        // getFriendListData fills this list and also binds the adapter and search listeners, so it
        // must run after listView, query and clearSearch are found.
        contactList = new ArrayList<EaseUser>();

        //获取好友列表数据
        getFriendListData();

        //获取会话的数据
        getConversationInfo();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The click position is used directly as an index into contactList.
                showSendContentDialog(position);
            }
        });

    }

    private void getConversationInfo() {
        // 2 表示群聊
        if (mChattype == 2) {
            // Prefers the SDK's cached group and falls back to the backup record when the group is
            // not cached.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(mToChatUsername);
            if (group!= null) {
                mGroupName = group.getGroupName();
            }else{
                mGroupName = EaseGroupBakUtils.getGroupBakInfo(mToChatUsername).getName();
            }
            mAvatarFile = DxGroupAvatarManage.getGroupAvatar(mContext, mToChatUsername);
        }
    }

    private void showSendContentDialog(final int position) {

        //填充dialog布局
        View root = LayoutInflater.from(mContext).inflate(R.layout.show_forward_card_dialog, null);

        //初始化视图
        EaseImageView avatar = (EaseImageView) root.findViewById(R.id.avatar);
        TextView receiverName = (TextView) root.findViewById(R.id.tv_receiver_name);
        TextView userCardName = (TextView) root.findViewById(R.id.tv_user_card_name);
        final EditText et_leave_message = (EditText) root.findViewById(R.id.et_leave_message);
        TextView cancel = (TextView) root.findViewById(R.id.tv_cancel);
        TextView send = (TextView) root.findViewById(R.id.tv_send);

        // A new dialog is built on every click, replacing the previous reference in mDialog.
        mDialog = new Dialog(mContext, R.style.dialog);

        mDialog.setContentView(root);
        mDialog.setCancelable(true);

        // 1 表示单聊，2 表示群聊
        if (mChattype == 1) {
            EaseUserUtils.setUserAvatar(mContext, mToChatUsername, avatar);
            EaseUserUtils.setUserNick(mToChatUsername, receiverName);
        } else if (mChattype == 2) {
            if(mAvatarFile!=null){
                Glide.with(mContext).load(mAvatarFile).into(avatar);
            }
            receiverName.setText(mGroupName);
        }
        String remarkName = contactList.get(position).getRemarkName();
        String nickname = contactList.get(position).getNickname();
        // A remark name wins whenever it is non-null, even if empty; otherwise the nickname is
        // shown.
        userCardName.setText(remarkName==null?nickname:remarkName);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leaveMsg = et_leave_message.getText().toString().trim();
                createBusinessCardMessage(contactList.get(position).getUsername(),leaveMsg);
            }
        });

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width, for example 864 px on a 1080 px wide screen.
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.8);
        mDialog.getWindow().setAttributes(layoutParams);
        mDialog.show();

    }

    private void createBusinessCardMessage(String dxtxId,String leaveMessage) {
        // The payload is {"dxtxId": <friend username>}, returned with type
        // "DXBusinessCardMessageType" and the trimmed note under "leave".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dxtxId", dxtxId);
        Intent intent = new Intent();
        intent.putExtra("data", JSONObject.toJSONString(jsonObject));
        intent.putExtra("type", "DXBusinessCardMessageType");
        intent.putExtra("leave", leaveMessage);
        setResult(RESULT_OK, intent);
        // Dismissed before finish so the dialog is not left attached to a finishing activity.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        finish();
    }


    /**
     * 发送消息
     *
     * @param message
     */
    private void sendMessage(EMMessage message) {
        // Sender details are attached as message attributes only when present: avatar URL,
        // nickname and id, each read from preferences. The message is then sent through the SDK
        // chat manager.
        String imageUrl = EaseUserUtils.getUserInfo(AppSPUtils.getValueFromPrefrences("currentusername", "")).getAvatar();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.contains("?t=")) {
                EaseUserUtils.getUserInfo(AppSPUtils.getValueFromPrefrences("currentusername", "")).setAvatar(imageUrl);
            }

            message.setAttribute("user_head_image_url", imageUrl);
        }
        String userNike = AppSPUtils.getValueFromPrefrences("user_nike", null);

        if (!TextUtils.isEmpty(userNike)) {
            message.setAttribute("user_nike", userNike);
        }

        String userHuanixinId = AppSPUtils.getValueFromPrefrences("user_huanxin_id", null);
        if (!TextUtils.isEmpty(userHuanixinId)) {
            message.setAttribute("user_huanxin_id", userHuanixinId);
        }

        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 获取好友列表
     */
    private void getFriendListData() {

        // Cleared first so that calling it again does not duplicate entries.
        contactList.clear();

        Map<String, EaseUser> users = DemoHelper.getInstance().getFriendsList();
        if (users == null) {
            return;
        }

        if (users instanceof Hashtable<?, ?>) {
            // A Hashtable is cloned so that removing the "kefuid" entry does not change the
            // helper's map; other Map types are iterated and edited as returned.
            users = (Map<String, EaseUser>) ((Hashtable<String, EaseUser>) users).clone();
        }
        Iterator<Map.Entry<String, EaseUser>> iterator = users.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EaseUser> entry = iterator.next();
            if (entry.getKey().equals(AppSPUtils.getValueFromPrefrences("kefuid", ""))) {
                iterator.remove();
            }
        }

        // Locks the map while it is iterated and filtered.
        synchronized (users) {
            Iterator<Map.Entry<String, EaseUser>> iterator1 = users.entrySet().iterator();
            List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
            //过滤掉特殊条目、黑名单列表里的联系人以及admin
            while (iterator1.hasNext()) {
                Map.Entry<String, EaseUser> entry = iterator1.next();
                if (!entry.getKey().equals("item_new_friends")
                        &&
                        !entry.getKey().equals("item_groups")
                        &&
                        !entry.getKey().equals("item_chatroom")
                        &&
                        !entry.getKey().equals("item_robots")
                        &&
                        !blackList.contains(entry.getKey())) {
                    EaseUser user = entry.getValue();
                    // setUserInitialLetter fills the letter that the comparator below and the
                    // sidebar rely on.
                    if(!user.getUsername().equals("admin")){
                        EaseCommonUtils.setUserInitialLetter(user);
                        contactList.add(user);
                    }
                }
            }
        }
        //排序
        Collections.sort(contactList, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                // Same letter: order by nickname. Otherwise "#" sorts after every letter, for
                // example "A" before "#", and the rest compare alphabetically.
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNickname().compareTo(rhs.getNickname());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }

            }
        });

        // The list itself is handed to the adapter, so its order is the display order.
        final PickUserAdapter pickUserAdapter = new PickUserAdapter(this, 0, contactList);
        listView.setAdapter(pickUserAdapter);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is delegated to the adapter, and the clear button is shown only while
                // the query has text.
                pickUserAdapter.getFilter().filter(s);

                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty query, which resets the
                // filter and hides the clear button.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });


    }


    /**
     * Adds nothing over EaseContactAdapter.
     */
    private class PickUserAdapter extends EaseContactAdapter {

        public PickUserAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects);
        }

    }

}
