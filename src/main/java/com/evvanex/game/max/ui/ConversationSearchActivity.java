/*
 * Lets the user search past chat conversations and open one. On creation the views are bound, then
 * every conversation that has at least one message is loaded once into conversationList, except
 * the user's own and the one with id 100011. Pinned conversations come first and each group is
 * ordered newest first. The list stays hidden until the query box has text. Each keystroke filters
 * and refreshes the list and toggles the clear button, and tapping a row starts ChatActivity with
 * that conversation's id.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.utils.ConversationExtFieldUtils;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConversationSearchActivity extends BaseActivity {


    private EaseTitleBar mTitle_bar;
    protected EaseConversationList conversationListView;
    protected EditText query;
    protected ImageButton clearSearch;
    /**
     * Filled once in setUpView and handed to the list widget, and nothing here reloads it, so
     * conversations created later don't appear until the activity is created again.
     */
    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // initView must run first, because setUpView dereferences conversationListView, query and
        // clearSearch, which stay null until they are found.
        initView();
        setUpView();
    }


    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("搜索");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        conversationListView = (EaseConversationList) findViewById(R.id.list);
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
    }

    private void setUpView() {
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        // Hidden until text is typed, so the screen starts with an empty results area rather than
        // the full list.
        conversationListView.setVisibility(View.GONE);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position);
                String username = conversation.conversationId();
                Intent intent = new Intent(ConversationSearchActivity.this, ChatActivity.class);
                // chatType is set only for groups: 3 for chat rooms and 2 for other group
                // conversations. One-to-one chats carry no chatType extra and get whatever
                // ChatActivity uses when it is absent.
                if (conversation.isGroup()) {
                    if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                        intent.putExtra("chatType", 3);
                    } else {
                        intent.putExtra("chatType", 2);
                    }
                }
                intent.putExtra("userId", username);
                startActivity(intent);
            }
        });

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter is applied before refresh so the redraw uses the narrowed rows.
                // Clearing the text back to length 0 hides both the list and the clear button
                // again.
                conversationListView.filter(s);
                conversationListView.refresh();
                if (s.length() > 0) {
                    conversationListView.setVisibility(View.VISIBLE);
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    conversationListView.setVisibility(View.GONE);
                    // INVISIBLE keeps the button's space in the layout, unlike the list, which is
                    // set to GONE.
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Clearing the text triggers onTextChanged with an empty value, which hides the
                // list and this button.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });

        conversationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so scrolling and row clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
    }


    @Override
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. When no view
        // has focus there is no window token to pass, so the call is skipped.
        if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if(getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 获取会话列表
     * filter掉没有消息的会话，置顶会话排在前面
     */
    protected List<EMConversation> loadConversationList() {

        // 获取所有会话，包括陌生人
        Map<String,EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // Drops the conversation whose id equals the stored current username, and the one with id
        // 100011. Removal goes through the iterator so the map can be changed while it is being
        // walked.
        Iterator<Map.Entry<String, EMConversation>> iter = conversations.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String, EMConversation> entry = iter.next();
            String conversationId = entry.getKey();
            if(conversationId.equals(AppSPUtils.getValueFromPrefrences("currentusername",""))
                    || conversationId.equals("100011")){
                iter.remove();
            }
        }
        Map<String,EMConversation> topConvs = new HashMap<String,EMConversation>();
        Map<String,EMConversation> otherConvs = new HashMap<String,EMConversation>();
        Iterator it = conversations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            EMConversation conv = (EMConversation) entry.getValue();
            // Comparing from the constant's side means a null topping value lands in otherConvs
            // rather than throwing a NullPointerException.
            if(ConversationExtFieldUtils.Topping.top.toString().equals(ConversationExtFieldUtils.getTopping(conv))){
                topConvs.put((String) entry.getKey(), (EMConversation) entry.getValue());
            }else {
                otherConvs.put((String) entry.getKey(), (EMConversation) entry.getValue());
            }
        }
        List<Pair<Long, EMConversation>> sortTop = new ArrayList<Pair<Long, EMConversation>>();
        List<Pair<Long, EMConversation>> sortOth = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (topConvs) {
            for (EMConversation conv : topConvs.values()) {
                // Conversations with no messages are left out of the result entirely. Each kept
                // one is paired with its last message's time as the sort key.
                if (conv.getAllMessages().size() != 0) {
                    sortTop.add(new Pair<Long, EMConversation>(conv.getLastMessage().getMsgTime(), conv));
                }
            }
        }
        // A failure while sorting is only printed, so the list is still returned, possibly
        // unsorted.
        try {
            sortConversationByLastChatTime(sortTop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (otherConvs) {
            for (EMConversation conv : otherConvs.values()) {
                if (conv.getAllMessages().size() != 0) {
                    sortOth.add(new Pair<Long, EMConversation>(conv.getLastMessage().getMsgTime(), conv));
                }
            }
        }
        try {
            sortConversationByLastChatTime(sortOth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pinned conversations come first, then the rest. For example, pinned A (last message at
        // 50) and unpinned B (90) and C (70) give A, B, C.
        List<EMConversation> list = new ArrayList<EMConversation>();
        for(Pair<Long, EMConversation> sortItem : sortTop){
            EMLog.d("sample_dev",sortItem.second.conversationId());
            list.add(sortItem.second);
        }
        for(Pair<Long, EMConversation> sortItem : sortOth){
            EMLog.d("sample_dev",sortItem.second.conversationId());
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Orders by descending time: keys 300, 100, 200 sort to 300, 200, 100. Equal times
                // compare as 0 and keep their relative order, because Collections.sort is stable.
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
}
