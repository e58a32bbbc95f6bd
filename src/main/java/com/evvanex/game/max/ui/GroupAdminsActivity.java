/*
 * Shows the admins of the group named by the "groupId" extra as a list with each admin's nickname
 * and avatar. onCreate looks up the locally cached group, and initView reads its admin list into a
 * field that the inner adapter reads on every call. Any exception during setup, including the one
 * thrown when the group lookup yields null, is printed and the activity is closed.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.List;

/**
 * 管理员列表
 */
public class GroupAdminsActivity extends BaseActivity {
    private EaseTitleBar title_bar;
    private ListView lv_muteList;
    /**
     * Holds the ids returned by getAdminList; the adapter reads this list directly for count,
     * items and rows.
     */
    private List<String> groupMuteList;
    /**
     * The activity itself, kept for the adapter's inflater and avatar loading.
     */
    private Context context;
    private EMGroup mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_admins);
        context = this;
        String groupId= getIntent().getStringExtra("groupId");
        mGroup = EMClient.getInstance().groupManager().getGroup(groupId);
        initView();

    }

    private void initView() {
        try {
            // If mGroup is null this call throws and the catch below finishes the activity before
            // any view is set up.
            groupMuteList = mGroup.getAdminList();
            lv_muteList = (ListView) findViewById(R.id.lv_muteList);
            title_bar = (EaseTitleBar)findViewById(R.id.title_bar);
            title_bar.setTitle("管理员列表");
            title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            MuteListAdapter muteListAdapter=new MuteListAdapter();
            lv_muteList.setAdapter(muteListAdapter);
        }catch (Exception e){
            e.printStackTrace();
            finish();


        }

    }

    /**
     * Maps positions to admin ids; each row shows the nickname and avatar for the id at that
     * position.
     */
    class MuteListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public MuteListAdapter(){
            inflater = LayoutInflater.from(context);

        }
        @Override
        public int getCount() {
            return groupMuteList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupMuteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, since rows have no other stable key.
            return position;
        }

        /**
         * Recycles rows: a new row is inflated and its views cached in a ViewHolder tag only when
         * convertView is null, otherwise the cached holder is reused and only the text and avatar
         * are rebound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.item_mute_list,null);
                holder.rl_mute_item = (RelativeLayout)convertView.findViewById(R.id.rl_mute_item);
                holder.avatar = (EaseImageView)convertView.findViewById(R.id.avatar);
                holder.tv_mute_name = (TextView)convertView.findViewById(R.id.tv_mute_name);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // 设置用户名和头像
            EaseUserUtils.setUserNick(groupMuteList.get(position),holder.tv_mute_name);
            EaseUserUtils.setUserAvatar(context,groupMuteList.get(position),holder.avatar);
            return convertView;
        }
    }
    /**
     * Caches one row's views so getView does not repeat findViewById when a row is recycled.
     */
    class ViewHolder{
        RelativeLayout rl_mute_item;
        EaseImageView avatar;
        TextView tv_mute_name;

    }
}
