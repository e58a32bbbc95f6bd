/*
 * Shows a single-choice picker of recent chats, friends and groups, and returns the chosen entry's
 * id to the caller. onCreate builds the data in a fixed order. getContactList fills contactList
 * from the SDK's conversations, and getFriendAndGroups turns that into friendAndGroups.
 * getGroupAndFriend builds friendAndGroup_all from the friend map and the joined groups, and
 * clearSystemCode then strips ids 100000 to 100030 from all three lists. Copies of the lists go to
 * the list widget, text input filters it, and tapping a row sets RESULT_OK with a "username" extra
 * and finishes.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.FriendAndGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseFriendAndGroupList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PickContactNoCheckboxActivity extends BaseActivity {
    protected EaseContactAdapter contactAdapter;

    /**
     * Recent conversations, newest first, without the excluded accounts or game groups; filled by
     * getContactList.
     */
    private List<EMConversation> contactList;
    private ImageButton clearSearch;
    private EditText query;

    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private FriendAndGroup selectUser;
    /**
     * Rows built from contactList; these are the entries shown when the screen opens.
     */
    private List<FriendAndGroup> friendAndGroups;

    // all friends and groups
    private List<FriendAndGroup> friendAndGroup_all;

    /**
     * Working copies handed to mListView, refilled from the source lists whenever the list is
     * re-initialised.
     */
    private List<FriendAndGroup> tmp_l;
    private List<FriendAndGroup> tmp_l_all;

    public EaseFriendAndGroupList mListView;
    private TextView tv_conver_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact);

        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);

        mListView = (EaseFriendAndGroupList) findViewById(R.id.list);

        tv_conver_title = (TextView) findViewById(R.id.tv_conver_title);

        contactList = new ArrayList<EMConversation>();
        friendAndGroups = new ArrayList<FriendAndGroup>();
        friendAndGroup_all = new ArrayList<FriendAndGroup>();

        tmp_l = new ArrayList<>();
        tmp_l_all = new ArrayList<>();

        // 获取设置contactlist
        getContactList();
        // Reads contactList, so it must run after getContactList or it builds from an empty list.
        getFriendAndGroups();
        //获取用户和群组
        getGroupAndFriend();

        // hide system accounts
        clearSystemCode();

        // The copy is taken after clearSystemCode, so the first list shown already lacks system
        // accounts.
        tmp_l.addAll(friendAndGroups);

        // The first display gets only the recent entries; the full friend and group list is passed
        // only by the query click handler below.
        mListView.init(tmp_l,null,null,false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });

        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a tap on an empty search box re-initialises the list; a tap while text is
                // present leaves the current filter alone.
                if ("".equals(query.getText().toString().trim())){

                    tv_conver_title.setVisibility(View.GONE);

                    tmp_l.clear();
                    tmp_l.addAll(friendAndGroups);


                    tmp_l_all.clear();
                    tmp_l_all.addAll(friendAndGroup_all);

                    // The two-list form passes fresh copies of both the recent entries and the
                    // full friend and group list.
                    mListView.init(tmp_l,tmp_l_all);

                }
            }
        });

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every change. The clear button is visible only while the box
                // holds text.
                mListView.filter(charSequence);
                if (charSequence.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
                // Clearing the text fires onTextChanged with an empty sequence, which resets the
                // filter and hides the clear button.
                hideSoftKeyboard();
            }
        });
    }

    protected void onListItemClick(int position) {
        // The position indexes the widget's current items, so after filtering it refers to the
        // filtered row. Only the id is returned, which is a user name or a group id, and isGroup
        // is not sent.
        setResult(RESULT_OK, new Intent().putExtra("username", mListView.getItem(position).id));
        finish();
    }


    /**
     * Converts each conversation in contactList into a FriendAndGroup row, in contactList's
     * newest-first order. A group row is kept only if the group is still known locally and is not
     * a game group, and its name is the group name. A single-chat row is always kept, named by the
     * user's nickname.
     */
    public void getFriendAndGroups() {
        friendAndGroups.clear();
        for (int x = 0; x < contactList.size(); x++) {
            EMConversation emConversation = contactList.get(x);
            FriendAndGroup f_g = new FriendAndGroup();
            f_g.isGroup = emConversation.isGroup();
            f_g.id = emConversation.conversationId();
            if (emConversation.isGroup()) {
                EMGroup emg = EMClient.getInstance().groupManager().getGroup(emConversation.conversationId());
                if (emg != null) {
                    f_g.name = emg.getGroupName();
                    if (!DemoHelper.getInstance().isGame(emg.getGroupId())){
                        friendAndGroups.add(f_g);
                    }
                }
            } else {
                f_g.name = EaseUserUtils.getUserInfo(emConversation.conversationId()).getNickname();
                friendAndGroups.add(f_g);
            }
        }
    }
    /**
     * get contact list
     *
     */
    private void getContactList() {
        // Rebuilds contactList in three passes. First it removes the entries whose key matches the
        // stored "kefuid" or "currentusername" value. Next it keeps the conversations that have
        // messages, paired with their last message time. Finally it sorts those newest first and
        // drops game groups.
        contactList.clear();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        /**
         * lastMsgTime will change if there is new message during sorting
         * so use synchronized to make sure timestamp of last message won't change.
         */
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        Iterator<Map.Entry<String, EMConversation>> iterator = conversations.entrySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            // Both preference values are read again for every entry in the map.
            String kefuid = AppSPUtils.getValueFromPrefrences("kefuid", "");
            String myHyphenateId = AppSPUtils.getValueFromPrefrences("currentusername", "");
            if (key.equals(kefuid) || key.equals(myHyphenateId))
                iterator.remove();
        }
        synchronized (conversations) {
            for (Map.Entry<String, EMConversation> item : conversations.entrySet()) {
                // These four keys are placeholder entries, not real chats, so they never become
                // rows.
                if (!item.getKey().equals("item_new_friends")
                        && !item.getKey().equals("item_groups")
                        && !item.getKey().equals("item_chatroom")
                        && !item.getKey().equals("item_robots")) {
                    Pair<Long, EMConversation> sortItem = null;
                    // A conversation with no messages has no last message time to sort by, so it
                    // is left out entirely.
                    if(item.getValue().getAllMessages().size()!=0){
                        sortItem = new Pair<Long, EMConversation>(item.getValue().getLastMessage().getMsgTime(),
                                item.getValue());
                        sortList.add(sortItem);
                    }

                }
            }
        }
        // If sorting throws, the error is only printed and the list keeps its unsorted order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Pair<Long, EMConversation> sortItem : sortList) {
            // Game groups are dropped after sorting, so the remaining entries stay newest first.
            if (!DxUserMethod.isGameGroups(sortItem.second.conversationId()))
                contactList.add(sortItem.second);
        }

    }
    /**
     * sort conversations according time stamp of last message
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // The comparator orders by descending time. For times 5 and 9, con2.first > con1.first
        // gives 1, so 9 comes first. Equal times compare through Long.equals and return 0.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Builds friendAndGroup_all with every friend from DemoHelper's friend map first, followed by
     * every joined group that isGame does not flag.
     */
    private void getGroupAndFriend() {
        friendAndGroup_all.clear();

        Map<String, EaseUser> stringEaseUserMap = DemoHelper.getInstance().getFriendsList();

        List<EMGroup> allGroups = EMClient.getInstance().groupManager().getAllGroups();

        for (Map.Entry<String, EaseUser> entry : stringEaseUserMap.entrySet()) {

            EaseUser value = entry.getValue();

            FriendAndGroup f_g = new FriendAndGroup();
            // Friends use their user name as id and their nickname as the display name.
            f_g.id = value.getUsername();
            f_g.isGroup = false;
            f_g.name = value.getNickname();

            friendAndGroup_all.add(f_g);
        }

        for (int i = 0; i < allGroups.size(); i++) {
            EMGroup emGroup = allGroups.get(i);
            FriendAndGroup f_g = new FriendAndGroup();
            if(!DemoHelper.getInstance().isGame(emGroup.getGroupId())) {
                f_g.id = emGroup.getGroupId();
                f_g.isGroup = true;
                f_g.name = emGroup.getGroupName();

                friendAndGroup_all.add(f_g);
            }
        }
    }

    /**
     * Removes system accounts (ids 100000 to 100030) from the displayed lists.
     */
    private void clearSystemCode() {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException.
        List<EMConversation> tmp_1 = new ArrayList<>();

        for (EMConversation entry : contactList) {
            String key = entry.conversationId();

            // The length guard keeps parseInt within int range. For example, "100015" passes and
            // is removed, "1000150" has seven digits and is kept, and "99999" parses but is below
            // the range.
            if (key.length() <= 6 && key.matches("\\d+")) {
                int id = Integer.parseInt(key);
                if (id >= 100000 && id <= 100030) {
                    tmp_1.add(entry);
                }
            }
        }
        for (EMConversation entry : tmp_1) {
            contactList.remove(entry);
        }

        List<FriendAndGroup> tmp_2 = new ArrayList<>();

        // The same inclusive range check is applied to each row id in friendAndGroups.
        for (FriendAndGroup entry : friendAndGroups) {

            String key = entry.id;
            if (key.length() <= 6 && key.matches("\\d+")) {
                int id = Integer.parseInt(key);
                if (id >= 100000 && id <= 100030) {
                    tmp_2.add(entry);
                }
            }
        }
        for (FriendAndGroup entry : tmp_2) {
            friendAndGroups.remove(entry);
        }

        List<FriendAndGroup> tmp_3 = new ArrayList<>();
        // The same inclusive range check is applied to each id in friendAndGroup_all.
        for (FriendAndGroup entry : friendAndGroup_all) {
            String key = entry.id;
            if (key.length() <= 6 && key.matches("\\d+")) {
                int id = Integer.parseInt(key);
                if (id >= 100000 && id <= 100030) {
                    tmp_3.add(entry);
                }
            }
        }
        for (FriendAndGroup entry : tmp_3) {
            friendAndGroup_all.remove(entry);
        }
    }
}
