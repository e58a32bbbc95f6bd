/*
 * Lets the user tick people from a list that is loaded on a background thread, then hands the
 * ticked ids to onConfirm. onCreate wires up the title bar, the search box and the list, and then
 * calls loadUsers. loadUsers runs loadUserIds off the UI thread, turns the ids into EaseUser rows
 * sorted by initial letter, and installs a PickAdapter back on the UI thread. The selected list
 * and the fixedMembers set are shared by the tap handler, getView and confirm. Fixed ids are drawn
 * ticked and disabled and ignore taps. Any other tap toggles the id in selected. Subclasses
 * override the title, the empty text, the id source and the confirm action.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 邀请好友进群: the friends by initial letter, those already in the group ("groupId") ticked and
 * fixed. "确定" returns the newly ticked ids as "newmembers" (String[]). Also the base of the
 * other pickers of ids (removing members, a new group's members).
 */
public class GroupPickContactsActivity extends BaseActivity {
    /**
     * Protected so that a subclass can change it after super.onCreate returns. NewGroupActivity
     * replaces the right-hand button text that is set below.
     */
    protected DxTitleBar titleBar;
    /**
     * Looked up here, but this class never changes its visibility or reads it. NewGroupActivity
     * makes it visible and takes the typed group name from it.
     */
    protected EditText groupNameView;
    /**
     * Null when the intent has no "groupId" extra. In that case the default loadUserIds fixes no
     * one.
     */
    protected String groupId;
    /** ticked ids, in the order they were ticked */
    protected final List<String> selected = new ArrayList<>();
    /** ids shown ticked that cannot be changed */
    protected final Set<String> fixedMembers = new HashSet<>();

