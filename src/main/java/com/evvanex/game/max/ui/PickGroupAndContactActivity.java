/*
 * Lists conversations for picking, searchable as the user types. loadConversationList runs once in
 * onCreate and removes the current user and the accounts numbered 100001 to 100030. It splits the
 * rest into pinned ("top") and other conversations, sorts each group newest first, and joins them
 * with pinned ones ahead. The resulting list backs the widget, and row taps go to onListItemClick.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.FriendAndGroup;
import com.hyphenate.easeui.adapter.EaseShareOnlynameAdapter;
import com.hyphenate.easeui.utils.ConversationExtFieldUtils;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PickGroupAndContactActivity extends BaseActivity {
    protected EaseShareOnlynameAdapter adapter;

    protected ImageButton clearSearch;
    protected EditText query;

    /**
     * Filled once from loadConversationList; later changes in the SDK's conversations are not
     * picked up while the screen is open.
     */
    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
    protected EaseConversationList listview;
    private FriendAndGroup selectUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_pick_conversation);
        listview=(EaseConversationList) findViewById(R.id.list);
        query=(EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        conversationList.addAll(loadConversationList());
        listview.init(conversationList);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each text change filters the list. The clear button shows only while the box
                // holds text.
                listview.filter(s);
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
            public void onClick(View v) {
                query.getText().clear();
                // Clearing the text fires onTextChanged with empty text, which removes the filter
                // and hides the button.
                hideSoftKeyboard();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }
    /**
     * load conversation list, "top" conversations first
     *
     * @return conversations sorted by last message time
     */
    protected List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        /**
         * lastMsgTime will change if there is new message during sorting
         * so use synchronized to make sure timestamp of last message won't change.
         */
        Iterator<Map.Entry<String, EMConversation>> iterator = conversations.entrySet().iterator();
        // Removes entries from the map returned by getAllConversations before they are split and
        // sorted.
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            String myHyphenateId = AppSPUtils.getValueFromPrefrences("currentusername", "");
            // The \d{1,18} check keeps Long.parseLong from overflowing. The lower bound is
            // exclusive, so "100000" stays while "100001" to "100030" are removed.
            if (key.equals(myHyphenateId) || (key.matches("\\d{1,18}") && Long.parseLong(key) > 100000 && Long.parseLong(key) <= 100030))
                iterator.remove();
        }
        // A conversation counts as pinned only when its topping value equals the string form of
        // Topping.top; every other conversation, including one without a topping value, goes to
        // conversations_else.
        Map<String, EMConversation> conversations_top = new HashMap<>();
        Map<String, EMConversation> conversations_else = new HashMap<>();

        for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
            EMConversation conversation = entry.getValue();
            if (ConversationExtFieldUtils.Topping.top.toString().equals(ConversationExtFieldUtils.getTopping(conversation))){
                conversations_top.put(entry.getKey(), entry.getValue());
            }else {
                conversations_else.put(entry.getKey(), entry.getValue());
            }
        }

        List<Pair<Long, EMConversation>> sortList_top = new ArrayList<Pair<Long, EMConversation>>();
        List<Pair<Long, EMConversation>> sortList_else = new ArrayList<Pair<Long, EMConversation>>();

        synchronized (conversations_top) {
            for (EMConversation conversation : conversations_top.values()) {
                // Conversations with no messages have no last message time and are left out of
                // both groups.
                if (conversation.getAllMessages().size() != 0) {
                    sortList_top.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A failed sort is only printed, and that group keeps its map iteration order.
        try {
            sortConversationByLastChatTime(sortList_top);
        } catch (Exception e) {
            e.printStackTrace();
        }

        synchronized (conversations_else) {
            for (EMConversation conversation : conversations_else.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList_else.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            sortConversationByLastChatTime(sortList_else);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pinned conversations are appended first, so even an old pinned chat ranks above the
        // newest unpinned one.
        List<EMConversation> list = new ArrayList<EMConversation>();

        for (Pair<Long, EMConversation> sortItem : sortList_top) {
            EMLog.d("pickconversation",sortItem.second.conversationId());
            list.add(sortItem.second);
        }

        for (Pair<Long, EMConversation> sortItem : sortList_else) {
            EMLog.d("pickconversation",sortItem.second.conversationId());
            list.add(sortItem.second);
        }

        return list;
    }
    /**
     * sort conversations according time stamp of last message
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts by descending time. For times 5 and 9, con2.first > con1.first gives 1, so 9 sorts
        // ahead of 5.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first.equals( con2.first)) {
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
     * Each row tap reaches here with its list position; this class takes no action on it.
     */
    protected void onListItemClick(int position) {
    }
}
