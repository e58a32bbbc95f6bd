/* Stand-in for the IM UI kit's EaseChatMessageList: the message list of one conversation. Each message is
 * shown by a row presenter: the app's custom row provider decides first; otherwise text and image messages
 * get the kit's rows and any other kind the app's EaseChatDefaultPresenter. refresh() re-reads the
 * conversation. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatDefaultPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends RelativeLayout {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /** Clicks on the rows, offered to the chat screen first. */
    public interface MessageListItemClickListener {
        /** True when handled; otherwise the row's presenter and the row handle the click. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onResendClick(EMMessage message);
    }

    private static final int MSG_REFRESH = 0;
    private static final int MSG_SELECT_LAST = 1;

    protected ListView listView;
    protected EMConversation conversation;
    protected String toChatUsername;
    protected int chatType;
    protected MessageAdapter messageAdapter;
    protected MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context) {
        super(context);
        init(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The stub builds a bare ListView in code; the kit's message list inflates a layout that
        // also wraps the list in a SwipeRefreshLayout for loading older messages, which this stub
        // lacks.
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the conversation with the user or group; chatType is CHATTYPE_SINGLE/GROUP/CHATROOM. */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        this.toChatUsername = toChatUsername;
        this.chatType = chatType;
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, conversationType(chatType), true);
        messageAdapter = new MessageAdapter(customChatRowProvider);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public static EMConversation.EMConversationType conversationType(int chatType) {
        if (chatType == CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        } else if (chatType == CHATTYPE_CHATROOM) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (messageAdapter == null) {
                return;
            }
            messageAdapter.reload();
            if (msg.what == MSG_SELECT_LAST && messageAdapter.getCount() > 0) {
                listView.setSelection(messageAdapter.getCount() - 1);
            }
        }
    };

    /** Re-reads the conversation and redraws (safe from any thread). */
    public void refresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /** Like refresh(), then scrolls to the newest message. */
    public void refreshSelectLast() {
        handler.removeMessages(MSG_REFRESH);
        if (!handler.hasMessages(MSG_SELECT_LAST)) {
            handler.sendEmptyMessage(MSG_SELECT_LAST);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public EMMessage getItem(int position) {
        return messageAdapter == null ? null : messageAdapter.getItem(position);
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    protected class MessageAdapter extends BaseAdapter {
        private static final int TYPE_SENT_TXT = 0;
        private static final int TYPE_RECV_TXT = 1;
        private static final int TYPE_SENT_IMAGE = 2;
        private static final int TYPE_RECV_IMAGE = 3;
        private static final int TYPE_OTHER = 4;
        private static final int BUILT_IN_TYPES = 5;

        private final EaseCustomChatRowProvider provider;
        private List<EMMessage> messages = new ArrayList<>();

        MessageAdapter(EaseCustomChatRowProvider provider) {
            this.provider = provider;
        }

        void reload() {
            messages = conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return BUILT_IN_TYPES + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (provider != null) {
                int custom = provider.getCustomChatRowType(message);
                if (custom > 0) {
                    return BUILT_IN_TYPES + custom - 1;
                }
            }
            boolean received = message.direct() == EMMessage.Direct.RECEIVE;
            if (message.getType() == EMMessage.Type.TXT) {
                return received ? TYPE_RECV_TXT : TYPE_SENT_TXT;
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                return received ? TYPE_RECV_IMAGE : TYPE_SENT_IMAGE;
            }
            return TYPE_OTHER;
        }

        private EaseChatRowPresenter createPresenter(EMMessage message, int position) {
            if (provider != null && provider.getCustomChatRowType(message) > 0) {
                EaseChatRowPresenter presenter = provider.getCustomChatRow(message, position, this);
                if (presenter != null) {
                    return presenter;
                }
            }
            if (message.getType() == EMMessage.Type.TXT) {
                return new EaseChatTextPresenter();
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                return new EaseChatImagePresenter();
            }
            return new EaseChatDefaultPresenter();
        }

        /**
         * Rows build their layout from the message they were made for (direction, "type" attribute), so a
         * recycled row is reused only for a message with the same view type, direction and "type".
         */
        private String rowKey(EMMessage message, int position) {
            return getItemViewType(position) + "|" + message.direct() + "|" + message.getStringAttribute("type", "");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            String key = rowKey(message, position);
            EaseChatRowPresenter presenter = null;
            if (convertView != null && key.equals(convertView.getTag(R.id.ease_chat_row_key))) {
                presenter = (EaseChatRowPresenter) convertView.getTag(R.id.ease_chat_row_presenter);
            }
            if (presenter == null) {
                presenter = createPresenter(message, position);
                convertView = presenter.createChatRow(getContext(), message, position, this);
                convertView.setTag(R.id.ease_chat_row_key, key);
                convertView.setTag(R.id.ease_chat_row_presenter, presenter);
            }
            presenter.setup(message, position, itemClickListener);
            return convertView;
        }
    }
}