    private EditText query;
    private ImageButton clearSearch;
    private ListView listView;
    private TextView emptyView;
    /**
     * Stays null until the background load finishes. The search watcher checks for null. The item
     * click handler does not need to, because rows can only be tapped once an adapter is set.
     */
    private PickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_pick_members);
        // Read before loadUsers starts, because the background thread uses it in loadUserIds.
        groupId = getIntent().getStringExtra("groupId");

        titleBar = (DxTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getPickTitle());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set here first. A subclass's onCreate can overwrite the label after calling super.
        titleBar.setRightView("确定");
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Passes a copy, so taps made while onConfirm or a thread it starts is working
                // cannot change the list it received.
                onConfirm(new ArrayList<>(selected));
            }
        });
        groupNameView = (EditText) findViewById(R.id.et_group_name);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.list);
        ((EaseSidebar) findViewById(R.id.sidebar)).setListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this list, so position maps directly to an adapter
                // item.
                String username = adapter.getItem(position).getUsername();
                // Owner, admins and existing members stay ticked and cannot be unticked or
                // re-added.
                if (fixedMembers.contains(username)) {
                    return;
                }
                // remove returns true when the id was ticked, which unticks it. Otherwise the id
                // is appended, so selected keeps tap order. For example, taps on a, b, a leave
                // [b].
                if (!selected.remove(username)) {
                    selected.add(username);
                }
                // Redraws the rows so that getView sets each checkbox again from selected and
                // fixedMembers.
                adapter.notifyDataSetChanged();
            }
        });

        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Text typed before the load finishes is not applied to the list that arrives
                    // later.
                    adapter.getFilter().filter(s);
                }
                clearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // filter and hides this button.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        loadUsers();
    }

    protected String getPickTitle() {
        return "选择联系人";
    }

    protected String getEmptyText() {
        return "还没有可以邀请的好友";
    }

    /**
     * The ids to list (runs off the UI thread): the friends; the group's members become fixed.
     */
    protected Collection<String> loadUserIds() throws HyphenateException {
        // With no group, nothing is fixed and every friend can be ticked.
        if (groupId != null) {
            // This is a blocking server call and can throw HyphenateException, which is why
            // loadUsers calls this method on its own thread.
            EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
            // Owner, admins and members together make up the whole group, so anyone already in it
            // shows as ticked.
            fixedMembers.add(group.getOwner());
            fixedMembers.addAll(group.getAdminList());
            fixedMembers.addAll(group.getMembers());
        }
        // Only friends are listed. A group member who is not a friend is fixed but never shown.
        return new ArrayList<>(DemoHelper.getInstance().getFriendsList().keySet());
    }

    /**
     * Answers the caller with the ticked ids that were not in the group.
     */
    protected void onConfirm(List<String> picked) {
        // Refuses to answer with an empty pick and keeps the screen open.
        if (picked.isEmpty()) {
            Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller receives only the ids the user ticked, because fixed ids are never added to
        // selected.
        setResult(RESULT_OK, new Intent().putExtra("newmembers", picked.toArray(new String[picked.size()])));
        finish();
    }

    private void loadUsers() {
        // Runs on a plain thread because loadUserIds may reach the server. Results come back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<EaseUser> users = new ArrayList<>();
                String error = null;
                try {
                    String me = EMClient.getInstance().getCurrentUser();
                    // The HashSet removes duplicate ids before rows are built, for example an id
                    // returned in both the admin and member lists. Order does not matter here
                    // because the list is sorted next.
                    for (String id : new HashSet<>(loadUserIds())) {
                        // Skips null ids and the signed-in user, so no one can pick themselves.
                        if (id != null && !id.equals(me)) {
                            EaseUser user = EaseUserUtils.getUserInfo(id);
                            // The initial letter must be set before sorting, because the
                            // comparator and the sidebar both rely on it.
                            EaseCommonUtils.setUserInitialLetter(user);
                            users.add(user);
                        }
                    }
                } catch (HyphenateException e) {
                    // If loadUserIds throws, no rows were added yet. The error text is kept for a
                    // toast, and an empty list is still installed, so the empty view appears.
                    error = e.getDescription();
                }
                // Users whose initials match are ordered by shown name. The "#" bucket goes last,
                // and other letters go in string order. For example, initials B, #, A sort to A,
                // B, #.
                Collections.sort(users, new Comparator<EaseUser>() {
                    @Override
                    public int compare(EaseUser lhs, EaseUser rhs) {
                        if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                            return EaseUserUtils.getCanUserName(lhs.getUsername()).compareTo(EaseUserUtils.getCanUserName(rhs.getUsername()));
                        }
                        if ("#".equals(lhs.getInitialLetter())) {
                            return 1;
                        }
                        if ("#".equals(rhs.getInitialLetter())) {
                            return -1;
                        }
                        return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                    }
                });
                // A final copy, so that the anonymous UI-thread Runnable can capture it.
                final String failure = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is already closing, the views are left untouched.
                        if (isFinishing()) {
                            return;
                        }
                        if (failure != null) {
                            Toast.makeText(GroupPickContactsActivity.this, failure, Toast.LENGTH_SHORT).show();
                        }
                        // Builds a fresh adapter over the loaded rows. Nothing is ticked yet
                        // except fixed members.
                        adapter = new PickAdapter(GroupPickContactsActivity.this, users);
                        listView.setAdapter(adapter);
                        emptyView.setText(getEmptyText());
                        // The empty text is shown only when no row survived the loading and
                        // filtering.
                        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Adds a checkbox to the kit's contact row. Its state is read from the activity's selected and
     * fixedMembers.
     */
    private class PickAdapter extends EaseContactAdapter {
        PickAdapter(Context context, List<EaseUser> users) {
            super(context, R.layout.em_row_contact_with_checkbox, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the checkbox must be set on every call, not only when a row is
            // inflated.
            View view = super.getView(position, convertView, parent);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            String username = getItem(position).getUsername();
            boolean fixed = fixedMembers.contains(username);
            // A fixed id shows as ticked even though it is never in selected.
            checkBox.setChecked(fixed || selected.contains(username));
            // Disabling the box only changes how it looks. The tap handler separately ignores
            // fixed ids.
            checkBox.setEnabled(!fixed);
            return view;
        }
    }
}
