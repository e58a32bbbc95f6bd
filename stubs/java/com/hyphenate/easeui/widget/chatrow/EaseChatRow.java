/* Stand-in for the IM UI kit's EaseChatRow: the base of every message row in the chat list. A subclass
 * inflates its layout into the row (onInflateView), finds its views (onFindViewById) and fills them for the
 * bound message (onSetUpView). The base fills the parts common to rows when the layout has them: the time
 * (id timestamp), sender avatar (iv_userhead) and nick (tv_userid), the clickable bubble (bubble), and the
 * send state views progress_bar, msg_status, tv_ack, tv_delivered; when a layout lacks one of the last
 * four the field still holds a detached, hidden view, so subclasses may use it freely. */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseConversationList;

public abstract class EaseChatRow extends LinearLayout {

    /** Receives a bubble click after the chat screen's listener has declined it (normally the presenter). */
    public interface EaseChatRowActionCallback {
        void onBubbleClick(EMMessage message);
    }

    /** A time line is shown above a message sent more than this long after the one before it. */
    private static final long TIME_GAP_MS = 5 * 60 * 1000;

    protected Context context;
    protected LayoutInflater inflater;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;

    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;
    protected EaseChatRowActionCallback actionCallback;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        timeStampView = find(R.id.timestamp, TextView.class);
        userAvatarView = find(R.id.iv_userhead, ImageView.class);
        usernickView = find(R.id.tv_userid, TextView.class);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = find(R.id.progress_bar, ProgressBar.class);
        if (progressBar == null) {
            progressBar = new ProgressBar(context);
            progressBar.setVisibility(GONE);
        }
        statusView = find(R.id.msg_status, ImageView.class);
        if (statusView == null) {
            statusView = new ImageView(context);
            statusView.setVisibility(GONE);
        }
        ackedView = find(R.id.tv_ack, TextView.class);
        if (ackedView == null) {
            ackedView = new TextView(context);
            ackedView.setVisibility(GONE);
        }
        deliveredView = find(R.id.tv_delivered, TextView.class);
        if (deliveredView == null) {
            deliveredView = new TextView(context);
            deliveredView.setVisibility(GONE);
        }
        onFindViewById();
    }

    private <T extends View> T find(int id, Class<T> type) {
        View view = findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** Binds the row to a message (rows are reused for other messages of the same kind). */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener,
                          EaseChatRowActionCallback actionCallback) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.actionCallback = actionCallback;
        setUpBaseView();
        onSetUpView();
        setClickListener();
        onViewUpdate(message);
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            Object previous = position > 0 && position - 1 < adapter.getCount() ? adapter.getItem(position - 1) : null;
            boolean show = !(previous instanceof EMMessage)
                    || message.getMsgTime() - ((EMMessage) previous).getMsgTime() > TIME_GAP_MS;
            timeStampView.setVisibility(show ? VISIBLE : GONE);
            if (show) {
                timeStampView.setText(EaseConversationList.timeText(message.getMsgTime()));
            }
        }
        if (userAvatarView != null) {
            EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
        }
        if (usernickView != null) {
            boolean show = message.direct() == EMMessage.Direct.RECEIVE && message.getChatType() != EMMessage.ChatType.Chat;
            usernickView.setVisibility(show ? VISIBLE : GONE);
            if (show) {
                EaseUserUtils.setUserNick(message.getFrom(), usernickView);
            }
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && itemClickListener.onBubbleClick(message)) {
                        return;
                    }
                    if (actionCallback != null) {
                        actionCallback.onBubbleClick(message);
                    }
                    onBubbleClick();
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
        }
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && message.status() == EMMessage.Status.FAIL) {
                    itemClickListener.onResendClick(message);
                }
            }
        });
    }

    /** Shows the send state: progress while sending, the failure mark after a failed send. */
    protected void onViewUpdate(EMMessage msg) {
        switch (msg.status()) {
            case CREATE:
            case INPROGRESS:
                progressBar.setVisibility(VISIBLE);
                statusView.setVisibility(GONE);
                break;
            case SUCCESS:
                progressBar.setVisibility(GONE);
                statusView.setVisibility(GONE);
                break;
            case FAIL:
                progressBar.setVisibility(GONE);
                statusView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected abstract void onUpdateView();

    protected abstract void onBubbleClick();
}
