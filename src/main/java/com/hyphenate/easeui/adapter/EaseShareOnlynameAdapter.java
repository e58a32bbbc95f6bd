/*
 * Lists contacts and groups for sharing, with a filter that narrows them by name or id and
 * regroups the matches under two header rows, groups first. Rows whose BarName is set are headers
 * and show only a title; other rows show an avatar and a name. conversationList is the shown list,
 * handed to ArrayAdapter too and rewritten in place by each filter publish. copyConversationList
 * holds a snapshot of it that an empty query brings back. notifyDataSetChanged refreshes that
 * snapshot unless a publish is the caller, so filtered output never replaces the unfiltered rows.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.DxGroupAvatarManage;
import com.hyphenate.easeui.DxHelper.FriendAndGroup;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EaseShareOnlynameAdapter extends ArrayAdapter<FriendAndGroup> {

    private static final String TAG = "ShareHistoryAdapter";
    private ConversationFilter conversationFilter;
    /**
     * The rows on screen: the same list object the caller passed in, cleared and refilled by
     * publishResults.
     */
    private List<FriendAndGroup> conversationList;
    /**
     * Unfiltered rows, taken at construction and retaken on each notify that does not come from
     * the filter.
     */
    private List<FriendAndGroup> copyConversationList;
    protected int primarySize;
    protected int secondarySize;
    protected float timeSize;
    protected int primaryColor;
    protected int secondaryColor;
    protected int timeColor;

    /**
     * Set just before a publish calls notifyDataSetChanged, and reset within that same call.
     */
    private boolean notiyfyByFilter;

    private EaseConversationList.EaseConversationListHelper cvsListHelper;

    private Context  mContext;

    /**
     * Candidate rows searched by the filter, handed to it when getFilter first builds it.
     */
    private List<FriendAndGroup> friendAndGroups;

    public EaseShareOnlynameAdapter(Context context, int resource, List<FriendAndGroup> objects,List<FriendAndGroup> friendandgroup){
        super(context, resource, objects);
        conversationList = objects;
        friendAndGroups = friendandgroup;
        copyConversationList = new ArrayList<FriendAndGroup>();
        copyConversationList.addAll(objects);
        mContext  = context;
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public FriendAndGroup getItem(int position) {
        // Positions past the end give null rather than throwing.
        if( position < conversationList.size() ){
            return conversationList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history_onlyname, parent, false);
        }
        // Views are recycled, so the holder is built once per view and kept in its tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (EaseImageView) convertView.findViewById(R.id.avatar);
            holder.title_bar = (TextView) convertView.findViewById(R.id.title_bar);
            holder.list_itease_layout = (RelativeLayout) convertView.findViewById(R.id.list_itease_layout);
            convertView.setTag(holder);
        }

        // Reset on every bind because the view may come from another row.
        holder.list_itease_layout.setBackgroundResource(R.drawable.ease_mm_listitem);

        String uname = "";
        FriendAndGroup cvs = getItem(position);
        // A row with a bar name is a section header added by publishResults. It shows only its
        // title and hides the name and avatar.
        if (cvs.BarName != null&&cvs.BarName!=""){
            holder.title_bar.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);
            holder.title_bar.setText(cvs.BarName);
        }else {
            holder.title_bar.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            // Group rows use the locally stored group avatar file and the row's own name. Contact
            // rows look up their name and avatar by id. Either kind falls back to the default
            // avatar.
            if (cvs.isGroup){
                File avater = DxGroupAvatarManage.getGroupAvatar(mContext,cvs.id);
                if (avater!=null){
                    Glide.with(mContext).load(avater).into(holder.avatar);
                }else{
                    Glide.with(mContext).load(R.drawable.ease_default_avatar).into(holder.avatar);
                }
                uname = cvs.name;
            }else{

                uname = EaseUserUtils.getCanUserName(cvs.id);
                EaseUser user = EaseUserUtils.getUserInfo(cvs.id);
                if( user != null && user.getAvatar() != null ){
                    Glide.with(mContext).load(user.getAvatar()).into(holder.avatar);
                }else{
                    Glide.with(mContext).load(R.drawable.ease_default_avatar).into(holder.avatar);
                }
            }
            holder.name.setText(uname);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        EaseImageView avatar;
        TextView title_bar;
        RelativeLayout list_itease_layout;
    }

    @Override
    public Filter getFilter() {
        if (conversationFilter == null) {
            // Created on first use and reused after that, keeping the friendAndGroups list it was
            // given then.
            conversationFilter = new ConversationFilter(friendAndGroups);
        }
        return conversationFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Outside a filter publish, the snapshot is refreshed from the current rows. A publish
        // sets the flag for its own call only, so that call leaves the snapshot alone.
        if(!notiyfyByFilter){
            copyConversationList.clear();
            copyConversationList.addAll(conversationList);
        }
        notiyfyByFilter = false;
    }


    /**
     * set primary text color
     * @param primaryColor
     */
    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }
    /**
     * set secondary text color
     * @param secondaryColor
     */
    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
    /**
     * set time text color
     * @param timeColor
     */
    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }

    public void setSecondarySize(int secondarySize) {
        this.secondarySize = secondarySize;
    }

    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }

    public void setCvsListHelper(EaseConversationList.EaseConversationListHelper cvsListHelper) {
        this.cvsListHelper = cvsListHelper;
    }

    private class ConversationFilter extends Filter {
        List<FriendAndGroup> mOriginalValues = null;


        public ConversationFilter(List<FriendAndGroup> mOriginalValues){
            this.mOriginalValues = mOriginalValues;
        }


        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // A missing source list gives an empty search instead of a failure.
            if(mOriginalValues == null){
                mOriginalValues = new ArrayList<FriendAndGroup>();
            }
            if (prefix == null|| prefix.length() == 0) {
                // An empty or null query returns the snapshot list itself, not a copy of it.
                results.values = copyConversationList;
                results.count = copyConversationList.size();

            } else {
                // If the snapshot holds more rows than the source list, the snapshot is searched
                // instead and replaces the source for later queries.
                if(copyConversationList.size() > mOriginalValues.size()){
                    mOriginalValues = copyConversationList;
                }
                String prefixString = prefix.toString();

                final int count = mOriginalValues.size();
                final ArrayList<FriendAndGroup> newValues = new ArrayList<FriendAndGroup>();

                for (int i = 0; i < count; i++) {
                    final FriendAndGroup value =  mOriginalValues.get(i);
                    final String uname;

                    String uid = value.id;
                    // A group found under this id supplies its group name; otherwise the id is
                    // looked up as a user.
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(uid);

                    if (group != null){
                        uname = group.getGroupName();
                    }else{
                        uname = EaseUserUtils.getCanUserName(uid);
                    }

                    // Matching is case-sensitive on the start of the whole "id name" text or of
                    // any space-separated word. For example, id "u100" with name "Li Lei" gives
                    // "u100 Li Lei". The query "Le" matches it through the word "Lei", while "ei"
                    // matches nothing.
                    String nameAndId = value.id+" "+uname;
                    if (nameAndId.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = nameAndId.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix,FilterResults results) {
            // Clears the shown list, which is also the list handed to the constructor.
            conversationList.clear();
            // Only an empty-string query skips regrouping and copies the results back as they are.
            // A null query, like any non-empty one, takes the regrouping branch.
            if( results.values != null &&  !"".equals(prefix) ){
                List<FriendAndGroup> tmp = (List<FriendAndGroup>)results.values;
                List<FriendAndGroup> f = new ArrayList<FriendAndGroup>();
                List<FriendAndGroup> g = new ArrayList<FriendAndGroup>();
                List<FriendAndGroup> all = new ArrayList<FriendAndGroup>();

                for(int i=0;i<tmp.size();i++){
                    FriendAndGroup fg = tmp.get(i);
                    if(fg.isGroup){
                        g.add(fg);
                    }else{
                        f.add(fg);
                    }
                }


                // Groups come first under "最近群组", then contacts under "最近联系人", and a side with no
                // matches gets no header. For example, matches [contact A, group G, contact B]
                // become [群组 header, G, 联系人 header, A, B].
                if(g.size()!=0){
                    FriendAndGroup fg0 = new FriendAndGroup();
                    fg0.BarName = "最近群组";
                    all.add(fg0);
                    for(FriendAndGroup fg:g){
                        all.add(fg);
                    }
                }
                if(f.size()!=0){
                    FriendAndGroup fg1 = new FriendAndGroup();
                    fg1.BarName = "最近联系人";
                    all.add(fg1);
                    for(FriendAndGroup fg:f){
                        all.add(fg);
                    }
                }
                conversationList.addAll(all);
            }else{
                conversationList.addAll((List<FriendAndGroup>)results.values);
            }

            // results.count counts matches only, not headers. Setting the flag keeps this notify
            // from overwriting the snapshot with the filtered rows. With no matches the list is
            // invalidated instead, and the snapshot stays as it was.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }

}
