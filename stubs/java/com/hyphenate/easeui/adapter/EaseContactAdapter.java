/* Stand-in for the IM UI kit's EaseContactAdapter: contact rows (letter header, avatar, display name) over
 * a list of EaseUser sorted by initial letter, with an in-place name filter and the sections the
 * EaseSidebar jumps to. Users whose initial letter equals noShowHeader get no header. */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {

    protected final List<EaseUser> userList;
    protected final List<EaseUser> copyUserList = new ArrayList<>();
    private final int res;
    private final String noShowHeader;
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionPositions = new ArrayList<>();
    private ContactFilter filter;
    private CharSequence activeQuery = "";

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        this(context, resource, objects, null);
    }

    /** resource 0 uses the kit's contact row; the row needs the ids avatar, name and (optionally) header. */
    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects, String noShowHeader) {
        super(context, resource, objects);
        this.res = resource == 0 ? R.layout.ease_row_contact : resource;
        this.userList = objects;
        this.noShowHeader = noShowHeader;
        copyUserList.addAll(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        }
        EaseUser user = getItem(position);
        String username = user.getUsername();
        if (holder.header != null) {
            String letter = user.getInitialLetter();
            boolean show = hasHeader(letter)
                    && (position == 0 || !letter.equals(getItem(position - 1).getInitialLetter()));
            holder.header.setVisibility(show ? View.VISIBLE : View.GONE);
            holder.header.setText(show ? letter : "");
        }
        EaseUserUtils.setUserNick(username, holder.name);
        EaseUserUtils.setUserAvatar(getContext(), username, holder.avatar);
        return convertView;
    }

    private boolean hasHeader(String letter) {
        return !TextUtils.isEmpty(letter) && !letter.equals(noShowHeader);
    }

    /** While no query is applied the unfiltered copy follows the list. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (activeQuery.length() == 0) {
            copyUserList.clear();
            copyUserList.addAll(userList);
        }
        sections.clear();
        sectionPositions.clear();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactFilter();
        }
        return filter;
    }

    private void buildSections() {
        if (!sections.isEmpty()) {
            return;
        }
        for (int i = 0; i < getCount(); i++) {
            String letter = getItem(i).getInitialLetter();
            if (hasHeader(letter) && (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter))) {
                sections.add(letter);
                sectionPositions.add(i);
            }
        }
    }

    @Override
    public Object[] getSections() {
        buildSections();
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int section) {
        buildSections();
        if (sections.isEmpty()) {
            return 0;
        }
        return sectionPositions.get(Math.max(0, Math.min(section, sections.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        buildSections();
        int section = 0;
        for (int i = 0; i < sectionPositions.size(); i++) {
            if (sectionPositions.get(i) <= position) {
                section = i;
            }
        }
        return section;
    }

    private class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            List<EaseUser> source = new ArrayList<>(copyUserList);
            List<EaseUser> kept = new ArrayList<>();
            if (prefix == null || prefix.length() == 0) {
                kept.addAll(source);
            } else {
                String query = prefix.toString().toLowerCase();
                for (EaseUser user : source) {
                    if (contains(user.getUsername(), query) || contains(user.getNickname(), query)
                            || contains(user.getRemarkName(), query)) {
                        kept.add(user);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        private boolean contains(String text, String query) {
            return text != null && text.toLowerCase().contains(query);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            userList.clear();
            userList.addAll((List<EaseUser>) results.values);
            activeQuery = constraint == null ? "" : constraint;
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView header;
    }
}
