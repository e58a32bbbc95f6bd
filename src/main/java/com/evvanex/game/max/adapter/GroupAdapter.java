/*
 * Binds a list of chat groups to rows that show the group name and an avatar, and filters them by
 * name or by pinyin initials. The constructor keeps the caller's list as the displayed list and
 * copies it into a snapshot. getView and getCount read the displayed list, which MyFilter replaces
 * each time it publishes. The snapshot is what an empty query restores and what a search draws
 * from when it holds more groups. Avatars come from an optional map of files keyed by group id, or
 * else are built from member avatars by a background task.
 */
package com.evvanex.game.max.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.ItemEntity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.PinyinUtil;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.NineGride.NineGridImageView;
import com.hyphenate.easeui.widget.NineGride.NineImageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupAdapter extends ArrayAdapter<EMGroup> {

    private LayoutInflater inflater;
    private String addPublicGroup;
    private String newGroup;
    /**
     * Stays null when the three-argument constructor is used, which makes every row take the
     * member-avatar path.
     */
    private Map<String, File> groupAvatars;
    /**
     * This is the list being displayed; publishResults swaps it for each filter result, so
     * positions always index the current result.
     */
    private List<EMGroup> groups;
    /**
     * A copy taken once in the constructor, so later changes to the caller's list do not reach it.
     */
    private List<EMGroup> copyGroups;
    private MyFilter myFilter;

    public GroupAdapter(Context context, int resource, List<EMGroup> objects, Map<String, File> groupAvatars) {
        this(context, resource, objects);
        this.groupAvatars = groupAvatars;
    }

    public GroupAdapter(Context context, int resource, List<EMGroup> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        groups = objects;
        newGroup = context.getResources().getString(R.string.The_new_group_chat);
        copyGroups = new ArrayList<EMGroup>();
        copyGroups.addAll(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.em_row_group, parent, false);
        }
        // Reused rows carry their ViewHolder as the tag, so findViewById runs only once per
        // inflated row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.ease_avatar = (EaseImageView) convertView.findViewById(R.id.ease_avatar);
            holder.nine_avatar = (NineGridImageView) convertView.findViewById(R.id.nine_avatar);
            holder.group_name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        holder.group_name.setText(groups.get(position).getGroupName());

        // A cached avatar file for this group id takes priority over the composed grid avatar.
        File myFile = groupAvatars != null ? groupAvatars.get(groups.get(position).getGroupId()) : null;
        if (myFile != null) {
            holder.ease_avatar.setVisibility(View.VISIBLE);
            holder.nine_avatar.setVisibility(View.INVISIBLE);
            Glide.with(getContext()).load(myFile).into(holder.ease_avatar);
        } else {
            holder.nine_avatar.setVisibility(View.VISIBLE);
            holder.ease_avatar.setVisibility(View.INVISIBLE);

            List<String> listName = new ArrayList<>();

            listName.clear();

            // Candidates are taken in a fixed order: owner first, then admins, then members. Users
            // with no profile or no avatar are skipped.
            listName.add(groups.get(position).getOwner());
            listName.addAll(groups.get(position).getAdminList());
            listName.addAll(groups.get(position).getMembers());

            List<String> contentList = new ArrayList<>();
            EaseUser easeUser;
            for (int i = 0; i < listName.size(); i++) {
                easeUser = EaseUserUtils.getUserInfo(listName.get(i));
                if (easeUser != null) {
                    if (easeUser.getAvatar() != null) {
                        contentList.add(easeUser.getAvatar());
                    }
                }
            }
            if (!contentList.isEmpty()) {
                // The group-id key is put at index 0, ahead of the avatars, and is the first
                // string NineImageTask receives.
                contentList.add(0, "old&&" + groups.get(position).getGroupId());
                int len;
                // The array is capped at 10 entries: the key plus at most nine avatars. For
                // example, 12 avatars give 13 entries, so len is 10 and only the first nine
                // avatars are used.
                if (contentList.size() < 10) {
                    len = contentList.size();
                } else {
                    len = 10;
                }
                String[] str = new String[len];
                contentList.subList(0, len).toArray(str);
                NineImageTask nineImageTask = new NineImageTask(getContext(), holder.nine_avatar);
                nineImageTask.execute(str);
            } else {
                // With no avatars found, both image views stay hidden and the row shows only the
                // name.
                holder.nine_avatar.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void remove(EMGroup object) {
        super.remove(object);
    }

    private class ViewHolder {
        EaseImageView ease_avatar;
        NineGridImageView nine_avatar;
        TextView group_name;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Filter getFilter() {
        // Built once, on first request, around whatever list groups refers to at that moment.
        // Later calls reuse it.
        if (myFilter == null) {
            myFilter = new MyFilter(groups);
        }
        return myFilter;
    }

    protected class MyFilter extends Filter {
        List<EMGroup> mOriginalList = null;

        public MyFilter(List<EMGroup> myList) {
            this.mOriginalList = myList;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mOriginalList == null) {
                mOriginalList = new ArrayList<EMGroup>();
            }
            // An empty or null query brings back the full constructor snapshot, not the last
            // filtered list.
            if (prefix == null || prefix.length() == 0) {
                results.values = copyGroups;
                results.count = copyGroups.size();

            } else {
                // The search list is switched to the snapshot only when the snapshot holds more
                // groups.
                if (copyGroups.size() > mOriginalList.size()) {
                    mOriginalList = copyGroups;
                }
                final int count = mOriginalList.size();
                final List<EMGroup> filterList = new ArrayList<EMGroup>();
                String[] name = new String[count];

                for (int i = 0; i < count; i++) {
                    name[i] = mOriginalList.get(i).getGroupName();
                }

                List<String> groupName = new ArrayList<>();

                List<ItemEntity> list = fillData(name);
                for (int i = 0; i < list.size(); i++) {
                    // The matching here is done on names only; the loop below maps the accepted
                    // names back to groups.
                    if (accept(prefix, list.get(i).getValue(), list.get(i).getFuzzySearchKey())) {
                        groupName.add(list.get(i).getValue());
                    }
                }

                // Groups are kept in search-list order. A group is kept when its name equals any
                // accepted name, so groups that share a name pass or fail together.
                for (int i = 0; i < count; i++) {
                    EMGroup groupItem = mOriginalList.get(i);
                    String myName = groupItem.getGroupName();
                    for (int j = 0; j < groupName.size(); j++) {
                        if (myName.equals(groupName.get(j))) {
                            filterList.add(groupItem);
                            break;
                        }
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constrait, FilterResults results) {
            groups = (List<EMGroup>) results.values;
            // A non-empty result redraws the list. An empty one marks the data invalid instead,
            // and getCount then returns 0.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Pairs each name with its pinyin syllable list from PinyinUtil, keeping the input order so
     * indexes line up with the names array.
     */
    private List<ItemEntity> fillData(String[] date) {
        List<ItemEntity> mSortList = new ArrayList<>();

        for (int i = 0; i < date.length; i++) {
            List<String> strings = PinyinUtil.getPinYinList(date[i]);

            ItemEntity item = new ItemEntity(date[i], strings);

            mSortList.add(item);
        }
        return mSortList;

    }

    // Matches the name itself or the initials of its pinyin syllables.
    public boolean accept(CharSequence constraint, String username, List<String> mylist) {
        // The first check is a case-insensitive substring match on the raw name. The constraint
        // must not be null, because toString is called on it.
        if (username != null && username.toLowerCase().contains(constraint.toString().toLowerCase())) {
            return true;
        } else {
            if (mylist != null && !mylist.isEmpty()) {
                StringBuilder uPinYin = null;
                // The initials are built from the first character of each non-empty syllable. For
                // example, ["zhang", "san"] gives "zs", so a query of "ZS" or "s" matches.
                for (String string : mylist) {

                    if (!TextUtils.isEmpty(string)) {
                        if (uPinYin == null) {
                            uPinYin = new StringBuilder(string.substring(0, 1));
                        } else {
                            uPinYin.append(string.substring(0, 1));
                        }
                    }

                }
                // Returns false when every syllable was empty, since the builder is then still
                // null.
                return uPinYin != null && uPinYin.toString().toLowerCase().contains(constraint.toString().toLowerCase());
            } else {
                return false;
            }
        }
    }
}
