/*
 * Lists the user IDs passed in the "GroupMuteList" string-array extra, each row showing that
 * user's nickname and avatar as resolved by EaseUserUtils. The title bar's left button finishes
 * the screen, and the list is read once at creation and not reloaded.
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
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

public class GroupMuteListActivity extends BaseActivity {

	private EaseTitleBar title_bar;
	private ArrayList<String> groupMuteList;
	private ListView lv_muteList;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_mute_list);
		// The adapter's inflater field reads this context when the adapter is built, so it must be
		// assigned before the adapter is created below.
		context = this;

		groupMuteList = getIntent().getStringArrayListExtra("GroupMuteList");
		lv_muteList = (ListView) findViewById(R.id.lv_muteList);
		title_bar = (EaseTitleBar) findViewById(R.id.title_bar);
		title_bar.setTitle("群禁言列表");
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		MuteListAdapter adapter = new MuteListAdapter();
		lv_muteList.setAdapter(adapter);
	}

	class MuteListAdapter extends BaseAdapter{
		private final LayoutInflater inflater = LayoutInflater.from(context);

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
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A row layout is inflated and its views looked up only when no recycled view is
			// offered; recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_mute_list, null);
				holder.rl_mute_item = (RelativeLayout) convertView.findViewById(R.id.rl_mute_item);
				holder.avatar = (EaseImageView) convertView.findViewById(R.id.avatar);
				holder.tv_mute_name = (TextView) convertView.findViewById(R.id.tv_mute_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Nickname and avatar are set on every call, so a recycled row never keeps the
			// previous user's details.
			EaseUserUtils.setUserNick(groupMuteList.get(position),holder.tv_mute_name);
			EaseUserUtils.setUserAvatar(context,groupMuteList.get(position),holder.avatar);
			return convertView;
		}
	}

	/**
	 * Caches a row's views so getView skips the lookups when the row is reused.
	 */
	class ViewHolder{
		RelativeLayout rl_mute_item;
		EaseImageView avatar;
		TextView tv_mute_name;
	}
}
