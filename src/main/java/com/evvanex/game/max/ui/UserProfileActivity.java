/*
 * Shows another user's profile and lets the signed-in user open a chat, send a friend request or
 * set a remark name for them. onCreate reads the target username and where the screen was opened
 * from out of the intent, and initView binds the views and keeps them hidden.
 * getNewUserInfoFromServer then requests the profile, and its success callback reveals the views,
 * stores the contact, runs initData to pick which rows apply, and fills in the friend and group
 * sources through updateSrc. A click goes to chat, to addContact (which reports the friend source
 * through addFrdSrcToServer on success), or to the remark dialog, whose save goes through
 * requstSetRemarkName and then saveRemarkNameToDB; isUpdRemark carries a saved remark into the
 * result returned on leaving.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.EditDialog;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.db.UserDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    private DxTitleBar easeTitleBar;
    private EaseImageView headAvatar;
    private RelativeLayout rl_addContactOrSendMsg, rl_setRemarkName;
    private TextView tv_remarkName;
    private TextView tv_nikeName;
    private TextView tv_dxAccount;
    private TextView tv_addContact;
    private TextView tv_sendMsg;
    private ProgressDialog progressDialog;

    private String username;
    /**
     * A value of 2 means the profile was opened from a group, and friendSrcExt is then used as the
     * group id for the local group lookup and for the "group" request parameter.
     */
    private int intFrom;
    private String friendSrcExt;
    /**
     * Zero means there is no friend source to report, and addFrdSrcToServer then returns without
     * sending anything.
     */
    private int friendSrcType;
    private RelativeLayout rl_friend_src, rl_group_src;
    private TextView tx_friend_src, tx_group_src;
    /**
     * Inflated once with no parent and reused as the content view of every remark dialog, so its
     * EditText keeps its watcher and text between openings.
     */
    LinearLayout mEditLayout;
    private EditText mEditText;
    /**
     * Maximum remark length that the dialog's text watcher lets stand.
     */
    private int num = 15;//输入字数控制
    /**
     * Blocks a second save while a remark request is in flight; the save button clears it before
     * posting and the request callback's isClick hook sets it back.
     */
    private boolean isClick = true;
    /**
     * Set only after the server accepts a remark; pressBack turns it into RESULT_OK so the caller
     * can tell the remark changed.
     */
    private boolean isUpdRemark = false;
    /**
     * Kept so that reopening the dialog can remove the previous watcher from the shared EditText
     * before adding a new one, instead of stacking them.
     */
    private TextWatcher mRemarkWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_user_profile);
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        // Defaults to 0 when the extra is missing, which is treated the same as any source other
        // than a group.
        intFrom = intent.getIntExtra("intFrom", 0);
        friendSrcType = intent.getIntExtra("friendSrcType", 0);
        friendSrcExt = intent.getStringExtra("friendSrcExt");
        initView();
    }

    private void initView() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        easeTitleBar = (DxTitleBar) findViewById(R.id.title_bar);
        easeTitleBar.setTitle("个人资料");
        // Both exit paths call pressBack before finishing so the result is already set when the
        // activity closes.
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBack();
                finish();
            }
        });
        mEditLayout = (LinearLayout) inflater.inflate(R.layout.edit_layout, null);
        mEditText = (EditText) mEditLayout.findViewById(R.id.editText);

        headAvatar = (EaseImageView) findViewById(R.id.user_head_avatar);
        tv_nikeName = (TextView) findViewById(R.id.tv_nikeName);
        tv_remarkName = (TextView) findViewById(R.id.tv_remarkName);
        tv_dxAccount = (TextView) findViewById(R.id.tv_dxAccount);
        tv_addContact = (TextView) findViewById(R.id.tv_addContact);
        tv_sendMsg = (TextView) findViewById(R.id.tv_sendMsg);
        rl_friend_src = (RelativeLayout) findViewById(R.id.rl_friend_src);
        rl_group_src = (RelativeLayout) findViewById(R.id.rl_group_src);
        tx_friend_src = (TextView) findViewById(R.id.tx_friend_src);
        tx_group_src = (TextView) findViewById(R.id.tx_group_src);
        rl_addContactOrSendMsg = (RelativeLayout) findViewById(R.id.rl_addContactOrSendMsg);
        rl_setRemarkName = (RelativeLayout) findViewById(R.id.rl_setRemarkName);
        rl_addContactOrSendMsg.setOnClickListener(this);
        rl_setRemarkName.setOnClickListener(this);

        // Everything stays invisible until the profile response arrives; with a null username no
        // request is made and the screen stays empty.
        hideViews();
        //get user info
        if (username != null) {
            getNewUserInfoFromServer();
        }
    }

    private void hideViews() {
        mEditLayout.setVisibility(View.INVISIBLE);
        headAvatar.setVisibility(View.INVISIBLE);
        tv_nikeName.setVisibility(View.INVISIBLE);
        tv_remarkName.setVisibility(View.INVISIBLE);
        tv_dxAccount.setVisibility(View.INVISIBLE);
        tv_addContact.setVisibility(View.INVISIBLE);
        tv_sendMsg.setVisibility(View.INVISIBLE);
        rl_friend_src.setVisibility(View.INVISIBLE);
        rl_group_src.setVisibility(View.INVISIBLE);
        rl_addContactOrSendMsg.setVisibility(View.INVISIBLE);
        rl_setRemarkName.setVisibility(View.INVISIBLE);

    }

    private void showViews() {
        mEditLayout.setVisibility(View.VISIBLE);
        headAvatar.setVisibility(View.VISIBLE);
        tv_nikeName.setVisibility(View.VISIBLE);
        tv_remarkName.setVisibility(View.VISIBLE);
        tv_dxAccount.setVisibility(View.VISIBLE);
        tv_addContact.setVisibility(View.VISIBLE);
        tv_sendMsg.setVisibility(View.VISIBLE);
        rl_friend_src.setVisibility(View.VISIBLE);
        rl_group_src.setVisibility(View.VISIBLE);
        rl_addContactOrSendMsg.setVisibility(View.VISIBLE);
        rl_setRemarkName.setVisibility(View.VISIBLE);

    }

    /**
     * Decides which rows apply after the profile loads. The group source row is hidden unless the
     * screen came from a group; inside a group it is hidden when the viewed user owns the group,
     * or when the current user is neither owner nor admin, and it stays as showViews left it when
     * the group is not found locally. The viewed user counts as a friend only when it is not the
     * current user and is in the friends map, so opening one's own profile shows the add-contact
     * label.
     */
    private void initData() {


        if (intFrom != 2) {
            rl_group_src.setVisibility(View.GONE);
        } else {
            //判断是不是本人加的
            EMGroup mGroup = EMClient.getInstance().groupManager().getGroup(friendSrcExt);
            if (mGroup != null && username != null) {

                String owner = mGroup.getOwner();
                List<String> adminList = mGroup.getAdminList();
                // The current user's id comes from preferences, defaulting to an empty string, and
                // is compared with the owner and admin list.
                String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
                if (username.equals(owner)) {
                    //好友自己加入的，不显示
                    rl_group_src.setVisibility(View.GONE);
                } else if (!currentusername.equals(owner)) {
                    //判断如果是不是群主，
                    if (!adminList.contains(currentusername)) {
                        //判断如果是不是管理员
                        rl_group_src.setVisibility(View.GONE);
                    }
                    //群来源：本人是管理员或群主可见

                }
            }
        }
        if (username != null) {
            Map<String, EaseUser> friendsList = DemoHelper.getInstance().getFriendsList();
            if (!username.equals(EMClient.getInstance().getCurrentUser()) && friendsList.containsKey(username)) {
                tv_addContact.setVisibility(View.GONE);
                tv_sendMsg.setVisibility(View.VISIBLE);
                rl_setRemarkName.setVisibility(View.VISIBLE);
            } else {
                tv_addContact.setVisibility(View.VISIBLE);
                tv_sendMsg.setVisibility(View.GONE);
                rl_friend_src.setVisibility(View.GONE);
            }

            // Avatar, original nickname and display name are looked up by username, so they
            // reflect whatever contact data onback_true saved just before.
            EaseUserUtils.setUserAvatar(getCurrentActivity(), username, headAvatar);
            EaseUserUtils.setUserOriginalNike(username, tv_nikeName);
            EaseUserUtils.setUserNick(username, tv_remarkName);
            tv_dxAccount.setText(username);

        }
    }

    /**
     * An empty group source while the screen came from a group is replaced by a key naming the
     * group owner, so the row still says where the user came from. For an owner "u1" the key
     * becomes {"type":2,"ext":u1}, and SrcTypeHelper turns it into the shown text; the text set
     * last always comes from the final value of _groupSrc.
     */
    private void updateSrc(String friendSrc, String groupSrc) {
        String _groupSrc = groupSrc;
        if ("".equals(_groupSrc)) {

            //没有群来源时，用群主作为来源
            if (intFrom == 2) {
                EMGroup mGroup = EMClient.getInstance().groupManager().getGroup(friendSrcExt);
                if (mGroup != null) {
                    String owner = mGroup.getOwner();
                    _groupSrc = "{\"type\":2,\"ext\":" + owner + "}";
                    tx_group_src.setText(SrcTypeHelper.getGroupSrcDescByKey(_groupSrc));
                }
            }
        }

        tx_group_src.setText(SrcTypeHelper.getGroupSrcDescByKey(_groupSrc));
        tx_friend_src.setText(SrcTypeHelper.getFriendSrcDescByKey(friendSrc));

    }

    @Override
    public void onBackPressed() {
        pressBack();
        super.onBackPressed();
    }

    /**
     * Sets RESULT_OK only when a remark was saved; otherwise the result is left as it was.
     */
    private void pressBack() {
        if (isUpdRemark) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_addContactOrSendMsg:
                // The action follows what initData displayed: a visible send-message label means
                // the user is a friend, so the row opens the chat.
                if (tv_sendMsg.getVisibility() == View.VISIBLE) {
                    // it is my friend
                    startActivity(new Intent(getCurrentActivity(), ChatActivity.class).putExtra("userId", username));
                } else {
                    // it is not friend
                    addContact();
                }
                break;
            case R.id.rl_setRemarkName:
                //弹出EditDialog对话框给用户进行编辑
                showSetRemarkNameDialog();
                break;
        }

    }


    /**
     * Shows a progress dialog that a touch outside cannot dismiss, sends the friend request on a
     * new thread, and brings every view change back with runOnUiThread. On success the label
     * changes and the row is disabled so the same request is not sent twice.
     */
    private void addContact() {

        progressDialog = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {

                try {
                    //demo use a hardcode reason here, you need let user to input if you like
                    String s = getResources().getString(R.string.Add_a_friend);
                    // The request message is a fixed string resource; the SDK call reports failure
                    // by throwing, which leads to the catch branch.
                    EMClient.getInstance().contactManager().addContact(username, s);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_addContact.setText("已发送");
                            rl_addContactOrSendMsg.setEnabled(false);
                            progressDialog.dismiss();
                            String s1 = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
                            // The friend source is reported only after the request went through,
                            // and this runs on the UI thread.
                            addFrdSrcToServer();
                        }
                    });
                } catch (final Exception e) {
                    // On failure the row keeps its label and stays enabled so the request can be
                    // sent again, and addFrdSrcToServer() runs only on success.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            rl_addContactOrSendMsg.setEnabled(true);
                            progressDialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            Toast.makeText(getApplicationContext(), "请求添加好友失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fills the editor with the current remark, trimmed, and swaps in a fresh watcher that keeps
     * the text within num characters. With num at 15 and the cursor at the end, typing a 16th
     * character makes afterTextChanged delete the range 15 to 16, leaving 15 characters.
     */
    private void showSetRemarkNameDialog() {
        mEditText.setText(tv_remarkName.getText().toString().trim());
        if (mRemarkWatcher != null) {
            mEditText.removeTextChangedListener(mRemarkWatcher);
        }
        mEditText.addTextChangedListener(mRemarkWatcher = new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = num;
                s.length();
                selectionStart = mEditText.getSelectionStart();
                selectionEnd = mEditText.getSelectionEnd();
                if (lastText.length() > UserProfileActivity.this.num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    mEditText.setText(s);
                }
                // setText resets the cursor, so it is moved to the end after every change.
                mEditText.setSelection(s.length());
            }
        });
        new EditDialog(getCurrentActivity())
                .setTitle("设置备注名称")
                .setCancelable(false)
                .setView(mEditLayout)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty remark is posted only while isClick allows it. An empty one
                        // falls back to the friend's nickname, or to the username when the
                        // nickname is empty or null; it is shown at once and posted. For a user
                        // not in the friends map nothing happens.
                        String remarkName = mEditText.getText().toString();

                        //判断备注名称是否为空，为空的话就默认用昵称
                        if (!TextUtils.isEmpty(remarkName)) {

                            //避免重复点击
                            if (isClick) {
                                isClick = false;
                                requstSetRemarkName(remarkName);
                            } else {
                                return;
                            }

                        } else {
                            Map<String, EaseUser> friendsList = DemoHelper.getInstance().getFriendsList();
                            if (friendsList.containsKey(username)) {
                                EaseUser user = friendsList.get(username);
                                // For example, a nickname of "" and a username of "abc" give the
                                // remark "abc".
                                remarkName = ("".equals(user.getNickname()) || user.getNickname() == null) ? user.getUsername() : user.getNickname();
                                tv_remarkName.setText(remarkName);
                                requstSetRemarkName(remarkName);
                            }
                        }
                    }
                })
                .builder()
                .show();
    }


    /**
     * 从服务器获取用户资料
     */
    private void getNewUserInfoFromServer() {
        // The user id and token come from preferences, and each piece after the first carries its
        // own "&" separator. The group id is added only when the screen came from a group.
        List<String> getHeadPheoto_list = new ArrayList<>();
        getHeadPheoto_list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        getHeadPheoto_list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        getHeadPheoto_list.add("&uid=" + username);
        if (intFrom == 2) {
            getHeadPheoto_list.add("&group=" + friendSrcExt);
        }
        HttpClientCall_Back headphoto_httpbackcall = new HttpClientCall_Back("/user/headimg", getHeadPheoto_list,
                new CallBackListener() {
                    @Override
                    public void isClick() {

                    }

                    @Override
                    public void onback_true(HttpBackType type) {
                        // The views are revealed on any successful response, before the data
                        // check, so a response without data leaves them showing without filled
                        // values.
                        showViews();
                        EaseUser userInfo = new EaseUser(username);
                        if (type.data == null) {
                            return;
                        }
                        try {
                            String nickname = type.data.getString("nickname");
                            String headimgurl = type.data.getString("headimgurl");
                            String remarkname = type.data.getString("remark");
                            // The literal string "null" marks a missing field in the response; the
                            // contact is saved locally only when both nickname and avatar URL are
                            // present. This runs before initData, whose display calls look the
                            // user up by username.
                            if (!"null".equals(nickname) && !"null".equals(headimgurl)) {
                                EaseUI.getInstance().getEaseSaveContactProvider()
                                        .easeSaveUserToContact(username, nickname, headimgurl, remarkname);
                            }

                            //init data
                            initData();
                            //好友从哪里来
                            String friendSrc = "null".equals(type.data.getString("frd_src")) ? ""
                                    : type.data.getString("frd_src");
                            String groupSrc = "null".equals(type.data.getString("grp_src")) ? ""
                                    : type.data.getString("grp_src");

                            updateSrc(friendSrc, groupSrc);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onback_error(final HttpBackType data) {
                        Activity activity = UserProfileActivity.this;
                        if (activity != null) {
                            // The toast is posted to the UI thread so it can be shown even if the
                            // callback runs on another thread.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(UserProfileActivity.this, data.msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
        headphoto_httpbackcall.get();
    }

    /**
     * 用户与用户主动建立好友关系，告诉服务器，好友自己所在的源
     */
    private void addFrdSrcToServer() {
        // Returns without reporting when there is no source type or no target user. Authentication
        // goes in the query pieces, and the source type, friend id and optional extension go in
        // the form body; a successful reply is ignored and an error is toasted.
        if (friendSrcType == 0) return;
        if (username == null) return;
        List<String> addFrdSrc_list = new ArrayList<>();
        addFrdSrc_list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        addFrdSrc_list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", String.valueOf(friendSrcType));
        builder.add("frdid", username);
        if (friendSrcExt != null) {
            builder.add("ext", friendSrcExt);
        }

        HttpClientCall_Back httpClientCall_back = new HttpClientCall_Back("/user/addFrdSrc",
                addFrdSrc_list,
                new CallBackListener() {
                    @Override
                    public void isClick() {

                    }

                    @Override
                    public void onback_true(HttpBackType type) {

                    }

                    @Override
                    public void onback_error(HttpBackType data) {
                        Toast.makeText(UserProfileActivity.this, data.msg, Toast.LENGTH_SHORT).show();

                    }
                });
        httpClientCall_back.post(builder);

    }

    /**
     * 上传备注名到服务器
     *
     * @param remarkName
     */
    private void requstSetRemarkName(final String remarkName) {
        // This local username is the current user and hides the field; the profile's user is
        // reached through this.username for the "other" parameter.
        final String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> valueParams = new ArrayList<>();
        valueParams.add("userid=" + username);
        valueParams.add("&token=" + currenttoken);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("other", this.username);
        builder.add("nickname", remarkName);
        // A reply of "ok" counts as success and updates the label, the local database and
        // isUpdRemark. Error replies are ignored, and the isClick hook re-enables the save button.
        HttpClientCall_Back http_back = new HttpClientCall_Back(this, "/user/addUserRemark", valueParams, true, new CallBackListener() {
            @Override
            public void onback_error(HttpBackType data) {
            }

            @Override
            public void onback_true(HttpBackType type) {
                if ("ok".equals(type.msg)) {
                    tv_remarkName.setText(remarkName);
                    //更新到数据库
                    saveRemarkNameToDB(remarkName);
                    isUpdRemark = true;

                }
            }

            @Override
            public void isClick() {
                isClick = true;
            }
        });
        http_back.post(builder);
    }

    /**
     * 首字母
     */
    private String getInitialLetter(String username) {
        String letter = "#";
        // 判断是不是数字
        boolean isDigit = Character.isDigit(username.charAt(0));
        if (!isDigit) {
            //不是数字
            letter = ((HanziToPinyin.Token) HanziToPinyin.getInstance()
                    .get(username.substring(0, 1)).get(0)).target
                    .substring(0, 1).toUpperCase();
            // The letter is lowercased only for the range check; the uppercase letter is what gets
            // returned.
            char header = letter.toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                letter = "#";
            }


        }
        return letter;
    }

    /**
     * Writes the new remark to the cached contact, so its index letter follows the remark, and to
     * the database; nothing is saved when the profile user is not in the contact map. When the
     * user is a friend, the friend table and the in-memory friends map get the same object as
     * well.
     */
    private void saveRemarkNameToDB(String remarkName) {
        UserDao dao = new UserDao(getCurrentActivity());
        Map<String, EaseUser> contactList = DemoHelper.getInstance().getContactList();
        Map<String, EaseUser> friendsList = DemoHelper.getInstance().getFriendsList();
        if (contactList.containsKey(username)) {
            EaseUser user = contactList.get(username);
            // A non-empty existing remark leads to update calls, and otherwise the contact is
            // written with the save calls.
            if (!TextUtils.isEmpty(user.getRemarkName()) && user.getRemarkName() != null) {
                //修改备注名称
                user.setInitialLetter(getInitialLetter(remarkName));
                user.setRemarkName(remarkName);
                dao.updateContact(user);
                if (user.getIsfriend()) {
                    dao.updateFriend(user);
                    friendsList.put(user.getUsername(), user);
                }
            } else {
                //设置备注名称
                user.setRemarkName(remarkName);
                user.setInitialLetter(getInitialLetter(remarkName));
                dao.saveContact(user);
                if (user.getIsfriend()) {

                    dao.saveFriend(user);
                    friendsList.put(user.getUsername(), user);
                }
            }
        }
    }

}
