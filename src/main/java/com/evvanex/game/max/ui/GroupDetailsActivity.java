/*
 * groupId from the intent is the only key kept. onResume and onClick each look the group up again
 * in the local group manager, so they see its current owner and mute list. onResume shows the
 * take-red row only to the group's owner, and onClick closes the screen when the group is not
 * found. Only the members screen is started for a result. Its isRemoved answer is passed back and
 * this screen closes.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

/**
 * 群聊信息: opened from the group chat's title bar (extra "groupId"); each row starts one of the
 * group's screens with the extras it reads. A result from the members screen (isRemoved) goes back
 * to the chat.
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only for the members screen, the one child whose answer is read.
     */
    private static final int REQUEST_CODE_MEMBERS = 1;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        groupId = getIntent().getStringExtra("groupId");
        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("群聊信息");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each id here shares this activity as its listener and must also appear in onClick's
        // switch.
        int[] rows = {R.id.tv_members, R.id.tv_group_code, R.id.tv_admins, R.id.tv_mute_list, R.id.tv_robots, R.id.tv_take_red, R.id.tv_push};
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // Checked on every resume, so a change of owner made while another screen was on top shows
        // when the user returns; a group not found hides the row.
        boolean owner = group != null && EMClient.getInstance().getCurrentUser().equals(group.getOwner());
        findViewById(R.id.tv_take_red).setVisibility(owner ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // Looking the group up on each click means a group no longer in the local group manager
        // closes this screen instead of opening a child screen for it.
        if (group == null) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_members:
                // The conversation is handed over through a static setter rather than an extra,
                // and it is set before the screen is started.
                GroupDetailsMembersActivity.setConversation(EMClient.getInstance().chatManager().getConversation(groupId));
                startActivityForResult(new Intent(this, GroupDetailsMembersActivity.class).putExtra("groupId", groupId), REQUEST_CODE_MEMBERS);
                break;
            case R.id.tv_group_code:
                startActivity(new Intent(this, GroupCodeActivity.class).putExtra("groupId", groupId));
                break;
            case R.id.tv_admins:
                startActivity(new Intent(this, GroupAdminsActivity.class).putExtra("groupId", groupId));
                break;
            case R.id.tv_mute_list:
                // The mute list is copied into a new ArrayList at click time; the child screen
                // gets these ids rather than groupId.
                startActivity(new Intent(this, GroupMuteListActivity.class)
                        .putStringArrayListExtra("GroupMuteList", new ArrayList<>(group.getMuteList())));
                break;
            case R.id.tv_robots:
                startActivity(new Intent(this, GroupRobotListActivity.class).putExtra("groupId", groupId));
                break;
            case R.id.tv_take_red:
                // The owner id goes along with groupId. This row is reachable only when onResume
                // found the current user to be the owner.
                startActivity(new Intent(this, GroupOwnerTakeRedActivity.class).putExtra("groupId", groupId)
                        .putExtra("ownerId", group.getOwner()));
                break;
            case R.id.tv_push:
                startActivity(new Intent(this, OfflinePushSettingsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or isRemoved being false, leaves this screen open; otherwise the whole
        // data intent is forwarded with RESULT_OK.
        if (requestCode == REQUEST_CODE_MEMBERS && data != null && data.getBooleanExtra("isRemoved", false)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
