/* Stand-in for the IM UI kit's EaseChatFragment: the chat page with one user, group or chat room. It shows
 * the conversation in an EaseChatMessageList (rows from the app's custom row provider, else the kit's),
 * sends text and pictures picked from the album, marks the conversation read, and refreshes as messages
 * arrive. Arguments: "userId" (user or group id) and "chatType" (1 single, 2 group, 3 chat room). The app
 * customises it through an EaseChatFragmentHelper. */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener {

    /** The app's hooks into the chat page. */
    public interface EaseChatFragmentHelper {
        /** Called on every outgoing message before it is sent, to add ext attributes. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's right button. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** True when handled; otherwise the row's presenter and the row handle the click. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** Rows of the app's own message kinds; may return null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected static final int REQUEST_CODE_LOCAL = 3;

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EditText inputView;
    protected EMConversation conversation;
    protected boolean isMessageListInited;
    protected EaseChatFragmentHelper chatFragmentHelper;

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt("chatType", EaseChatMessageList.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString("userId");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only a text box, a send button and an album-picture button are wired here, unlike the kit's
     * chat page, whose input menu also offers voice, emoji and an extend menu.
     */
    @Override
    protected void initView() {
        View root = getView();
        titleBar = (EaseTitleBar) root.findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) root.findViewById(R.id.message_list);
        inputView = (EditText) root.findViewById(R.id.et_sendmessage);
        root.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString();
                if (!TextUtils.isEmpty(text.trim())) {
                    inputView.setText("");
                    sendTextMessage(text);
                }
            }
        });
        root.findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
            }
        });
    }

    @Override
    protected void setUpView() {
        titleBar.setTitle(chatTitle());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        if (chatType == EaseChatMessageList.CHATTYPE_GROUP) {
            EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
        }
        // A chat room's conversation and list are set up here without joining the room first,
        // unlike the kit's fragment, which joins the chat room before loading them.
        onConversationInit();
        onMessageListInit();
    }

    protected String chatTitle() {
        if (chatType == EaseChatMessageList.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            return group != null ? group.getGroupName() : toChatUsername;
        } else if (chatType == EaseChatMessageList.CHATTYPE_CHATROOM) {
            return toChatUsername;
        }
        return EaseUserUtils.getCanUserName(toChatUsername);
    }

    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseChatMessageList.conversationType(chatType), true);
        conversation.markAllMessagesAsRead();
    }

    protected void onMessageListInit() {
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onResendClick(EMMessage message) {
                resendMessage(message);
            }
        });
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        isMessageListInited = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMessageListInited) {
            conversation.markAllMessagesAsRead();
            messageList.refresh();
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /** True for messages of this page's conversation. */
    protected boolean belongsHere(EMMessage message) {
        return toChatUsername != null && toChatUsername.equals(message.conversationId());
    }

    // ---- EMMessageListener (called on the chat SDK's thread) ----

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (belongsHere(message)) {
                conversation.markMessageAsRead(message.getMsgId());
                if (isMessageListInited) {
                    messageList.refreshSelectLast();
                }
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (EaseDingMessageHelper.get().handleAckMessage(message) && isMessageListInited) {
                messageList.refresh();
            }
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refreshIfInited();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refreshIfInited();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        refreshIfInited();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        refreshIfInited();
    }

    private void refreshIfInited() {
        if (isMessageListInited) {
            messageList.refresh();
        }
    }

    // ---- sending ----

    public void sendTextMessage(String content) {
        // The text goes out without an "at_list" attribute, unlike the kit's fragment, which adds
        // one when a group text @-mentions members.
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    public void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseChatMessageList.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseChatMessageList.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        send(message);
    }

    protected void resendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.CREATE);
        send(message);
    }

    private void send(EMMessage message) {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshIfInited();
            }

            @Override
            public void onError(int code, String error) {
                refreshIfInited();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }

    // ---- pictures ----

    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCAL && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            sendPicByUri(data.getData());
        }
    }

    /** Sends the picture at a file or content URI; content without a file path is copied to the cache first. */
    protected void sendPicByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                cursor.close();
            }
            if (path == null || !new File(path).exists()) {
                path = copyToCache(uri);
            }
        }
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        sendImageMessage(path);
    }

    private String copyToCache(Uri uri) {
        File dir = new File(getActivity().getCacheDir(), "chat_images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
