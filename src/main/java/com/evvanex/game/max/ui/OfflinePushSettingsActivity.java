/*
 * Lists the user's groups, each with a switch, and toggles do-not-disturb when a row is tapped.
 * The list is filled first from the groups known locally. It is replaced by the server's
 * joined-group list if that fetch succeeds. isNoPush reads the setting from the conversation's ext
 * field when a conversation exists, and from the model's disabled-group list otherwise. setNoPush
 * writes the ext field when there is a conversation and always rewrites the disabled list. Every
 * row's switch is redrawn from isNoPush.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.DemoModel;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.utils.ConversationExtFieldUtils;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 群消息设置: a do-not-disturb switch for each joined group. The setting is kept where the app
 * reads it: in the group conversation's ext field when the conversation exists, and always in the
 * list of disabled groups (which a new conversation takes its setting from).
 */
public class OfflinePushSettingsActivity extends BaseActivity {
    /**
     * Read by the adapter and the click handler. It is only ever refilled in place by showGroups.
     */
    private final List<EMGroup> groups = new ArrayList<>();
    private GroupAdapter adapter;
    private TextView emptyView;
    private DemoModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_push_settings);
        model = DemoHelper.getInstance().getModel();
        DxTitleBar titleBar = (DxTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String groupId = groups.get(position).getGroupId();
                // Flips whatever isNoPush currently reports for the tapped group.
                setNoPush(groupId, !isNoPush(groupId));
                // Redraws the rows so the switch reflects the new value read back through
                // isNoPush.
                adapter.notifyDataSetChanged();
            }
        });
        // Shows the local groups at once, so the screen is not empty while the server call runs.
        showGroups(EMClient.getInstance().groupManager().getAllGroups());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network call on a worker thread. If it throws, the local list stays on
                    // screen.
                    final List<EMGroup> fresh = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread because showGroups touches the adapter and
                            // views.
                            showGroups(fresh);
                        }
                    });
                } catch (HyphenateException e) {
                    // A failure is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showGroups(List<EMGroup> list) {
        // Refills the same list object the adapter reads, instead of swapping references.
        groups.clear();
        groups.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<String> disabledGroups() {
        List<String> list = model.getDisabledGroups();
        // A null from the model becomes an empty list, so callers can add and remove entries. That
        // new list is kept only if setNoPush writes it back.
        return list == null ? new ArrayList<String>() : list;
    }

    private boolean isNoPush(String groupId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        if (conversation != null) {
            // When a conversation exists, its ext field alone decides the result. The setting is
            // on only when the stored value equals noPush.openPush.
            return ConversationExtFieldUtils.noPush.openPush.toString().equals(ConversationExtFieldUtils.getNoPush(conversation));
        }
        // Without a conversation, the group counts as do-not-disturb when its id is in the
        // disabled list.
        return disabledGroups().contains(groupId);
    }

    private void setNoPush(String groupId, boolean noPush) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        // With no conversation yet, only the list below is updated. A conversation created later
        // has no ext value to read from.
        if (conversation != null) {
            if (noPush) {
                ConversationExtFieldUtils.openNoPush(conversation);
            } else {
                ConversationExtFieldUtils.closeNoPush(conversation);
            }
        }
        List<String> list = disabledGroups();
        // Removing before adding leaves at most one entry per id from this call. Turning the
        // setting on twice still stores the id once.
        list.remove(groupId);
        if (noPush) {
            list.add(groupId);
        }
        // Writes the whole list back, for both turning the setting on and turning it off.
        model.insterDisabledGroups(list);
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public EMGroup getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id of their own, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(OfflinePushSettingsActivity.this).inflate(R.layout.core_row_group_push, parent, false);
            }
            EMGroup group = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getGroupName());
            EaseSwitchButton switchButton = (EaseSwitchButton) convertView.findViewById(R.id.switch_no_push);
            // Set on every call, because a recycled row still holds the previous group's switch
            // state.
            if (isNoPush(group.getGroupId())) {
                switchButton.openSwitch();
            } else {
                switchButton.closeSwitch();
            }
            return convertView;
        }
    }
}
