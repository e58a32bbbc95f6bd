/* Stand-in for the IM UI kit's EaseConversationList: a ListView of chat conversations (avatar, name, last
 * message, time, unread count) with a name filter. Same shape as the app's EaseFriendAndGroupList, which
 * does this for FriendAndGroup items; this one shows EMConversation items. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.DxHelper.DxGroupAvatarManage;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.GroupBakInfo;
import com.hyphenate.easeui.DxHelper.SharePreferenceUtils;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.NineGride.NineGridImageView;
import com.hyphenate.easeui.widget.NineGride.NineImageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EaseConversationList extends ListView {

    /** Lets the app word the second line of a row itself; a null answer keeps the kit's wording. */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }

    protected final int MSG_REFRESH_ADAPTER_DATA = 0;
    protected Context context;
    protected ConversationAdapter adapter;
    protected List<EMConversation> conversations = new ArrayList<>();
    protected int primaryColor;
    protected int secondaryColor;
    protected int timeColor;
    protected int primarySize;
    protected int secondarySize;
    protected float timeSize;
    private EaseConversationListHelper conversationListHelper;

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EaseConversationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseConversationList);
        primaryColor = ta.getColor(R.styleable.EaseConversationList_cvsListPrimaryTextColor,
                getResources().getColor(R.color.list_itease_primary_color));
        secondaryColor = ta.getColor(R.styleable.EaseConversationList_cvsListSecondaryTextColor,
                getResources().getColor(R.color.list_itease_secondary_color));
        timeColor = ta.getColor(R.styleable.EaseConversationList_cvsListTimeTextColor,
                getResources().getColor(R.color.list_itease_secondary_color));
        primarySize = ta.getDimensionPixelSize(R.styleable.EaseConversationList_cvsListPrimaryTextSize, 0);
        secondarySize = ta.getDimensionPixelSize(R.styleable.EaseConversationList_cvsListSecondaryTextSize, 0);
        timeSize = ta.getDimension(R.styleable.EaseConversationList_cvsListTimeTextSize, 0);
        ta.recycle();
    }

    /** Shows the given list; the list itself backs the rows (refresh() after changing it). */
    public void init(List<EMConversation> conversationList) {
        init(conversationList, null);
    }

    public void init(List<EMConversation> conversationList, EaseConversationListHelper helper) {
        conversations = conversationList;
        if (helper != null) {
            conversationListHelper = helper;
        }
        adapter = new ConversationAdapter(context, conversations);
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_ADAPTER_DATA && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** Redraws the rows from the list; calls before the redraw runs collapse into one. */
    public void refresh() {
        if (!handler.hasMessages(MSG_REFRESH_ADAPTER_DATA)) {
            handler.sendEmptyMessage(MSG_REFRESH_ADAPTER_DATA);
        }
    }

    /** Keeps the conversations whose shown name contains the text (all of them for empty text). */
    public void filter(CharSequence str) {
        if (adapter != null) {
            adapter.getFilter().filter(str);
        }
    }

    public void setConversationListHelper(EaseConversationListHelper helper) {
        conversationListHelper = helper;
    }

    /** The name a row shows: group name (or its saved backup), else the user's display name. */
    static String displayName(EMConversation conversation) {
        String id = conversation.conversationId();
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            if (group != null) {
                return group.getGroupName();
            }
            EaseUI.GroupBakProfileProvider bak = EaseUI.getInstance().getGroupBakProfileProvider();
            GroupBakInfo info = bak == null ? null : bak.getEaseGroupBakInfo(id);
            return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : id;
        }
        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            // Chat rooms show their id in this stub; the kit's list shows the room's name from the
            // chat room manager when it knows one.
            return id;
        }
        return EaseUserUtils.getCanUserName(id);
    }

    /** The second line for a message: text, or a tag for the message kinds without text. */
    static CharSequence messageDigest(Context context, EMMessage message) {
        switch (message.getType()) {
            case TXT:
                String type = message.getStringAttribute("type", "");
                if ("redpacket".equals(type)) {
                    return "[红包]";
                } else if ("zhuanzhang".equals(type)) {
                    return "[转账]";
                } else if ("url".equals(type)) {
                    return "[链接]";
                } else if ("DXBusinessCardMessageType".equals(type)) {
                    return "[名片]";
                }
                return EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage());
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            case LOCATION:
                return "[位置]";
            default:
                return "";
        }
    }

    /** "HH:mm" for today, "MM-dd HH:mm" this year, else the full date. */
    public static String timeText(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String format;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            format = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            format = "MM-dd HH:mm";
        } else {
            format = "HH:mm";
        }
        return DxUserMethod.timeStamp2Date(String.valueOf(time), format, false);
    }

    protected class ConversationAdapter extends ArrayAdapter<EMConversation> {
        private final List<EMConversation> conversationList;
        private final List<EMConversation> copyConversationList = new ArrayList<>();
        private ConversationFilter conversationFilter;
        private CharSequence activeQuery = "";

        ConversationAdapter(Context context, List<EMConversation> objects) {
            super(context, 0, objects);
            conversationList = objects;
            copyConversationList.addAll(objects);
        }

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return position >= 0 && position < conversationList.size() ? conversationList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.avatar = (EaseImageView) convertView.findViewById(R.id.avatar);
                holder.nineAvatar = (NineGridImageView) convertView.findViewById(R.id.nine_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.message = (TextView) convertView.findViewById(R.id.message);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
                convertView.setTag(holder);
            }
            EMConversation conversation = getItem(position);
            String id = conversation.conversationId();
            holder.name.setText(displayName(conversation));
            if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                holder.nineAvatar.setVisibility(View.GONE);
                EaseUserUtils.setUserAvatar(getContext(), id, holder.avatar);
            } else {
                List<String> pictures = groupPictures(id);
                if (!pictures.toString().equals(SharePreferenceUtils.get(getContext(), "group_avatar_from_" + id, ""))) {
                    SharePreferenceUtils.put(getContext(), "group_avatar_from_" + id, pictures.toString());
                    DxGroupAvatarManage.tagGroupAvatar(getContext(), id, true); // other members' pictures known now: draw it again
                }
                File groupAvatar = DxGroupAvatarManage.getGroupAvatar(getContext(), id);
                if (groupAvatar != null && !DxGroupAvatarManage.getTagGroupAvatar(getContext(), id)) {
                    holder.nineAvatar.setVisibility(View.GONE);
                    Glide.with(getContext().getApplicationContext()).load(groupAvatar).into(holder.avatar);
                } else if (!drawGroupAvatar(pictures, holder.nineAvatar)) {
                    holder.nineAvatar.setVisibility(View.GONE);
                    holder.avatar.setImageResource(R.drawable.ease_group_icon);
                }
            }

            int unread = conversation.getUnreadMsgCount();
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));

            EMMessage last = conversation.getLastMessage();
            if (last != null) {
                String custom = conversationListHelper == null ? null : conversationListHelper.onSetItemSecondaryText(last);
                SpannableStringBuilder text = new SpannableStringBuilder();
                if (conversation.getType() == EMConversation.EMConversationType.GroupChat
                        && EaseAtMessageHelper.get().hasAtMeMsg(id)) {
                    text.append("[有人@我]");
                    text.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.append(custom != null ? custom : messageDigest(getContext(), last));
                holder.message.setText(text);
                holder.time.setText(timeText(last.getMsgTime()));
            } else {
                holder.message.setText("");
                holder.time.setText("");
            }

            holder.name.setTextColor(primaryColor);
            holder.message.setTextColor(secondaryColor);
            holder.time.setTextColor(timeColor);
            if (primarySize != 0) {
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, primarySize);
            }
            if (secondarySize != 0) {
                holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondarySize);
            }
            if (timeSize != 0) {
                holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
            }
            return convertView;
        }

        /**
         * NineImageTask's task for the group: "new&&" + its id, then the avatars this phone knows of its first
         * nine members (owner, admins, members, as the app's group list does).
         */
        private List<String> groupPictures(String groupId) {
            List<String> task = new ArrayList<>();
            task.add("new&&" + groupId);
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
            if (group == null) {
                return task;
            }
            List<String> ids = new ArrayList<>();
            ids.add(group.getOwner());
            ids.addAll(group.getAdminList());
            ids.addAll(group.getMembers());
            for (int i = 0; i < ids.size() && task.size() < 10; i++) {
                EaseUser user = EaseUserUtils.getUserInfo(ids.get(i));
                if (user != null && !TextUtils.isEmpty(user.getAvatar()) && !"null".equals(user.getAvatar())) {
                    task.add(user.getAvatar());
                }
            }
            return task;
        }

        /** Draws the group's avatar from these pictures; NineImageTask saves it as the group's avatar file. False when none is known. */
        private boolean drawGroupAvatar(List<String> task, NineGridImageView nine) {
            if (task.size() == 1) {
                return false;
            }
            String pictures = task.toString();
            if (pictures.equals(nine.getTag()) && nine.getVisibility() == View.VISIBLE) {
                return true; // being drawn from these pictures
            }
            nine.setTag(pictures);
            nine.setVisibility(View.VISIBLE);
            new NineImageTask(getContext(), nine).execute(task.toArray(new String[task.size()]));
            return true;
        }

        /** While no query is applied the unfiltered copy follows the list, so clearing a query shows the latest rows. */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (activeQuery.length() == 0) {
                copyConversationList.clear();
                copyConversationList.addAll(conversationList);
            }
        }

        @Override
        public Filter getFilter() {
            if (conversationFilter == null) {
                conversationFilter = new ConversationFilter();
            }
            return conversationFilter;
        }

        private class ConversationFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                List<EMConversation> source = new ArrayList<>(copyConversationList);
                List<EMConversation> kept = new ArrayList<>();
                if (prefix == null || prefix.length() == 0) {
                    kept.addAll(source);
                } else {
                    String query = prefix.toString().toLowerCase();
                    for (EMConversation conversation : source) {
                        String name = displayName(conversation);
                        if ((name != null && name.toLowerCase().contains(query))
                                || conversation.conversationId().toLowerCase().contains(query)) {
                            kept.add(conversation);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                conversationList.clear();
                conversationList.addAll((List<EMConversation>) results.values);
                activeQuery = constraint == null ? "" : constraint;
                notifyDataSetChanged();
            }
        }
    }

    private static class ViewHolder {
        EaseImageView avatar;
        NineGridImageView nineAvatar;
        TextView name;
        TextView message;
        TextView time;
        TextView unread;
    }
}
