/*
 * Lets the user pick a recent conversation, a friend or a group, and forwards a share request
 * (plain text, a link given as JSON, one image as bytes, or a set of temporary image files) to
 * that target through the chat SDK. It then reports the outcome back to the requesting app. Each
 * onResume rebuilds the lists in a fixed order: recent conversations sorted newest first, their
 * FriendAndGroup projection, then every friend plus group. It strips ids in one numeric range and
 * hands both lists to the list view. A tap opens a confirmation dialog chosen by the share type,
 * and confirming sends the messages and shows a result dialog.
 */
package com.evvanex.game.max.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.dorlarex.sdk.channel.MMessageAct;
import com.dorlarex.sdk.openapi.SendMessageToDX;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxShopShare.DXshareUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.FriendAndGroup;
import com.hyphenate.easeui.DxHelper.ImageDispose;
import com.hyphenate.easeui.adapter.EaseShareOnlynameAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseDxAlertDialog;
import com.hyphenate.easeui.widget.EaseFriendAndGroupList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PickGroupAndContactNoCheckboxActivity extends BaseActivity {

    /**
     * Filterable list that is initialised with both FriendAndGroup lists in onResume and supplies
     * the tapped entry to onListItemClick.
     */
    protected EaseFriendAndGroupList listview;
    protected EditText query;
    protected ImageButton clearSearch;
    protected EaseShareOnlynameAdapter adapter;
    /**
     * Recent conversations, newest first, rebuilt on every resume; getFriendAndGroups reads it, so
     * it must be filled first.
     */
    private List<EMConversation> contactList;
    /**
     * One entry per recent conversation that is either a single chat or a group that is known
     * locally and is not a game group.
     */
    private List<FriendAndGroup> friendAndGroups;
    /**
     * Every friend followed by every non-game group, independent of chat history.
     */
    private List<FriendAndGroup> friendAndGroup_all;
    /**
     * Kept in a field so onNewIntent can close a confirmation left open from the previous share
     * request.
     */
    private EaseDxAlertDialog easeDxAlertDialog;
    /**
     * Tapped entry; the dialog callbacks read it later, when the user confirms.
     */
    private FriendAndGroup selectUser;
    private String sharetext;
    private byte[] shareimg;
    /**
     * Share kind read by init: 1 text, 5 link JSON, 2 image bytes, 9 temporary files; any other
     * value makes taps do nothing past the BarName check.
     */
    private int type;
    private boolean isdiagg = false;
    /**
     * Echoed back to the caller as "_wxapi_command_type" by both ResultData and back; defaults to
     * -1 when the extra is absent.
     */
    private int command_type;
    /**
     * Target for MMessageAct.send; appPackName is also shown in the label of the "return" button.
     */
    private String appPackage;
    private String appPackName;
    private AlertDialog alertDialog;
    /**
     * Inflated once and reused as the body of every "sent" dialog, so it has to be detached from
     * an old parent before a new dialog can attach it.
     */
    private LinearLayout mShareOkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        listview = (EaseFriendAndGroupList) findViewById(R.id.list);
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        // Every keystroke re-filters the list, and the clear button is visible only while the
        // query is non-empty.
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listview.filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty sequence, which resets the
                // filter and hides the button again.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        // The lists are created once and only cleared and refilled later, so the list view keeps
        // pointing at the same instances.
        contactList = new ArrayList<EMConversation>();
        friendAndGroups = new ArrayList<FriendAndGroup>();
        friendAndGroup_all = new ArrayList<FriendAndGroup>();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });

        // Inflated without a parent so that a dialog can later take it as its own content view.
        mShareOkLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dx_shareok_layout, null);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns the latest share request, then closes any
        // dialog left from the previous request.
        setIntent(intent);
        if (easeDxAlertDialog != null && easeDxAlertDialog.isShowing()) {
            easeDxAlertDialog.dismiss();
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.hide();
        }
        // A View can have only one parent, so the shared layout is removed from its last dialog
        // before it is attached again.
        if (mShareOkLayout != null && mShareOkLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mShareOkLayout.getParent()).removeView(mShareOkLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: getFriendAndGroups reads contactList, clearSystemCode filters all three
        // lists after they are built, and listview.init then receives the filtered lists.
        getContactList();
        getFriendAndGroups();
        getGroupAndFriend();
        clearSystemCode();
        listview.init(friendAndGroups, friendAndGroup_all);
    }

    /**
     * Copies the share request extras into fields; type defaults to 0 and command_type to -1 when
     * missing.
     */
    protected void init(Intent intent) {
        type = intent.getIntExtra("mediamessage_type", 0);
        shareimg = intent.getByteArrayExtra("mediamessage_data");
        sharetext = intent.getStringExtra("mediamessage_text");
        appPackName = intent.getStringExtra("appPackName");
        command_type = intent.getIntExtra("command_type", -1);
        appPackage = intent.getStringExtra("appPackage");
    }

    protected void onListItemClick(int position) {
        isdiagg = true;
        // The position indexes the list view's current, possibly filtered, items, so the lookup
        // goes through listview rather than the raw lists.
        selectUser = listview.getItem(position);
        if (selectUser.BarName != null) {
            return; // 带有 BarName 的条目不处理
        }
        // Text share: the dialog previews sharetext, and its callback gets whether the user
        // confirmed and an optional extra note in message.
        if (type == 1) {
            easeDxAlertDialog = new EaseDxAlertDialog(PickGroupAndContactNoCheckboxActivity.this, selectUser, null, sharetext, null, new EaseDxAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, String message, Bundle args) {
                    if (confirmed) {
                        // Built on EaseBaseActivity.getCurrentActivity() rather than this, so the
                        // dialog attaches to whichever activity is in front; it cannot be
                        // cancelled, so one of the two buttons must be chosen.
                        alertDialog = new AlertDialog(EaseBaseActivity.getCurrentActivity()).builder()
                                .setTitle("已发送")
                                .setCancelable(false)
                                .setView(mShareOkLayout)
                                .setNegativeButton("返回" + appPackName, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ResultData();
                                        // Above API 21 the whole task is removed so the user lands
                                        // back in the calling app; otherwise only this activity
                                        // finishes.
                                        if (Build.VERSION.SDK_INT > 21)
                                            finishAndRemoveTask();
                                        else
                                            finish();
                                    }
                                }).setPositiveButton("留在德讯", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Action_stayInDx();
                                    }
                                });
                        alertDialog.show();
                    } else {

                        return;
                    }
                    // Reached only after confirmation, because the else branch has already
                    // returned.
                    if (selectUser == null) {
                        return;
                    }
                    try {
                        // Closes an open chat screen if one exists; any exception, including a
                        // missing instance, is swallowed so the send still runs.
                        ChatActivity.activityInstance.finish();
                    } catch (Exception e) {

                    }
                    // The shared text and the user's note go out as two separate messages, the
                    // note only when it is non-empty.
                    sendTextMessage(sharetext, selectUser.id, selectUser.isGroup);
                    if (!"".equals(message)) {
                        sendTextMessage(message, selectUser.id, selectUser.isGroup);
                    }
                }
            }, true);
            easeDxAlertDialog.show();
        } else if (type == 5) {
            try {
                // sharetext must be a JSON object with a "title"; bad JSON or a missing title
                // throws JSONException, which is logged, and no dialog appears.
                JSONObject json = new JSONObject(sharetext);
                String title = json.getString("title");
                easeDxAlertDialog = new EaseDxAlertDialog(PickGroupAndContactNoCheckboxActivity.this, selectUser, null, "[链接]：" + title, null, new EaseDxAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, String message, Bundle args) {
                        if (confirmed) {
                            alertDialog = new AlertDialog(EaseBaseActivity.getCurrentActivity()).builder()
                                    .setTitle("已发送")
                                    .setCancelable(false)
                                    .setView(mShareOkLayout)
                                    .setNegativeButton("返回" + appPackName, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ResultData();
                                            if (Build.VERSION.SDK_INT > 21)
                                                finishAndRemoveTask();
                                            else
                                                finish();
                                        }
                                    }).setPositiveButton("留在德讯", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Action_stayInDx();
                                        }
                                    });
                            alertDialog.show();
                        } else {

                            return;
                        }
                        if (selectUser == null) {
                            return;
                        }
                        try {
                            ChatActivity.activityInstance.finish();
                        } catch (Exception e) {

                        }
                        // The visible body is a fixed placeholder; the full JSON travels in the
                        // "data" attribute with "type" set to "url" so a receiver can render it as
                        // a link.
                        EMMessage message1 = EMMessage.createTxtSendMessage("[分享链接]", selectUser.id);
                        message1.setAttribute("data", sharetext);
                        message1.setAttribute("type", "url");
                        // Messages default to single chat; only group targets are switched to
                        // GroupChat.
                        if (selectUser.isGroup) {
                            message1.setChatType(EMMessage.ChatType.GroupChat);
                        }
                        sendMessage(message1);
                        if (!"".equals(message)) {
                            sendTextMessage(message, selectUser.id, selectUser.isGroup);
                        }
                    }
                }, true);
                easeDxAlertDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == 2) {
            // Single-image share: unlike the text branches, the null check and the chat-screen
            // close run before the result dialog is shown.
            easeDxAlertDialog = new EaseDxAlertDialog(PickGroupAndContactNoCheckboxActivity.this, selectUser, null, shareimg, null, new EaseDxAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, String message, Bundle args) {
                    if (confirmed) {
                        if (selectUser == null) {
                            return;
                        }
                        try {
                            ChatActivity.activityInstance.finish();
                        } catch (Exception e) {

                        }
                        alertDialog = new AlertDialog(EaseBaseActivity.getCurrentActivity()).builder()
                                .setTitle("已发送")
                                .setCancelable(false)
                                .setView(mShareOkLayout)
                                .setNegativeButton("返回" + appPackName, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ResultData();
                                        if (Build.VERSION.SDK_INT > 21)
                                            finishAndRemoveTask();
                                        else
                                            finish();
                                    }
                                }).setPositiveButton("留在德讯", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Action_stayInDx();
                                    }
                                });
                        alertDialog.show();

                        // The bytes are written as a PNG into the current activity's external
                        // cache directory, with a name made unique per millisecond, because
                        // sendImageMessage works from a file path.
                        String ime_path = EaseBaseActivity.getCurrentActivity().getExternalCacheDir() + File.separator + "shareime" + System.currentTimeMillis() + ".png";
                        ImageDispose.getFileFromBytes(shareimg, ime_path);
                        sendImageMessage(ime_path, selectUser.id, selectUser.isGroup);
                        if (!"".equals(message)) {
                            sendTextMessage(message, selectUser.id, selectUser.isGroup);
                        }
                    } else {
                        return;
                    }
                }
            }, true);
            easeDxAlertDialog.show();
        } else if (type == 9) {
            // Multi-image share: the preview still uses shareimg, but the images actually sent
            // come from the temporary files list.
            easeDxAlertDialog = new EaseDxAlertDialog(PickGroupAndContactNoCheckboxActivity.this, selectUser, null, shareimg, null, new EaseDxAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, String message, Bundle args) {
                    if (confirmed) {
                        if (selectUser == null) {
                            return;
                        }
                        try {
                            ChatActivity.activityInstance.finish();
                        } catch (Exception e) {

                        }
                        alertDialog = new AlertDialog(EaseBaseActivity.getCurrentActivity()).builder()
                                .setTitle("已发送")
                                .setCancelable(false)
                                .setView(mShareOkLayout)
                                .setNegativeButton("返回" + appPackName, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ResultData();
                                        if (Build.VERSION.SDK_INT > 21)
                                            finishAndRemoveTask();
                                        else
                                            finish();
                                    }
                                }).setPositiveButton("留在德讯", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Action_stayInDx();
                                    }
                                });
                        alertDialog.show();
                        // One image message per temporary file, in list order, followed by the
                        // optional note.
                        List<File> list = DXshareUtils.getInstance().getTmpFiles();
                        for (int i = 0; i < list.size(); i++) {
                            sendImageMessage(list.get(i).getPath(), selectUser.id, selectUser.isGroup);
                        }
                        if (!"".equals(message)) {
                            sendTextMessage(message, selectUser.id, selectUser.isGroup);
                        }
                    } else {
                        return;
                    }
                }
            }, true);
            easeDxAlertDialog.show();
        }
    }

    private void Action_stayInDx() {
        // 留在德讯：回到主界面，loginWay 为 2 时先等待切换
        if (DxModel.loginWay == 2) {
            // The progress dialog stays up while a worker thread sleeps 5000 ms, keeping the UI
            // thread free; the dialog is dismissed and MainActivity opened back on the UI thread.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("正在切换中 ......");
            pd.show();
           new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        PickGroupAndContactNoCheckboxActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                // Reset so that a later "stay" goes straight to MainActivity
                                // without the wait.
                                DxModel.loginWay= 0;
                                Intent intent = new Intent(PickGroupAndContactNoCheckboxActivity.this, MainActivity.class);
                                // NEW_TASK lets MainActivity open in its own task even though this
                                // screen was started by another app.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                if (Build.VERSION.SDK_INT > 21)
                                    finishAndRemoveTask();
                                else
                                    finish();
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Intent intent = new Intent(PickGroupAndContactNoCheckboxActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (Build.VERSION.SDK_INT > 21)
                finishAndRemoveTask();
            else
                finish();
        }
    }

    public void ResultData() {
        // Success response: errCode 0 is serialised into the bundle, the command type is added,
        // and everything is sent to appPackage through MMessageAct.
        SendMessageToDX.Resp openresp = new SendMessageToDX.Resp();
        openresp.errCode = 0;
        openresp.errStr = "sendmessage ok";
        openresp.transaction = "sendmessage ok";
        Bundle openbundle = new Bundle();
        openresp.toBundle(openbundle);
        openbundle.putInt("_wxapi_command_type", command_type);
        MMessageAct.send(getCurrentActivity(), appPackage, "", appPackName, openbundle);
    }

    // send message
    protected void sendTextMessage(String content, String toChatUsername, Boolean isGroup) {
        // Text message to the given id; the group flag only switches the chat type.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        sendMessage(message);
    }

    // send image
    protected void sendImageMessage(String imagePath, String toChatUsername, Boolean isGroup) {
        // Decoding a scaled bitmap, bounded by 480 by 640, both checks that the file is readable
        // and gives the display size stored on the message.
        Bitmap bitmap = EaseImageUtils.decodeScaleImage(imagePath, 480, 640);
        if (null != bitmap) {
            // The false argument is passed to createImageSendMessage unchanged; the file at
            // imagePath is what gets sent.
            EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUsername);
            message.setAttribute("sender_image_show_height", bitmap.getHeight());
            message.setAttribute("sender_image_show_width", bitmap.getWidth());
            if (isGroup) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            sendMessage(message);
        } else {
            // A null bitmap means the file could not be decoded, so nothing is sent and only a
            // toast is shown.
            Toast.makeText(this, "处理失败，请检查是否开启存储权限!", Toast.LENGTH_SHORT).show();
        }
    }

    protected void sendMessage(EMMessage message) {
        // Every outgoing message in this screen goes through DemoHelper's sendMessageDx.
        DemoHelper.getInstance().sendMessageDx(message);
    }

    @Override
    public void back(View view) {
        // Cancel response: retType 1 and errCode -2 are sent to the caller before this screen
        // closes.
        SendMessageToDX.Resp openresp = new SendMessageToDX.Resp();
        openresp.retType = 1;
        openresp.errCode = -2;
        Bundle openbundle = new Bundle();
        openresp.toBundle(openbundle);
        openbundle.putInt("_wxapi_command_type", command_type);
        MMessageAct.send(getCurrentActivity(), appPackage, "", appPackName, openbundle);
        // Finishing is delayed by 50 ms on a Timer thread, after MMessageAct.send has been called;
        // the task cancels its own timer after running once.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > 21)
                    finishAndRemoveTask();
                else
                    finish();
                timer.cancel();
            }
        };
        timer.schedule(task, 50);

    }

    public void getFriendAndGroups() {
        // Rebuilt from scratch, so the order follows contactList: most recent conversation first.
        friendAndGroups.clear();
        FriendAndGroup temp;
        for (int i = 0; i < contactList.size(); i++) {
            EMConversation tempconversation = contactList.get(i);
            temp = new FriendAndGroup();
            temp.isGroup = tempconversation.isGroup();
            temp.id = tempconversation.conversationId();
            if (tempconversation.isGroup()) {
                // getGroup returns null for groups not known locally; such conversations, and game
                // groups, are left out of the list.
                EMGroup group = EMClient.getInstance().groupManager().getGroup(tempconversation.conversationId());

                if (group != null) {
                    temp.name = group.getGroupName();
                    if (!DemoHelper.getInstance().isGame(group.getGroupId()))
                        friendAndGroups.add(temp);
                }
            } else {
                // Single chats take the nickname from the user info lookup.
                EaseUser user = EaseUserUtils.getUserInfo(tempconversation.conversationId());
                temp.name = user.getNickname();
                friendAndGroups.add(temp);
            }
        }
    }

    private void getContactList() {
        // Conversations for the ids stored under "kefuid" and "currentusername" are removed first;
        // the preferences are read again for every entry.
        contactList.clear();
        //获取当前conversation的所有聊天
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        //剔除客服和当前用户自己的会话
        Iterator<Map.Entry<String, EMConversation>> iterator = allConversations.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EMConversation> item = iterator.next();
            String username = item.getKey();
            String kefuid = AppSPUtils.getValueFromPrefrences("kefuid", "");
            String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
            if (username.equals(kefuid) || username.equals(currentusername)) {
                iterator.remove();
            }
        }
        /**
         * lastMsgTime will change if there is new message during sorting
         * so use synchronized to make sure timestamp of last message won't change.
         */
        synchronized (allConversations) {
            for (Map.Entry<String, EMConversation> conversation : allConversations.entrySet()) {
                // Reserved placeholder keys are skipped.
                if (!conversation.getKey().equals("item_new_friends")
                        && !conversation.getKey().equals("item_groups")
                        && !conversation.getKey().equals("item_chatroom")
                        && !conversation.getKey().equals("item_robots")) {
                    // Conversations with no loaded messages have no last message to time, so they
                    // are skipped.
                    if (conversation.getValue().getAllMessages().size() != 0) {
                        sortList.add(new Pair<Long, EMConversation>(conversation.getValue().getLastMessage().getMsgTime(), conversation.getValue()));
                    }
                }
            }
        }
        try {
            // A sort failure is only logged, and the list then keeps its unsorted order.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            // Game groups are dropped here, before the list feeds getFriendAndGroups.
            if (!DxUserMethod.isGameGroups(sortItem.second.conversationId())) {
                list.add(sortItem.second);
            }
        }

        contactList.addAll(list);
    }

    private void getGroupAndFriend() {
        friendAndGroup_all.clear();
        // This local map shadows the contactList field; the field is not touched here.
        Map<String, EaseUser> contactList = DemoHelper.getInstance().getFriendsList();// 获取当前登录用户的联系人
        List<EMGroup> groups = EMClient.getInstance().groupManager().getAllGroups();

        // Friends are added first in map iteration order, and groups follow.
        for (Map.Entry<String, EaseUser> item : contactList.entrySet()) {
            EaseUser user = item.getValue();
            FriendAndGroup temp = new FriendAndGroup();
            temp.id = user.getUsername();
            temp.isGroup = false;
            temp.name = user.getNickname();
            friendAndGroup_all.add(temp);
        }
        for (int i = 0; i < groups.size(); i++) {
            EMGroup tempconversation = groups.get(i);
            FriendAndGroup temp = new FriendAndGroup();
            // The entry is created for every group but added only when the group is not a game
            // group.
            if (!DemoHelper.getInstance().isGame(tempconversation.getGroupId())) {
                temp.id = tempconversation.getGroupId();
                temp.isGroup = true;
                temp.name = tempconversation.getGroupName();
                friendAndGroup_all.add(temp);
            }
        }

    }

    /**
     * 会话列表中通讯号问题处理
     */
    private void clearSystemCode() {
        // Each of the three lists is filtered the same way: an id of at most six characters that
        // parses as an int in 100000..100030 inclusive is removed. For example "100005" is
        // removed, "100031" and "1000050" (seven characters) are kept, and "abc" is skipped by the
        // NumberFormatException catch.
        List<EMConversation> tempDelconversation = new ArrayList<EMConversation>();
        for (EMConversation tempconversation : contactList) {
            String tempId = tempconversation.conversationId();
            if (tempId.length() <= 6) {
                int temp;
                try {
                    temp = Integer.parseInt(tempId);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (temp >= 100000 && temp <= 100030) {
                    tempDelconversation.add(tempconversation);
                }
            }
        }
        // Removal happens in a second pass because removing while iterating with for-each would
        // throw ConcurrentModificationException.
        for (EMConversation delconversation : tempDelconversation) {
            contactList.remove(delconversation);
        }

        // friendAndGroups was built before contactList was filtered, so it needs its own pass.
        List<FriendAndGroup> delfriendAndGroups = new ArrayList<FriendAndGroup>();
        for (FriendAndGroup friendAndGroup : friendAndGroups) {
            String tempId = friendAndGroup.id;
            if (tempId.length() <= 6) {
                int temp;
                try {
                    temp = Integer.parseInt(tempId);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (temp >= 100000 && temp <= 100030) {
                    delfriendAndGroups.add(friendAndGroup);
                }
            }
        }
        for (FriendAndGroup delfriendAndGroup : delfriendAndGroups) {
            friendAndGroups.remove(delfriendAndGroup);
        }

        // The full list is filtered too, so the ids also disappear from results shown while
        // searching.
        List<FriendAndGroup> delfriendAndGroupAll = new ArrayList<FriendAndGroup>();
        for (FriendAndGroup friendAndGroup : friendAndGroup_all) {
            String tempId = friendAndGroup.id;
            if (tempId.length() <= 6) {
                int temp;
                try {
                    temp = Integer.parseInt(tempId);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (temp >= 100000 && temp <= 100030) {
                    delfriendAndGroupAll.add(friendAndGroup);
                }
            }
        }
        for (FriendAndGroup delfriendAndGroupA : delfriendAndGroupAll) {
            friendAndGroup_all.remove(delfriendAndGroupA);
        }
    }

    /**
     * sort conversations according time stamp of last message
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Descending by last-message time: for 200 and 100, compare(100-pair, 200-pair) returns 1,
        // so the conversation at 200 comes first. Equal times return 0, and because
        // Collections.sort is stable their previous order is kept.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) return 0;
                else if (con2.first > con1.first) {
                    return 1;
                } else return -1;
            }

        });
    }

}
