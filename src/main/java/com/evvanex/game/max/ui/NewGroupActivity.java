/*
 * Reuses the contact picker to choose friends for a new group, showing the name box and
 * relabelling the confirm button. On confirm it settles the group name: the typed name, or one
 * built from the user's nickname and up to three picked names. It then creates a private group
 * whose members can invite, on a background thread behind a progress dialog. On success it records
 * the invitation source, opens the group chat and closes. On failure it shows the error and stays
 * open so the user can retry.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.adorkable.iosdialog.ProgressDialog;
import com.evvanex.game.max.DemoHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 发起群聊: a name and friends to start a group with. The group is made with the user as owner and
 * the ticked friends invited (members may invite others); the invitations are recorded as the
 * members' source, and the new group's chat opens. Without a name the group is named after its
 * first members.
 */
public class NewGroupActivity extends GroupPickContactsActivity {
    /**
     * The derived default name is cut to this many chars. A typed name is not cut here.
     */
    private static final int MAX_NAME_LENGTH = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that it replaces the label the parent set.
        titleBar.setRightView("创建");
        groupNameView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getPickTitle() {
        return "发起群聊";
    }

    @Override
    protected String getEmptyText() {
        return "还没有好友，先去添加朋友吧";
    }

    @Override
    protected Collection<String> loadUserIds() {
        // Skips the parent's group lookup, so nothing is fixed and every friend can be ticked.
        return new ArrayList<>(DemoHelper.getInstance().getFriendsList().keySet());
    }

    @Override
    protected void onConfirm(final List<String> picked) {
        if (picked.isEmpty()) {
            Toast.makeText(this, "请选择群成员", Toast.LENGTH_SHORT).show();
            return;
        }
        String typed = groupNameView.getText().toString().trim();
        // A name that is blank after trimming falls back to the derived name.
        final String name = TextUtils.isEmpty(typed) ? defaultName(picked) : typed;
        // Copied to an array on the UI thread, before the worker thread starts, so later taps
        // cannot change it.
        final String[] members = picked.toArray(new String[picked.size()]);
        final ProgressDialog progressDialog = new ProgressDialog(this, "正在创建群聊...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMGroupOptions option = new EMGroupOptions();
                // Creates a private group in which members may invite others. New invitations need
                // confirmation.
                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
                option.inviteNeedConfirm = true;
                try {
                    // Blocking server call, with an empty description and invitation reason. It
                    // throws HyphenateException on failure, which goes to the catch below.
                    final EMGroup group = EMClient.getInstance().groupManager().createGroup(name, "", members, "", option);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // The members' source is recorded only after the group exists, because
                            // it needs the new group id.
                            SrcTypeHelper.addGroupSrcToServer(NewGroupActivity.this, SrcTypeHelper.GroupSrc_Invition,
                                    DxUserMethod.StringsToStr_usrID(members), group.getGroupId(),
                                    EMClient.getInstance().getCurrentUser(), null);
                            // Opens the group's chat, passing the new group id as "userId".
                            startActivity(new Intent(NewGroupActivity.this, ChatActivity.class)
                                    .putExtra("chatType", 2)
                                    .putExtra("userId", group.getGroupId()));
                            // Closing the picker means Back from the chat does not return to it.
                            finish();
                        }
                    });
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // The dialog is dismissed and the screen stays open, so the picks
                            // survive for another try.
                            Toast.makeText(NewGroupActivity.this, "创建群聊失败: " + e.getDescription(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The user's nickname and the first members' names, e.g. "小明、小红、小刚".
     */
    private String defaultName(List<String> picked) {
        // Starts from the nickname saved in preferences. The current user id is passed as the
        // fallback value.
        StringBuilder name = new StringBuilder(AppSPUtils.getValueFromPrefrences("user_nike", EMClient.getInstance().getCurrentUser()));
        // At most three picked names are joined with '、', so picking five people still names only
        // the first three.
        for (int i = 0; i < picked.size() && i < 3; i++) {
            name.append('、').append(EaseUserUtils.getCanUserName(picked.get(i)));
        }
        // For example, a 34-char result keeps its first 30 chars. A shorter one is returned as is.
        return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name.toString();
    }
}
