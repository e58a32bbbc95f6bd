/*
 * Lists the game rooms held by DxModel as rows of a fixed layout and hides the rows it does not
 * need. A tapped row leads into that game's group chat. If the user is already a member, the chat
 * opens at once. Otherwise a worker thread fetches the group from the server and joins it, or
 * applies to join for members-only groups. A synchronized flag allows only one join in flight, and
 * it is cleared on the UI thread. While the screen exists, DxModel.isNoSpeak is held true, and
 * onDestroy clears it.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.widget.ContactItemView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

public class DxOwnerGameListActivity extends BaseActivity {
	private EaseTitleBar easeTitleBar;
	private ContactItemView applicationItem;
	private ViewGroup vp;
	/**
	 * 0 means no join request in flight and 1 means one is running. It is set under the lock in
	 * addToGroup and cleared on the UI thread.
	 */
	private volatile int addgroupquesting = 0;
	private HeaderItemClickListener clickListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_games_header);

		//~~~~下面去设置页面中游戏列表条目所需的文字~~~~~~
		View header = findViewById(R.id.gamesheader);
		clickListener = new HeaderItemClickListener();
		if (header instanceof ViewGroup) {
			vp = (ViewGroup)header;
			// Child 0 is skipped, so game i fills child i + 1. For example, with 3 games, children
			// 1 to 3 are filled. The layout needs at least one more child than there are games, or
			// getChildAt returns null.
			for (int i = 0; i < DxModel.getInstance().getGameListSize(); i++) {
				applicationItem = ((ContactItemView) vp.getChildAt(1 + i));
				TextView nametextview = (TextView) applicationItem
						.findViewById(R.id.name);
				nametextview.setText(DxModel.getInstance().getGameId(i).gameName);
				applicationItem.setOnClickListener(clickListener);
			}
			// Every row after the last game is hidden. With 3 games, children from index 4 onward
			// are hidden.
			for (int i = DxModel.getInstance().getGameListSize() + 1; i < vp.getChildCount(); ++i) {
				vp.getChildAt(i).setVisibility(View.GONE);
			}
		}
		//设置游戏列表页面处于禁言消息状态
		DxModel.getInstance().isNoSpeak = true;
		//~~~~~~~~~~~~
		easeTitleBar = (EaseTitleBar) findViewById(R.id.title_bar);
		easeTitleBar.setTitle("游戏列表");
		easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Clears the flag that onCreate set, so the mute state lasts only while this screen
		// exists.
		DxModel.getInstance().isNoSpeak = false;
		super.onDestroy();
	}
	/**
	 * 添加作为组成员
	 */
	public void addToGroup(final EMGroup group, final String groupid) {
		// This is reached from the worker thread in entryGameGroup; the flag is reset on the UI
		// thread when the join succeeds or fails.
		synchronized (this) {
			// A second tap while a join is running returns here without any message.
			if (addgroupquesting != 0) {
				return;
			}
			addgroupquesting = 1;
		}
	    String st1 = getResources().getString(R.string.Is_sending_a_request);
		final String st3 = getResources().getString(R.string.send_the_request_is);
		final String st4 = getResources().getString(R.string.Join_the_group_chat);
		final String st5 = getResources().getString(R.string.Failed_to_join_the_group_chat);
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// 如果群聊设置为自由加入，直接将用户加入群，并且提示用户已经在群内
					if (!group.isMemberOnly()) {
						// Open groups are joined at once. Members-only groups receive an
						// application with a fixed reason text.
						EMClient.getInstance().groupManager().joinGroup(groupid);//需异步处理
					} else {
						EMClient.getInstance().groupManager().applyJoinToGroup(groupid, "申请加入群组");
					}
					// Members-only groups get a join application and the request-sent notice; the chat
					// opens only for groups joined directly.
					runOnUiThread(new Runnable() {
						public void run() {
							// The flag is cleared before any toast or navigation, so a new tap is
							// allowed as soon as the outcome is known.
							addgroupquesting = 0;
							if (group.isMemberOnly()) {
								Toast.makeText(getBaseContext(), st3, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getBaseContext(), st4, Toast.LENGTH_SHORT).show();
								//进入群聊页面
								Intent intent = new Intent(getBaseContext(), DxChatActivity.class);
								intent.putExtra("chatType", 2);
								// Both extras come from the room whose gameId matches the group
								// id. If none matches, roomIndex falls back to room 0.
								intent.putExtra("userId", DxModel.getInstance().getGameId(roomIndex(groupid)).gameId);
								intent.putExtra("dxgameid", DxModel.getInstance().getGameId(roomIndex(groupid)).dxgameid);
								startActivityForResult(intent, 0);
							}
						}
					});
				} catch (final HyphenateException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							addgroupquesting = 0;
							Toast.makeText(getBaseContext(), st5, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	/** The game list's index of the room whose group this is. */
	private int roomIndex(String groupId) {
		// Linear search over the game list. An unmatched id returns 0, not an error.
		for (int i = 0; i < DxModel.getInstance().getGameListSize(); i++) {
			if (DxModel.getInstance().getGameId(i).gameId.equals(groupId)) return i;
		}
		return 0;
	}
	//点击进入游戏组
	public void entryGameGroup(final String tmpgroupid) {
		//若用户已经在群组内，则直接进入群里聊天
		if (!DxUserMethod.isExistGroups(tmpgroupid)) {
			//判断是群是否存在，如果不存在，则无法假如改群，下面是执行加群聊天天操作的函数
			new Thread(new Runnable() {
				// The server lookup runs off the UI thread. If the group is missing,
				// getGroupFromServer throws HyphenateException, and a failure toast is shown on
				// the UI thread.
				public void run() {
					try {
						//根据id从服务器获取这个群的信息，如果群不存在，就会抛出一个异常
						EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(tmpgroupid);
						EMLog.d("GameListDebug",String.valueOf(group.isMemberOnly()));
						//如果根据ID找到了群，则假如改群组
						addToGroup(group,tmpgroupid);
					} catch (HyphenateException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getBaseContext(), "进入游戏失败！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();

		} else {
			// The user is already a member, so the chat opens with no server call.
			Intent intent = new Intent(getBaseContext(), DxChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("userId", DxModel.getInstance().getGameId(roomIndex(tmpgroupid)).gameId);
			intent.putExtra("dxgameid", DxModel.getInstance().getGameId(roomIndex(tmpgroupid)).dxgameid);
			startActivityForResult(intent, 0);
		}
	}
	/**
	 * item click listener
	 * 
	 */
	 protected class HeaderItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		   switch (v.getId()) {
		   // Each of the four row ids maps to a fixed list index from 0 to 3, so only the first
		   // four games can be entered by tapping.
		   case R.id.group_game1:
			   entryGameGroup(DxModel.getInstance().getGameId(0).gameId);
			break;
		case R.id.group_game2:
			entryGameGroup(DxModel.getInstance().getGameId(1).gameId);
			break;
		case R.id.group_game3:
			entryGameGroup(DxModel.getInstance().getGameId(2).gameId);
			break;
		case R.id.group_game4:
			entryGameGroup(DxModel.getInstance().getGameId(3).gameId);
			break;
			default:
				break;
		}
		}
	    
	}
}
