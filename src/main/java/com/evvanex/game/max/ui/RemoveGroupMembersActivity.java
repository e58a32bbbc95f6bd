package com.evvanex.game.max.ui;

import android.content.Intent;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 移除群成员: the members of the group ("groupId") the user may remove (the owner: admins and
 * members; an admin: plain members). "确定" returns the ticked ids as "deletemembers" (String[]).
 */
public class RemoveGroupMembersActivity extends GroupPickContactsActivity {

    @Override
    protected String getPickTitle() {
        return "移除群成员";
    }

    @Override
    protected String getEmptyText() {
        return "没有可以移除的成员";
    }

    @Override
    protected Collection<String> loadUserIds() throws HyphenateException {
        EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
        List<String> ids = new ArrayList<>(group.getMembers());
        if (EMClient.getInstance().getCurrentUser().equals(group.getOwner())) {
            ids.addAll(group.getAdminList());
        }
        return ids;
    }

    @Override
    protected void onConfirm(List<String> picked) {
        if (picked.isEmpty()) {
            Toast.makeText(this, "请选择要移除的成员", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("deletemembers", picked.toArray(new String[picked.size()])));
        finish();
    }
}
