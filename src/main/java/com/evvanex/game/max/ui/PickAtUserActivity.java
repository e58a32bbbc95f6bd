/*
 * Lists a group's members so the user can pick whom to mention, and returns the tapped one.
 * onCreate looks the group up in the local group store and closes with a toast if it is missing.
 * It then wires up search and taps and calls updateList. updateList builds the rows from the
 * owner, admins and members, minus the user, and sorts them by initial letter. For the owner or an
 * admin it adds an "@所有成员" header once. A tap subtracts the header count from the position, so the
 * header returns AT_ALL and any other row returns that member's id.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择提醒的人: the members of the group ("groupId") other than the user, searchable. A tap
 * returns the member's id as "username"; the owner and admins also get an "@所有成员" line on top,
 * which returns EaseAtMessageHelper.AT_ALL.
 */
public class PickAtUserActivity extends BaseActivity {
    protected TextView tv_title;
    /**
     * Taken from the client's local group store, not fetched from the server, so the list shows
     * the membership as last known locally.
     */
    protected EMGroup group;
    protected String groupId;
    protected View headerView;
    protected ListView listView;
    protected EditText query;
    protected ImageButton clearSearch;
    private PickUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_pick_at_user);
        tv_title = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.list);
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        groupId = getIntent().getStringExtra("groupId");
        // A missing extra skips the lookup and leads to the same "群组不存在" exit as an unknown group.
        group = groupId == null ? null : EMClient.getInstance().groupManager().getGroup(groupId);
        // Returns before any listener is set, so nothing later runs with a null group.
        if (group == null) {
            Toast.makeText(this, "群组不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is created at the end of onCreate, so this check only matters for
                // text changes before then.
                if (adapter != null) {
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
                // Clearing fires onTextChanged with an empty string, which resets the filter and
                // hides the button.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts a list position to an adapter index. With the header, position 0 gives
                // -1 (the header) and position 3 gives member index 2. Without it, the index
                // equals the position.
                int index = position - listView.getHeaderViewsCount();
                // Any negative index can only be the header row, so it maps to AT_ALL.
                String username = index < 0 ? EaseAtMessageHelper.AT_ALL : adapter.getItem(index).getUsername();
                setResult(RESULT_OK, new Intent().putExtra("username", username));
                finish();
            }
        });
        // Runs last, after the listeners are set, so the adapter exists before any tap can reach
        // it.
        updateList();
    }

    /**
     * Fills the list with the group's members as the group is known now.
     */
    public void updateList() {
        String me = EMClient.getInstance().getCurrentUser();
        // Keeps the owner-first order and drops an id listed under more than one role.
        Set<String> ids = new LinkedHashSet<>();
        ids.add(group.getOwner());
        ids.addAll(group.getAdminList());
        ids.addAll(group.getMembers());
        // Removed after all roles are added, so the user is excluded even when they are the owner
        // or an admin.
        ids.remove(me);
        List<EaseUser> users = new ArrayList<>();
        for (String id : ids) {
            EaseUser user = EaseUserUtils.getUserInfo(id);
            // The initial letter must be set before sorting, because the comparator and the
            // contact rows read it.
            EaseCommonUtils.setUserInitialLetter(user);
            users.add(user);
        }
        // Same order as the contact picker: equal initials are ordered by shown name, and "#" goes
        // after every letter.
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
        // Only the owner or an admin gets the option to mention everyone.
        boolean mayAtAll = me.equals(group.getOwner()) || group.getAdminList().contains(me);
        if (mayAtAll && headerView == null) {
            TextView allLine = new TextView(this);
            // Converts 14dp to pixels. At a density of 2.0 this is 28px on each side.
            int padding = Math.round(14 * getResources().getDisplayMetrics().density);
            allLine.setPadding(padding, padding, padding, padding);
            allLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            allLine.setText("@所有成员");
            headerView = allLine;
            // On the first call this runs before setAdapter, which older ListView versions require
            // for header views.
            listView.addHeaderView(headerView);
        }
        if (adapter == null) {
            // Created once. Later calls refill the same adapter, so the list and its filter stay
            // attached.
            adapter = new PickUserAdapter(this, 0, users);
            listView.setAdapter(adapter);
        } else {
            // clear and addAll replace the rows in place and refresh the list.
            adapter.clear();
            adapter.addAll(users);
        }
    }

    /**
     * The member rows (the kit's contact row: initial letter, avatar, shown name).
     */
    protected class PickUserAdapter extends EaseContactAdapter {
        /**
         * The layout resource is passed through unchanged. Rows are drawn by the kit's contact
         * adapter.
         */
        public PickUserAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects);
        }
    }
}
