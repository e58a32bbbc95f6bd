/*
 * Displays friends and groups for sharing as a ListView, with all groups listed before all single
 * contacts and each section optionally led by a header entry. The constructors read text colours
 * and sizes from the EaseConversationList attributes; the init overloads taking a list then
 * reorder the data and attach a fresh EaseShareOnlynameAdapter. After that, refresh posts a
 * coalesced notifyDataSetChanged through a Handler, and filter forwards a query to the adapter's
 * Filter.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.FriendAndGroup;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseShareOnlynameAdapter;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * conversation list
 *
 */
public class EaseFriendAndGroupList extends ListView {

    /**
     * Replaced by init only when a non-null helper is given, and otherwise set through
     * setConversationListHelper.
     */
    private EaseConversationListHelper conversationListHelper;

    protected final int MSG_REFRESH_ADAPTER_DATA = 0;
    protected EaseShareOnlynameAdapter adapter;
    protected Context context;
    protected int primaryColor;
    protected int secondaryColor;
    protected int timeColor;
    protected int primarySize;
    protected int secondarySize;
    protected float timeSize;
    protected List<FriendAndGroup> conversations = new ArrayList<>();
    protected List<FriendAndGroup> passedListRef = null;


    public EaseFriendAndGroupList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EaseFriendAndGroupList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Unset attributes fall back to the list_itease colour resources, and to 0 for the three
        // sizes.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.EaseConversationList);
        primaryColor = ta.getColor(
                R.styleable.EaseConversationList_cvsListPrimaryTextColor,
                getResources().getColor(R.color.list_itease_primary_color));
        secondaryColor = ta.getColor(
                R.styleable.EaseConversationList_cvsListSecondaryTextColor,
                getResources().getColor(R.color.list_itease_secondary_color));
        timeColor = ta.getColor(
                R.styleable.EaseConversationList_cvsListTimeTextColor,
                getResources().getColor(R.color.list_itease_secondary_color));
        primarySize = ta.getDimensionPixelSize(
                R.styleable.EaseConversationList_cvsListPrimaryTextSize, 0);
        secondarySize = ta.getDimensionPixelSize(
                R.styleable.EaseConversationList_cvsListSecondaryTextSize, 0);
        timeSize = ta.getDimension(
                R.styleable.EaseConversationList_cvsListTimeTextSize, 0);
        ta.recycle();
    }

    /**
     * The shorter overloads fill in null for the passed list and helper and true for showSticky.
     */
    public void init(List<FriendAndGroup> newConversationList) {
        init(newConversationList, null, null);
    }

    public void init(List<FriendAndGroup> newConversationList, List<FriendAndGroup> passedList) {
        init(newConversationList, passedList, null);
    }

    public void init(List<FriendAndGroup> newConversationList, List<FriendAndGroup> passedList,
                     EaseConversationListHelper helper) {
        init(newConversationList, passedList, helper, true);
    }

    public void init(List<FriendAndGroup> newConversationList, List<FriendAndGroup> passedList,
                     EaseConversationListHelper helper, boolean showSticky) {
        // The list is kept by reference, so the clear and addAll below reorder the caller's own
        // list in place.
        conversations = newConversationList;
        if (helper != null) {
            this.conversationListHelper = helper;
        }

        List<FriendAndGroup> groups = new ArrayList<>();
        List<FriendAndGroup> single = new ArrayList<>();

        // 将群聊和单聊分开
        for (int i = 0; i < newConversationList.size(); i++) {
            FriendAndGroup item = newConversationList.get(i);
            if (item.isGroup) groups.add(item);
            else single.add(item);
        }

        
        // 添加头部
        if (showSticky) {
            FriendAndGroup sticky_grouplist = new FriendAndGroup();
            sticky_grouplist.BarName = "最近群组";
            sticky_grouplist.isGroup = true;
            groups.add(0, sticky_grouplist);

            FriendAndGroup sticky_singlelist = new FriendAndGroup();
            sticky_singlelist.BarName = "最近联系人";
            sticky_singlelist.isGroup = false;
            single.add(0, sticky_singlelist);
        }

        // For example, input [A single, G group, B single] with showSticky yields [group header,
        // G, single header, A, B]; order within each section is kept, and headers are added even
        // when a section is empty.
        conversations.clear();
        conversations.addAll(groups);
        conversations.addAll(single);

        // init adapter
        adapter = new EaseShareOnlynameAdapter(context, 0, conversations, passedList);
        setAdapter(adapter);
    }

    public FriendAndGroup getItem(int position) {
        // Requires a prior init call, since adapter is only assigned there.
        return adapter.getItem(position);
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the view, so the
     * notify below runs on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ADAPTER_DATA:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    public void refresh() {
        // Skips sending while a refresh is still queued, so several refresh calls before the
        // handler runs produce one notifyDataSetChanged.
        if (!handler.hasMessages(MSG_REFRESH_ADAPTER_DATA)) {
            handler.sendEmptyMessage(MSG_REFRESH_ADAPTER_DATA);
        }
    }

    public void filter(CharSequence str) {
        try {
            // Android filters run asynchronously; any exception thrown here, including a null
            // adapter before init, is logged and ignored.
            adapter.getFilter().filter(str);
        } catch (Exception e) {
            EMLog.d("shareMessage filter", e.toString());
        }
    }

    public void setConversationListHelper(EaseConversationListHelper helper) {
        conversationListHelper = helper;
    }

    /**
     * set conversation list helper
     *
     */
    public interface EaseConversationListHelper {
        /**
         * set the secondary text for conversation item.
         *
         * @param lastMessage
         * @return
         */
        String onSetItemSecondaryText(EMMessage lastMessage);
    }

}
