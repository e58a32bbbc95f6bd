/* Stand-in for the IM UI kit's EaseConversationListFragment: the conversation list page. It lists the
 * conversations that have messages, pinned ones first (pinning is the app's ConversationExtFieldUtils
 * flag), each part newest first; it reloads when messages arrive, when shown again and on refresh(), and
 * shows its error area (errorItemContainer, where the app puts its error view) while the chat service is
 * unreachable. */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.ConversationExtFieldUtils;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseConversationListFragment extends EaseBaseFragment {

    private static final int MSG_REFRESH = 2;
    private static final int MSG_CONNECTED = 0;
    private static final int MSG_DISCONNECTED = 1;

    protected List<EMConversation> conversationList = new ArrayList<>();
    protected EaseConversationList conversationListView;
    protected ViewGroup errorItemContainer;
    protected boolean hidden;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    onConnectionConnected();
                    break;
                case MSG_DISCONNECTED:
                    onConnectionDisconnected();
                    break;
                case MSG_REFRESH:
                    conversationList.clear();
                    conversationList.addAll(loadConversationList());
                    if (conversationListView != null) {
                        conversationListView.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This stub ignores the error code and always shows the error area on a disconnect; the kit's
     * conversation list fragment instead marks a conflict, and shows no error area, when the
     * account was removed or signed in on another device.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            handler.sendEmptyMessage(MSG_CONNECTED);
        }

        @Override
        public void onDisconnected(int error) {
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }
    };

    protected EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            EaseAtMessageHelper.get().parseMessages(messages);
            refresh();
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        conversationListView = (EaseConversationList) getView().findViewById(R.id.list);
        errorItemContainer = (ViewGroup) getView().findViewById(R.id.fl_error_item);
    }

    @Override
    protected void setUpView() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        conversationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // Until the chat SDK reports the link, a signed-in user without one sees the error area.
        if (EMClient.getInstance().isLoggedInBefore() && !EMClient.getInstance().isConnected()) {
            onConnectionDisconnected();
        } else {
            onConnectionConnected();
        }
    }

    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    /** Reloads the list (safe from any thread; calls before the reload runs collapse into one). */
    public void refresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /** Conversations with messages: pinned ones, then the rest, each newest first. */
    protected List<EMConversation> loadConversationList() {
        // Last-message times are read once, so messages arriving during the sort cannot reorder it.
        final Map<EMConversation, Long> lastTimes = new HashMap<>();
        List<EMConversation> top = new ArrayList<>();
        List<EMConversation> others = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage last = conversation.getLastMessage();
            if (last == null) {
                continue;
            }
            lastTimes.put(conversation, last.getMsgTime());
            if (ConversationExtFieldUtils.Topping.top.toString().equals(ConversationExtFieldUtils.getTopping(conversation))) {
                top.add(conversation);
            } else {
                others.add(conversation);
            }
        }
        Comparator<EMConversation> newestFirst = new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(lastTimes.get(b), lastTimes.get(a));
            }
        };
        Collections.sort(top, newestFirst);
        Collections.sort(others, newestFirst);
        List<EMConversation> list = new ArrayList<>(top);
        list.addAll(others);
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().removeConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }
}
