/*
 * Shows every member of one chat group in a five-column grid with search, and lets the group owner
 * or admins act on members. updateGroupData reloads the group on a background thread and rebuilds
 * adminAndMemberList in a fixed order: owner, then admins, then members. It fetches any missing
 * profiles and then calls refreshMembersAdapter on the UI thread. The first refresh creates
 * DefaultListAdapter and wires up search; later refreshes replace its items. Tapping a member asks
 * the server for a state flag, then opens a menu whose actions call the group manager on a worker
 * thread and reload afterwards. GroupChangeListener also triggers reloads when admins, mutes, the
 * owner or membership change.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.EditDialog;
import com.adorkable.iosdialog.LoadingDailog;
import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.felipecsl.asymmetricgridview.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.AsymmetricGridViewAdapter;
import com.felipecsl.asymmetricgridview.AsymmetricItem;
import com.felipecsl.asymmetricgridview.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils.HttpClientCall_Shop_Back;
import com.hyphenate.easeui.bean.PostCodeDataBean;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.ItemEntity;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseGroupListener;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.utils.PinyinUtil;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsMembersActivity extends EaseBaseActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult picks the add, remove or profile
	 * branch by matching on them.
	 */
	private static int REQUEST_CODE_ADD_USER = 1010;
	private static int REQUEST_CODE_REMOVE_USER = 1011;
	private static int REQUEST_CODE_USER_PROFILE = 1012;

	/**
	 * Replaced with group.getAdminList() in onCreate and on every reload; isAdmin and
	 * isCurrentAdmin lock on whichever list object is current.
	 */
	private List<String> adminList = new ArrayList<>();

	/**
	 * Reassigned from group.getMuteList() on each reload and read by isMute to block some menu
	 * actions on muted members.
	 */
	private List<String> muteList = new ArrayList<>();

	private AsymmetricGridView listView;
	private DefaultListAdapter adapter;
	private String groupId;
	private EMGroup group;
	GroupChangeListener groupChangeListener;
	private Display display;

	/**
	 * Rebuilt in the order owner, admins, members inside a synchronized block on the background
	 * thread; refreshMembersAdapter copies it under the same lock.
	 */
	private List<NewEaseUser> adminAndMemberList = Collections.synchronizedList(new ArrayList<NewEaseUser>());
    /**
     * Filled once on the first refresh and then used as the adapter's own backing list, so the
     * adapter's clear, addAll and placeholder additions all change this list.
     */
    private List<NewEaseUser> copyAdminAndMemberList = Collections.synchronizedList(new ArrayList<NewEaseUser>());

	/**
	 * Inflated once and reused as the body of the invite-reason dialog in addMembersToGroup;
	 * mEditText is emptied before each use.
	 */
	private LinearLayout mEditLayout;
	private EditText mEditText;
	private String st;

	private EditText query;
	private ImageButton clearSearch;
	/**
	 * True while the search field holds text. It makes refreshMembersAdapter drop reloads, and it
	 * stops getView from drawing the last two rows as add/remove tiles.
	 */
	private boolean isSearching = false;

	/**
	 * Static, so a value set through setConversation is held outside any one instance; onDestroy
	 * resets it to null.
	 */
	private static EMConversation myconversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		muteList = new ArrayList<>();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details_members);

		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);



		// The caller must pass a "groupId" extra for a group that is already in the local cache,
		// because group is dereferenced a few lines below.
		groupId = getIntent().getStringExtra("groupId");
		group = EMClient.getInstance().groupManager().getGroup(groupId);

		DxTitleBar titleBar = (DxTitleBar) findViewById(R.id.dx_title);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		titleBar.setTitle("群成员");
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));

		adminList = group.getAdminList();

		groupChangeListener = new GroupChangeListener();
		// Registered here and removed again in onDestroy, back, onBackPressed and myfinish.
		EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);

		LayoutInflater inflater = LayoutInflater.from(GroupDetailsMembersActivity.this);
		// Inflated without a parent because the view is later handed to EditDialog as its content.
		mEditLayout = (LinearLayout) inflater.inflate(
				R.layout.edit_layout, null);

		mEditText = (EditText) mEditLayout.findViewById(R.id.editText);
		st = getResources().getString(R.string.people);

		// The grid adapter does not exist until this first load finishes and calls
		// refreshMembersAdapter.
		updateGroupData();
	}



	/**
	 * 初始化listview
	 * @param memberList
	 */
	private void initListView(List<NewEaseUser> memberList){
		// Binds the grid with five requested columns and 5dp spacing. AsymmetricGridViewAdapter
		// places each item by its column and row span, and NewEaseUser always reports 1×1.
		listView = (AsymmetricGridView) findViewById(R.id.members_listView);

		// The DefaultListAdapter constructor appends the two placeholder items to memberList, so
		// the list passed in grows by two entries.
		adapter = new DefaultListAdapter(GroupDetailsMembersActivity.this, memberList, R.layout.em_grid_owner);

		listView.setRequestedColumnCount(5);
		listView.setRequestedHorizontalSpacing(Utils.dpToPx(this, 5));
		listView.setAdapter(getNewAdapter());
		listView.setDebugging(false);

	}

	/**
	 * Wraps the current adapter for listView, so both fields must already be assigned;
	 * initListView sets them in that order.
	 */
	private AsymmetricGridViewAdapter getNewAdapter() {
		return new AsymmetricGridViewAdapter(this, listView, adapter);
	}

	public static void setConversation(EMConversation conversation) {
		myconversation = conversation;
	}

	/**
	 * Runs on a new thread for every call, and it is called from the UI thread, from listener
	 * callbacks and from menu worker threads. Overlapping runs each rebuild the whole list under
	 * the lock, and the run that finishes last decides what is shown.
	 */
	void updateGroupData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMCursorResult<String> result = null;
					// Each pass fetches the group again and then one page of up to 2000 members,
					// passing the previous page's cursor (empty on the first pass). The loop ends
					// when the cursor comes back null or empty. Member names are read from group
					// afterwards, not from result.
					do {
						group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
						final int pageSize = 2000;
						result = EMClient.getInstance().groupManager().fetchGroupMembers(
								groupId,
								result != null ? result.getCursor() : "", pageSize);
					} while (result.getCursor() != null && !result.getCursor().isEmpty());

				} catch (Exception e) {
					// After a failure, group keeps its previous value (the cached one from
					// onCreate or the last successful fetch) and the rebuild continues with that
					// value.
					e.printStackTrace();
				}
				adminList = group.getAdminList();
				List<String> members = group.getMembers();
				muteList = group.getMuteList();


                // Collects names whose cached profile lacks a nickname or an avatar; these are
                // fetched from the server before the grid is refreshed.
                List<String> easeUserNotExistList = new ArrayList<>();
				// Admins and the owner are appended so that the profile check above also covers
				// them, not just ordinary members.
				members.addAll(adminList);
				members.add(group.getOwner());

                for(String userName:members){
                    EaseUser easeUser = EaseUserUtils.getUserInfo(userName);
                    if(easeUser.nickIsNull()||easeUser.avatarIsNull()){
                        easeUserNotExistList.add(userName);
                    }
                }

                // Uses the same lock as refreshMembersAdapter, so the UI thread never copies a
                // list that is only partly rebuilt.
                synchronized (adminAndMemberList){
                    adminAndMemberList.clear();

                    //查创建者信息
                    adminAndMemberList.add(easeUsert2NewEaseUser(group.getOwner()));

                    //管理员
                    for(String user:group.getAdminList()){
                        //得查管理员信息
                        adminAndMemberList.add(easeUsert2NewEaseUser(user));
                    }

                    for (String user : group.getMembers()) {
                        //查信息
                        NewEaseUser newEaseUser = easeUsert2NewEaseUser(user);
                        adminAndMemberList.add(newEaseUser);
                    }
                }


                // When every profile is present, the grid refreshes at once. Otherwise a loading
                // dialog is shown and the missing profiles are fetched. The grid then refreshes on
                // both finish and error, so the list still appears if the lookup fails, though
                // some names may lack details.
                if(easeUserNotExistList.size()==0){
                    GroupDetailsMembersActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshMembersAdapter();
                        }
                    });
                }else{
                    GroupDetailsMembersActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading();
                        }
                    });

                    //查询数据加载到内存中 查询好后刷新adapt
                    DemoHelper.getInstance().updateContactlistFromDx(easeUserNotExistList, new DemoHelper.GetUserInfoFromDX_callback() {
                        @Override
                        public void onGetFinish() {
                            GroupDetailsMembersActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    refreshMembersAdapter();
                                }
                            });
                        }

                        @Override
                        public void onGetError() {
                            GroupDetailsMembersActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    refreshMembersAdapter();
                                }
                            });

                        }
                    });
                }

			}
		}).start();

	}


    /**
     * Builds a grid item by copying avatar, nickname and remark name from the cached profile as
     * they are at this moment. getView still loads nickname and avatar by username, but the search
     * filter matches on these copied fields.
     */
    private NewEaseUser easeUsert2NewEaseUser(String userName) {
	    NewEaseUser newEaseUser = new NewEaseUser(userName);

	    EaseUser member0= EaseUserUtils.getUserInfo(userName);
	    newEaseUser.setAvatar(member0.getAvatar());
	    newEaseUser.setNickname(member0.getNickname());
		newEaseUser.setRemarkName(member0.getRemarkName());
	    return newEaseUser;
    }


	/**
	 * 用于刷新成员adapt 4个地方使用
	 */
	private void refreshMembersAdapter(){
		//正在搜索抛弃
		if(isSearching){
			// A reload that finishes during a search is dropped so the filtered results stay on
			// screen; emptying the search field starts a fresh reload instead.
			return;
		}

		// The first call creates the adapter over a copy of the member list and attaches the
		// search listeners once. Later calls clear the adapter and add the new list; that add
		// notifies the adapter, which then appends the two placeholders again. For example, 3
		// people become 5 grid items.
		if(adapter==null){
			copyAdminAndMemberList.addAll(adminAndMemberList);
			initListView(copyAdminAndMemberList);

            // Each edit runs the filter. Non-empty text turns searching on. Empty text turns it
            // off and calls updateGroupData to rebuild the full list, placeholders included.
            query.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s);
                    if (s.length() > 0) {
                        isSearching = true;
                        clearSearch.setVisibility(View.VISIBLE);
                    } else {
                        isSearching = false;
                        updateGroupData();
                        clearSearch.setVisibility(View.INVISIBLE);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });

            // Emptying the field makes onTextChanged see length 0, which ends the search and
            // starts the reload.
            clearSearch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    query.getText().clear();
                    hideSoftKeyboard();
                }
            });

		}else{
			// Reads adminAndMemberList under its lock so a background rebuild cannot change it
			// during the copy.
			synchronized (adminAndMemberList){
                adapter.clear();
                adapter.setItems(adminAndMemberList);
			}
		}
	}


    /**
     * Created on first use and cannot be cancelled by the user. hideLoading dismisses it and drops
     * the reference, so the next showLoading builds a new dialog.
     */
    LoadingDailog loadingPB;
    void showLoading() {
        if(loadingPB==null){
            LoadingDailog.Builder loadBuilder=new LoadingDailog.Builder(this)
                    .setMessage("正在加载数据，请稍候...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .setCustomResId(R.style.NullDialogStyle);
            loadingPB=loadBuilder.create();
        }
        // Must run on the UI thread; callers in this class post it with runOnUiThread.
        loadingPB.show();
    }
    void hideLoading() {
        if(loadingPB!=null){
            loadingPB.dismiss();
            loadingPB=null;
        }
    }

	@Override
	protected void onDestroy() {
		// Unregisters the group listener and dismisses any loading dialog so neither outlives the
		// activity.
		myconversation = null;
		EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
        hideLoading();
		super.onDestroy();
	}

	/**
	 * Linear scan of the current admin list while holding its lock; userName must not be null,
	 * since equals is called on it.
	 */
	boolean isAdmin(String userName) {
		synchronized (adminList) {
			for (String admin : adminList) {
				if (userName.equals(admin)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns false when the group reports a null or empty owner; otherwise compares the owner
	 * with the logged-in user.
	 */
	boolean isCurrentOwner(EMGroup group) {

		String ownerStr = group.getOwner();
		if (ownerStr != null && !ownerStr.isEmpty()) {
			return ownerStr.equals(EMClient.getInstance().getCurrentUser());
		} else {
			return false;
		}
	}

	/**
	 * The group argument is not read; the check uses the adminList field from the last load.
	 */
	boolean isCurrentAdmin(EMGroup group) {

		synchronized (adminList) {
			for (String admin : adminList) {
				if (EMClient.getInstance().getCurrentUser().equals(admin)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if the group lets members invite, or the current user is an admin or the owner; getView
	 * uses it to show or hide the add tile.
	 */
	boolean isCanAddMember(EMGroup group) {
		if (group.isMemberAllowToInvite() || isAdmin(EMClient.getInstance().getCurrentUser()) || isCurrentOwner(group)) {
			return true;
		}
		return false;
	}


	/**
	 * Returns whether memberName is in muteList. When it is, it also posts a warning alert to the
	 * UI thread, so callers can use it from worker threads and just skip the action.
	 */
	boolean isMute(String memberName) {
		boolean isMute=false;
		if (muteList.contains(memberName)) {
			isMute=true;
		}

        if(isMute)
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog(GroupDetailsMembersActivity.this).builder()
                        .setMsg("此人被禁言,不可进行操作!")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
		return isMute;
	}

    /**
     * Sends a GET to /user/gvip/info with the stored user id and token, the group and its owner.
     * Only an "ok" reply with an integer "state" opens the member menu. Error replies, other
     * messages and JSON failures show nothing.
     */
    private void requestGvipInfo(final String operationUserId){

        ArrayList<String> params = new ArrayList<String>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        params.add("&group=" + groupId);
        params.add("&owner=" + group.getOwner());

        HttpClientCall_Back hc=new HttpClientCall_Back(GroupDetailsMembersActivity.this,"/user/gvip/info", params,false, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType hbt) {
                if("ok".equals(hbt.msg)){
                    JSONObject json=hbt.data;
                    try {
                        int state=json.getInt("state");

                        // state is only consulted by the transfer-owner action in the menu.
                        memberMenuDialog(GroupDetailsMembersActivity.this,operationUserId,state);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType hbt) {}

            @Override
            public void isClick() {}
        });
        hc.get();
    }

	/**
	 * 点击成员弹出的操作菜单
	 * @param context
	 * @param operationUserId
	 * @param state
	 */
	public void memberMenuDialog( Context context,  final String operationUserId,final int state) {

		// Builds the member action menu, but only for the owner or an admin, and never for
		// themselves. Each item's click dismisses the dialog and checks the network. It then runs
		// the action on a new thread, and a finally block clears the search on the UI thread.
		final String userName= EMClient.getInstance().getCurrentUser();
		boolean isOwner = EMClient.getInstance().getCurrentUser().equals(group.getOwner());
		boolean isAdmin = group.getAdminList().contains(EMClient.getInstance().getCurrentUser());

		//再判断是不是管理员或者群主
		if(!isAdmin && !isOwner){
			return;
		}
		//如果是自己
		if(userName.equals(operationUserId)){
			return ;
		}

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = manager.getDefaultDisplay();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.em_chatroom_member_menu, null);
		// Sets the minimum width to 85% of the screen width; for example, a 1080 px wide display
		// gives 918 px.
		layout.setMinimumWidth((int) (display.getWidth() * 0.85));

		final Dialog dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(layout);

		if(isOwner ||isAdmin ){
			LinearLayout layout_0= (LinearLayout)dialog.findViewById(R.id.menu_item_add_addfriend);
			layout_0.setVisibility(View.VISIBLE);
		}

		dialog.show();
		// Every one of these seven ids must exist in em_chatroom_member_menu, because each lookup
		// result is used directly. One shared handler then branches on the clicked view's id.
		int[] linearLayoutIds = {R.id.menu_item_add_addfriend, R.id.menu_item_add_admin, R.id.menu_item_rm_admin, R.id.menu_item_remove_member, R.id.menu_item_transfer_owner,R.id.menu_item_mute,R.id.menu_item_unmute};
		for (int id : linearLayoutIds) {
			LinearLayout layout_1 = (LinearLayout) layout.findViewById(id);
			layout_1.setOnClickListener(new View.OnClickListener() {

				@Override
                public void onClick(View v) {
					dialog.dismiss();
					// Checked before any thread starts; without a network connection only a toast
					// is shown and no request is made.
					if (!NetUtils.hasNetwork(GroupDetailsMembersActivity.this)) {
						runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
								Toast.makeText(GroupDetailsMembersActivity.this, "请求失败，检查网络后再试。", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}

					new Thread(new Runnable() {
						public void run() {
							try {
								switch (v.getId()) {
									case R.id.menu_item_add_addfriend://添加好友
										String tineStr="";
										// The checks run in order and the first one that fails
										// sets the message: the current user is no longer owner or
										// admin, the current user is not in the loaded list, then
										// the target is not in the list. Any message is toasted
										// and the action stops.
										if (!isCurrentAdmin(group) && !isCurrentOwner(group)) {
											tineStr="无权限";
										}else if((!adminAndMemberList.contains(EaseUserUtils.getUserInfo(userName)))){
											tineStr="你已不在群组!";
										}else if (!adminAndMemberList.contains(EaseUserUtils.getUserInfo(operationUserId))) {
											tineStr="对方已不在群组!";
										}

										if(!"".equals(tineStr)){
											final String finalTineStr = tineStr;
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(GroupDetailsMembersActivity.this, finalTineStr, Toast.LENGTH_SHORT).show();
												}
											});
											return;
										}

										Intent intent=new Intent(GroupDetailsMembersActivity.this, UserProfileActivity.class);
										intent.putExtra("username",operationUserId);
										intent.putExtra("intFrom",2);
										intent.putExtra("friendSrcType", SrcTypeHelper.FriendSrc_Group);
										intent.putExtra("friendSrcExt",groupId);
										// When the profile screen returns RESULT_OK,
										// onActivityResult refreshes the grid for
										// REQUEST_CODE_USER_PROFILE.
										startActivityForResult(intent,REQUEST_CODE_USER_PROFILE);
										break;
									case R.id.menu_item_add_admin://添加管理员
										// A muted member cannot be made an admin; isMute already
										// shows the alert in that case.
										if (!isMute(operationUserId)) {
											EMClient.getInstance().groupManager().addGroupAdmin(groupId, operationUserId);
											// 更新页面
											updateGroupData();
										}
										break;
									case R.id.menu_item_rm_admin://取消管理员
										// These synchronous group-manager calls throw
										// HyphenateException when they fail; the catch below turns
										// that into a toast.
										EMClient.getInstance().groupManager().removeGroupAdmin(groupId, operationUserId);
										// 更新页面
										updateGroupData();
										break;
									case R.id.menu_item_transfer_owner://群转让

										if (!isMute(operationUserId)) {

											// A server state of 1 blocks the transfer with a
											// toast. Otherwise the owner change runs
											// asynchronously: on success resetGroupCode posts the
											// new member data, and on error only code 603 produces
											// a toast.
											if(state==1){
												runOnUiThread(new Runnable() {
													public void run() {
														Toast.makeText(GroupDetailsMembersActivity.this, "该群不可转让", Toast.LENGTH_SHORT).show();
													}
												});
											} else {
												EMClient.getInstance().groupManager()
														.asyncChangeOwner(groupId, operationUserId, new EMValueCallBack<EMGroup>() {
															@Override
															public void onSuccess(EMGroup value) {
																resetGroupCode(groupId);
															}
															@Override
															public void onError(int error, String errorMsg) {

																if(error==603){
																	runOnUiThread(new Runnable() {
																		public void run() {
																			Toast.makeText(GroupDetailsMembersActivity.this, "无权限", Toast.LENGTH_SHORT).show();
																		}
																	});
																}
															}
														});
											}
										}
										// 更新页面
										updateGroupData();
										break;
									case R.id.menu_item_remove_member://移除群成员
										EMClient.getInstance().groupManager().removeUserFromGroup(groupId, operationUserId);
										updateGroupData();
										break;
									case R.id.menu_item_mute://禁言群成员
										List<String> members = new ArrayList<>();
										members.add(operationUserId);
										// Mutes the member for 20*60*1000 = 1,200,000 ms, which is
										// twenty minutes.
										EMClient.getInstance().groupManager().muteGroupMembers(groupId, members, 20*60*1000);
										updateGroupData();
										break;
									case R.id.menu_item_unmute://取消禁言群成员
										List<String> membersu = new ArrayList<>();
										membersu.add(operationUserId);
										EMClient.getInstance().groupManager().unMuteGroupMembers(groupId, membersu);
										updateGroupData();
										break;

								default:
									break;
								}
							} catch (HyphenateException e) {

								// Every HyphenateException from the switch above ends in this same
								// toast.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(GroupDetailsMembersActivity.this, "无权限", Toast.LENGTH_SHORT).show();
									}
								});

								e.printStackTrace();
							}finally{
								// Runs on every path, including the early returns in the
								// add-friend branch; if the search field held text, clearing it
								// ends the search and starts a reload.
								runOnUiThread(new Runnable() {
									public void run() {
										query.getText().clear();
										hideSoftKeyboard();
									}
								});
							}
						}
					}).start();

				}
			});

		}

	}

	//重置群组码
	private void resetGroupCode(String onlyId){
		// Reads the group from the local cache and posts up to nine user ids (owner, then admins,
		// then members), the full member count and the group name with reset=1 to the code
		// endpoint. It runs after a successful owner transfer.
		EMGroup group= EMClient.getInstance().groupManager().getGroup(onlyId);

		List<String> userIds=new ArrayList<>();
		userIds.clear();
		userIds.add(group.getOwner());
		userIds.addAll(group.getAdminList());
		userIds.addAll(group.getMembers());
		// The count is taken before trimming; for example, 15 users give memberCount 15 while
		// userids holds only the first nine.
		int memberCount = userIds.size();
		if (userIds.size() > 9) {
			userIds = userIds.subList(0, 9);
		}
		//拼接头像
		List<String> avatarList = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		// Joins the ids with commas and no trailing comma, so [a, b, c] becomes "a,b,c".
		for (int i = 0; i < userIds.size(); i++) {
			EaseUser easeUser = EaseUserUtils.getUserInfo(userIds.get(i));
			if (easeUser != null && easeUser.getAvatar() != null) {
				avatarList.add(easeUser.getAvatar());
			}
			if (i != userIds.size() - 1) {
				sb.append(userIds.get(i)).append(",");
			} else {
				sb.append(userIds.get(i));
			}
		}

		String url;
		// The production flag chooses between the two base URLs; both point at the same
		// "postcodedata" path.
		if (HttpClient_Constants.isProduction) {
			url = HttpClient_Constants.BaseCodeUrl + "postcodedata";
		} else {
			url = HttpClient_Constants.BaseCodeUrlTest + "postcodedata";
		}
		ArrayList<String> headImgsList=new ArrayList<>();
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("type", "groupcode");
		builder.add("onlyid", onlyId);
		builder.add("reset", "1");
		// Math.random() is in [0,1), so ×9+1 gives [1,10) and ×1000 truncated to int gives a
		// number from 1000 to 9999.
		builder.add("rand", String.valueOf(((int) ((Math.random() * 9 + 1) * 1000))));
		// The sign is the MD5 of onlyId, HttpClient_Constants.key and "postcodedata", joined in
		// that order.
		builder.add("sign", MD5.getMD5(onlyId+ HttpClient_Constants.key +"postcodedata"));
		builder.add("userids", sb.toString());
		builder.add("memberCount", String.valueOf(memberCount));
		builder.add("groupName", group.getGroupName());
		// The reply body is parsed as PostCodeDataBean. Any code other than 100 shows the server's
		// message; transport errors are ignored.
		new HttpClientCall_Shop_Back(url, headImgsList, new CallBackListener_Ordinary() {
			@Override
			public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary hbt) {
				PostCodeDataBean pdb = JSON.parseObject(hbt.msg, PostCodeDataBean.class);

				if (pdb.getCode() != 100) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupDetailsMembersActivity.this, pdb.getMsg(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary hbt) {

			}
		}, false).post(builder);

	}


	/**
	 * Chooses between two paths. If the group flag stored in DxModel is "1" and the user is
	 * neither owner nor admin, a reason dialog sends a join request message to the owner and
	 * admins instead of adding anyone. Otherwise the owner adds the users directly, others invite
	 * them, and the invitation source is recorded on the server.
	 */
	private void addMembersToGroup(final String[] newmembers) {
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
		if ("1".equals(DxModel.getInstance().getGroupExt()) && !isCurrentOwner(group) && !isCurrentAdmin(group)) {
			// The shared reason field is emptied because the same layout is reused for every
			// dialog.
			mEditText.setText("");
			new EditDialog(GroupDetailsMembersActivity.this).setTitle("群主已启用“群组邀请确认”，邀请朋友进群可向群主描述原因。")
				.setView(mEditLayout)
				.setNegativeButton("取消", null)
				.setPositiveButtonEdable("确定", true,
					new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Built with createReceiveMessage, then given the current user as sender
						// and the group as recipient, and passed to DemoHelper.sendMessageDx.
						final EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
						msg.setChatType(EMMessage.ChatType.GroupChat);
						msg.setFrom(AppSPUtils.getValueFromPrefrences("currentusername", ""));
						msg.setTo(groupId);
						EaseUser easeUser = EaseUserUtils.getUserInfo(AppSPUtils.getValueFromPrefrences("currentusername", ""));
						// For three invitees the body reads the quoted nickname followed by the
						// invite text with the count 3.
						msg.addBody(new EMTextMessageBody("\"" + easeUser.getNickname() + "\"" + "想邀请" + newmembers.length + "位朋友加入群组"));
						msg.setAttribute("type", "RichTextMsg");
						msg.setAttribute("inviteReason", mEditText.getText().toString().trim());
						List<String> adminList = GroupDetailsMembersActivity.this.group.getAdminList();
						String adminListSting = "";
						// Each admin id is followed by a comma, then the owner is added: admins
						// [a, b] and owner o give "a,b,o"; with no admins it is just "o".
						for (int i = 0; i < adminList.size(); i++) {
							adminListSting += adminList.get(i) + ",";
						}
						msg.setAttribute("toId", adminListSting + GroupDetailsMembersActivity.this.group.getOwner());
						String dataId = "";
						// Joins the invitee ids without a trailing comma: ["x", "y"] becomes
						// "x,y".
						for (int i = 0; i < newmembers.length; i++) {
							if (i == newmembers.length - 1) {
								dataId += newmembers[i];
							} else {
								dataId += newmembers[i] + ",";
							}
						}
						try {
							// Three rich-text segments: the inviter's nickname linked to a profile
							// view, grey invite text, and a link to the invite detail view. The
							// list's toString of the JSONObjects is stored as the "richtext"
							// attribute.
							List<JSONObject> richTextMsg = new ArrayList<>();

							JSONObject msgJson_1 = new JSONObject();
							msgJson_1.put("type", "text");
							msgJson_1.put("text", easeUser.getNickname());
							msgJson_1.put("textColor", "#3396fb");
							msgJson_1.put("textClickURL", "openPlayerDetailView");
							msgJson_1.put("playerId", AppSPUtils.getValueFromPrefrences("currentusername", ""));

							JSONObject msgJson_2 = new JSONObject();
							msgJson_2.put("type", "text");
							msgJson_2.put("text", "想邀请" + newmembers.length + "位朋友加入群组");
							msgJson_2.put("textColor", "#a5a5a5");
							msgJson_2.put("textClickURL", "");
							msgJson_2.put("playerId", "");

							JSONObject msgJson_3 = new JSONObject();
							msgJson_3.put("type", "text");
							msgJson_3.put("text", "去确认");
							msgJson_3.put("textColor", "#3396fb");
							msgJson_3.put("textClickURL", "openGroupInviteDetailView");
							msgJson_3.put("playerId", "");

							richTextMsg.add(msgJson_1);
							richTextMsg.add(msgJson_2);
							richTextMsg.add(msgJson_3);

							msg.setAttribute("data", dataId);
							msg.setAttribute("agreeType", 0);
							msg.setAttribute("richtext", richTextMsg.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new Thread(new Runnable() {
								@Override
								public void run() {
									// The status callback is attached before sending. On both
									// success and failure it shows a toast and removes the message
									// from the group's conversation by its id.
									msg.setMessageStatusCallback(new EMCallBack() {
										@Override
										public void onSuccess() {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(GroupDetailsMembersActivity.this, "发送申请成功!", Toast.LENGTH_SHORT).show();
												}
											});
											// Once the send succeeds or fails, the message is
											// removed from the group's conversation (sending put
											// it there).
											EMClient.getInstance().chatManager().getConversation(groupId).removeMessage(msg.getMsgId());
										}
										@Override
										public void onError(int code, String error) {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(GroupDetailsMembersActivity.this, "发送申请失败!", Toast.LENGTH_SHORT).show();
												}

											});
											EMClient.getInstance().chatManager().getConversation(groupId).removeMessage(msg.getMsgId());
										}
										@Override
										public void onProgress(int progress, String status) {
											EMLog.d("devtrace", "onProgress");
										}
									});
									// Without a network connection the message is never sent; the
									// toast is posted through whichever activity is current.
									if (!NetUtils.hasNetwork(GroupDetailsMembersActivity.this)) {
										EaseBaseActivity.getCurrentActivity().runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(GroupDetailsMembersActivity.this, "网络异常，操作失败", Toast.LENGTH_SHORT).show();
											}
										});
									} else {
										DemoHelper.getInstance().sendMessageDx(msg);
									}
								}}).start();
							}
					})
				.builder().show();
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						// isOwner holds the current user name. The owner adds users directly with
						// addUsersToGroup; anyone else uses inviteUser with a null reason.
						String isOwner = EMClient.getInstance().getCurrentUser();
						if (isOwner.equals(GroupDetailsMembersActivity.this.group.getOwner())) {
							EMClient.getInstance().groupManager().addUsersToGroup(groupId, newmembers);
						} else {
							EMClient.getInstance().groupManager().inviteUser(groupId, newmembers, null);
						}
						// Runs only after the group call returns without throwing; any exception
						// from either call shows the failure toast.
						SrcTypeHelper.addGroupSrcToServer(GroupDetailsMembersActivity.this,
							SrcTypeHelper.GroupSrc_Invition, DxUserMethod.StringsToStr_usrID(newmembers),
							groupId,
							EMClient.getInstance().getCurrentUser(),
							null);
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "添加群成员失败", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Removes users one at a time, in order. The first failure stops the loop and shows a toast;
	 * earlier removals are kept and no reload follows. When every removal succeeds, one reload
	 * runs.
	 */
	private void removeMembersFromGroup(final String[] ids) {
		if (!NetUtils.hasNetwork(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupDetailsMembersActivity.this, "请求失败，检查网络后再试。", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					for (String id : ids) {
						EMClient.getInstance().groupManager().removeUserFromGroup(groupId, id);
					}
					updateGroupData();
				} catch (HyphenateException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupDetailsMembersActivity.this, "无权限", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Unregisters the listener, sets RESULT_OK with or without the extras intent, and finishes the
	 * activity.
	 */
	private void myfinish(final Intent intent) {
		EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
		if (intent == null) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_OK, intent);
		}
		GroupDetailsMembersActivity.this.finish();
	}

	@Override
	public void back(View view) {
		// Both exit paths unregister the group listener and report RESULT_OK before the base class
		// handles the exit.
		EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
		setResult(RESULT_OK);
		super.back(view);
	}

	@Override public void onBackPressed(){
		EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. The add and remove branches read the "newmembers"
		// and "deletemembers" string arrays from data, so data must not be null there.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_ADD_USER) {//添加群成员
				String[] newmembers = data.getStringArrayExtra("newmembers");
				addMembersToGroup(newmembers);
			} else if (requestCode == REQUEST_CODE_REMOVE_USER) { //删除群成员
				String[] newmembers = data.getStringArrayExtra("deletemembers");
				removeMembersFromGroup(newmembers);
			} else if (requestCode == this.REQUEST_CODE_USER_PROFILE) {//进到其他联系人处
				refreshMembersAdapter();
			}
		}
	}

	/**
	 * Only onUserRemoved and onAnnouncementChanged compare groupId with this screen's group; the
	 * reload callbacks run for events from any group.
	 */
	private class GroupChangeListener extends EaseGroupListener {

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			// Events for other groups are ignored; for this group the user is told, and the screen
			// finishes with isRemoved=true in the result intent.
			if (!GroupDetailsMembersActivity.this.groupId.equals(groupId)) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupDetailsMembersActivity.this, "已被群主移出", Toast.LENGTH_LONG).show();
				}
			});
			Intent intent=new Intent();
			intent.putExtra("isRemoved", true);
			myfinish(intent);
		}

		@Override
		public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
			updateGroupData();
		}

		@Override
		public void onMuteListRemoved(String groupId, List<String> mutes) {
			updateGroupData();
		}

		@Override
		public void onAdminAdded(String groupId, String administrator) {
			updateGroupData();
		}

		@Override
		public void onAdminRemoved(String groupId, String administrator) {
			updateGroupData();
		}

		@Override
		public void onOwnerChanged(String groupId, final String newOwner, String oldOwner) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The new owner's nickname comes from the local profile cache.
					String nameStr = EaseUserUtils.getUserInfo(newOwner).getNickname();
					Toast.makeText(GroupDetailsMembersActivity.this, "群主已改为：" + nameStr, Toast.LENGTH_LONG).show();
				}
			});
			updateGroupData();
		}

		@Override
		public void onMemberJoined(String groupId, String member) {
			updateGroupData();
		}

		@Override
		public void onMemberExited(String groupId, String member) {
			updateGroupData();
		}

		@Override
		public void onAnnouncementChanged(final String groupId, final String announcement) {

			if(groupId.equals(GroupDetailsMembersActivity.this.groupId)){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The announcement is read as JSON. updateType "1" stores "ext" in
							// DxModel (addMembersToGroup reads this value). updateType "2" stores
							// "banMemberFriend", which defaults to "1" when absent. Other types
							// change nothing.
							JSONObject jsonObject = new JSONObject(announcement);
							String msg = null;
							try {
								msg = jsonObject.getString("banMemberFriend");
							} catch (Exception e) {
								msg = "1";
							}
							// A missing "ext" or "updateType" throws into the outer catch, so
							// nothing is stored.
							String ext = jsonObject.getString("ext");
							String updateType = jsonObject.getString("updateType");
							if ("0".equals(updateType)) {

							} else if("1".equals(updateType)){
								DxModel.getInstance().setGroupExt(ext);
							} else if("2".equals(updateType)) {
								DxModel.getInstance().setGroupExt_AddFriend(msg);
							} else if("3".equals(updateType)){

							}
						} catch (Exception e) {

						}
					}
				});
			}
		}

		@Override
		public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {

		}

		@Override
		public void onSharedFileDeleted(String groupId, String fileId) {

		}

		@Override
		public void onGroupDestroyed(String groupId, String groupName) {
		}

		/**
		 * 有人同意接受群邀请
		 */
		@Override
		public void onInvitationAccepted(String groupId, String invitee, String reason) {
		}
	}

	/**
	 * Grid item: a profile plus the span and position values that AsymmetricGridView asks for;
	 * every span stays 1×1 in this class.
	 */
	class NewEaseUser extends EaseUser implements AsymmetricItem {

		//高宽度占几格
		private int columnSpan = 1;
		private int rowSpan = 1;

		private int position=0;


		@Override public int getColumnSpan() {
			return columnSpan;
		}

		@Override public int getRowSpan() {
			return rowSpan;
		}

		public int getPosition(){
			return position;
		}


		@Override public String toString() {
			return super.toString();
		}

		public NewEaseUser(String username) {
			super(username);
		}


		/**
		 * Reads in the same order writeToParcel writes: columnSpan, rowSpan, position.
		 */
		private void readFromParcel(Parcel in) {
			columnSpan = in.readInt();
			rowSpan = in.readInt();
			position=in.readInt();
		}

		/**
		 * Writes only the layout fields; none of the profile fields from EaseUser are included.
		 */
		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(columnSpan);
			dest.writeInt(rowSpan);
			dest.writeInt(position);
		}

		@Override public int describeContents() {
			return 0;
		}

	}

	/**
	 * adapter
	 *
	 */
	public class DefaultListAdapter extends ArrayAdapter<NewEaseUser> {
		/**
		 * Placeholder items kept at the end of the list; when not searching, getView draws the
		 * last two positions as the add and remove tiles.
		 */
		private NewEaseUser addbutton = new NewEaseUser("addbutton");
		private NewEaseUser subbutton = new NewEaseUser("subbutton");

		/**
		 * userList is the same list object handed to ArrayAdapter, so the adapter's clear and
		 * addAll and direct edits here all change the same data. copyUserList is a snapshot of it,
		 * refreshed on every notify that the filter did not cause.
		 */
		List<NewEaseUser> userList;
		List<NewEaseUser> copyUserList;
		private int res;
		private MyFilter myFilter;
		/**
		 * Set only while publishResults notifies, so a filtered subset does not replace the
		 * unfiltered snapshot in copyUserList.
		 */
		private boolean notiyfyByFilter;

		public DefaultListAdapter(Context context, List<NewEaseUser> objects,int res) {
			// Passes resource 0 because getView inflates res itself.
			super(context, 0, objects);
			layoutInflater = LayoutInflater.from(context);
			this.userList = objects;
			copyUserList = new ArrayList<>();
			copyUserList.addAll(objects);

			// The placeholders are appended after the snapshot is taken, so copyUserList lacks
			// them until the next notify.
			userList.add(addbutton);
			userList.add(subbutton);
			this.res = res;
		}

		public DefaultListAdapter(Context context) {
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = layoutInflater.inflate(res, parent, false);

				viewHolder.imageView = (EaseImageView) view.findViewById(R.id.iv_avatar);
				viewHolder.textView = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_ownerOrAdmin = (TextView) view.findViewById(R.id.tv_ownerOrAdmin);

				viewHolder.button = (LinearLayout) view.findViewById(R.id.button_avatar);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// Maps the last two positions to tiles: 3 people plus 2 placeholders give a count of
			// 5, so position 3 is the add tile and position 4 is the remove tile. While searching,
			// those positions are drawn as ordinary members.
			if (!isSearching &&position == getCount() - 2) {
				viewHolder.textView.setText("");
				viewHolder.imageView.setImageResource(R.drawable.add_member);
				viewHolder.imageView.setShapeType(2);

				viewHolder.tv_ownerOrAdmin.setVisibility(View.INVISIBLE);

				// When adding is not allowed the tile is made invisible but still takes up its
				// grid cell.
				if (isCanAddMember(group)) {
					view.setVisibility(View.VISIBLE);
					viewHolder.button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String st = getResources().getString(R.string.Add_a_button_was_clicked);
							// The picked users come back through onActivityResult with
							// REQUEST_CODE_ADD_USER.
							startActivityForResult(new Intent(GroupDetailsMembersActivity.this, GroupPickContactsActivity.class).putExtra("groupId", groupId), REQUEST_CODE_ADD_USER);
						}
					});
				} else {
					view.setVisibility(View.INVISIBLE);
				}
				return view;

			} else if (!isSearching &&position == getCount() - 1) {
				viewHolder.textView.setText("");
				viewHolder.imageView.setImageResource(R.drawable.remove_member);
				viewHolder.imageView.setShapeType(2);
				viewHolder.tv_ownerOrAdmin.setVisibility(View.INVISIBLE);
				// Only the owner or an admin sees the remove tile; its picker returns through
				// REQUEST_CODE_REMOVE_USER.
				if (isAdmin(EMClient.getInstance().getCurrentUser()) || isCurrentOwner(group)) {
					view.setVisibility(View.VISIBLE);
					viewHolder.button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String st2 = getResources().getString(R.string.Add_a_button_was_clicked);
							startActivityForResult(new Intent(GroupDetailsMembersActivity.this, RemoveGroupMembersActivity.class).putExtra("groupId", groupId), REQUEST_CODE_REMOVE_USER);
						}
					});
				} else {
					view.setVisibility(View.INVISIBLE);
				}
				return view;
			} else {
				NewEaseUser newEaseUser = getItem(position);
				// A placeholder found at any other position, for example one matched by a search
				// for its username, is hidden.
				if (newEaseUser.equals(addbutton) || newEaseUser.equals(subbutton)) {
					view.setVisibility(View.GONE);
					return view;
				} else {


					final String username = newEaseUser.getUsername();
					EaseUserUtils.setUserNick(username, viewHolder.textView);
					EaseUserUtils.setUserAvatar(getContext(), username, viewHolder.imageView);
					// The owner label takes precedence over the admin label; everyone else shows
					// no label.
					if (group.getOwner().equals(username)) {
						viewHolder.tv_ownerOrAdmin.setVisibility(View.VISIBLE);
						viewHolder.tv_ownerOrAdmin.setText("群主");
					} else {
						if (GroupDetailsMembersActivity.this.isAdmin(username)) {
							viewHolder.tv_ownerOrAdmin.setVisibility(View.VISIBLE);
							viewHolder.tv_ownerOrAdmin.setText("管理员");
						} else {
							viewHolder.tv_ownerOrAdmin.setVisibility(View.INVISIBLE);
						}
					}

					// The tap is ignored for the owner's tile, when the current user is neither
					// owner nor admin, or when users tap their own tile; otherwise the server
					// state is fetched before the menu opens.
					viewHolder.button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (username.equals(group.getOwner())) {
								return;
							}

							if (!isCurrentOwner(group) && !isCurrentAdmin(group)) {
								return;
							}

							if (DemoHelper.getInstance().getCurrentUsernName().equals(username)) {
								return;
							}

							requestGvipInfo(username);
						}
					});

					// Recycled views may have been hidden by the tile or placeholder branches, so
					// visibility is set again here.
					view.setVisibility(View.VISIBLE);



					return view;
				}
			}
		}

		private class ViewHolder {
			EaseImageView imageView;
			TextView textView;
			TextView tv_ownerOrAdmin;
			ImageView badgeDeleteView;

			LinearLayout button;
		}

		/**
		 * Created once over userList and reused for every query.
		 */
		@Override public Filter getFilter() {
			if (myFilter == null) {
				myFilter = new MyFilter(userList);
			}
			return myFilter;
		}

		/**
		 * After an ordinary data change, both placeholders are appended again (only if the list is
		 * non-empty and no search is running). The unfiltered snapshot is then refreshed from
		 * userList.
		 */
		@Override public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (!notiyfyByFilter) {
				copyUserList.clear();

				if (!isSearching) {
					// An empty list gets no placeholders, so the grid stays empty rather than
					// showing two tiles.
					if (userList.size()>0 && !userList.contains(addbutton)) {
						userList.add(addbutton);
					}

					if (userList.size()>0 && !userList.contains(subbutton)) {
						userList.add(subbutton);
					}
				}


				copyUserList.addAll(userList);
			}
		}

		@Override public int getCount() {
			return super.getCount();
		}

		@Override public int getItemViewType(int position) {
			return 0;
		}

		@Override public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Rows are not selectable through the grid itself; taps reach the per-item button
		 * listeners set in getView.
		 */
		@Override public boolean isEnabled(int position) {
			return false;
		}

		LayoutInflater layoutInflater;

		public void appendItems(List<NewEaseUser> newItems) {
			addAll(newItems);
			notifyDataSetChanged();
		}

		/**
		 * Appends rather than replaces; refreshMembersAdapter clears the adapter first.
		 */
		public void setItems(List<NewEaseUser> moreItems) {
			appendItems(moreItems);
		}


		/**
		 * Filter runs performFiltering on a worker thread and publishResults on the UI thread;
		 * both are synchronized on this filter.
		 */
		class MyFilter extends Filter {
			List<NewEaseUser> mOriginalList = null;

			public MyFilter(List<NewEaseUser> myList) {
				this.mOriginalList = myList;
			}

			@Override protected synchronized FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				if (mOriginalList == null) {
					mOriginalList = new ArrayList<>();
				}

				// An empty query returns the full unfiltered snapshot, placeholders included.
				if (prefix == null || prefix.length() == 0) {
					results.values = copyUserList;
					results.count = copyUserList.size();
				} else {
					// mOriginalList starts as userList, which publishResults shrinks to the
					// matches. When the snapshot is larger, the filter switches to it so a new
					// query searches all members rather than the last results.
					if (copyUserList.size() > mOriginalList.size()){

						mOriginalList=copyUserList;

					}

					int count = mOriginalList.size();
					final ArrayList<NewEaseUser> newValues = new ArrayList<>();


					// Builds one search key per item as username///nickname///remark, using the
					// nickname as the remark when there is none, for example "u1///Alice///Alice".
					String[] str=new String[count];

					for (int i = 0; i < count; i++) {
						NewEaseUser value = mOriginalList.get(i);

						String message_remarkName = value.getRemarkName();
						if(message_remarkName==null) message_remarkName=value.getNickname();
						str[i] = value.getUsername() + "///" + value.getNickname()+"///"+message_remarkName;
					}


					// The pinyin items line up by index with mOriginalList, so item i here
					// describes member i.
					List<ItemEntity> items = fillData(str);
					for (int i = 0; i < items.size(); i++) {
						if (accept(prefix, items.get(i).getValue(), items.get(i).getFuzzySearchKey())) {
							// The matched key is split back into its three parts, and the member
							// is kept if any part equals its current username, nickname or remark.
							String[] strs = items.get(i).getValue().split("///");
							NewEaseUser value = mOriginalList.get(i);
							String username = value.getUsername();
							if (strs[0].equals(username)) {
								newValues.add(value);
							}else {
								String nickname = value.getNickname();
								if (strs[1].equals(nickname)) {
									newValues.add(value);
								}else {

									String message_remarkName2 = value.getRemarkName();
									if(message_remarkName2==null) message_remarkName2=value.getNickname();
									if (strs[2].equals(message_remarkName2)) {
										newValues.add(value);
									}

								}
							}
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@Override protected synchronized void publishResults(CharSequence constraint, FilterResults results) {

				// Replaces the adapter's contents with the results. A non-empty result notifies
				// with the flag set so the snapshot is kept; an empty result invalidates the grid.
				userList.clear();
				List<NewEaseUser> newList = (List<NewEaseUser>) results.values;

				if(newList==null) newList=new ArrayList<>();

				userList.addAll(newList);
				if (results.count > 0) {
					notiyfyByFilter = true;
					notifyDataSetChanged();
					notiyfyByFilter = false;
				} else {
					notifyDataSetInvalidated();
				}
			}

			/**
			 * Pairs each search key with its pinyin list, keeping the input order.
			 */
			private List<ItemEntity> fillData(String[] strings) {
				List<ItemEntity> items = new ArrayList<>();
				for (String str : strings) {
					List<String> pinYinList = PinyinUtil.getPinYinList(str);
					items.add(new ItemEntity(str, pinYinList));
				}
				return items;
			}

			/**
			 * 判断拼音模糊或者关键字Like搜索，供内部filter调用
			 *
			 * @param prefix
			 * @param str
			 * @param strings
			 * @return
			 */
			public boolean accept(CharSequence prefix, String str, List<String> strings) {

				// First tries a case-insensitive substring match on the whole key, so "ali"
				// matches "u1///Alice///Alice".
				if ((null != str) && str.toLowerCase().contains(prefix.toString().toLowerCase())) {
					return true;
				}

				if (strings == null || strings.isEmpty()) {
					return false;
				}
				// Next joins the first letter of each non-empty pinyin entry and tests the query
				// against that; for a list such as [zhang, san] the initials "zs" match the query
				// "zs". With no entries or no initials the item is rejected.
				StringBuilder builder = null;
				for (String string : strings) {
					if (TextUtils.isEmpty(string)) {
						continue;
					}
					if (builder == null) {
						builder = new StringBuilder(string.substring(0, 1));
					} else {
						builder.append(string.substring(0, 1));
					}
				}

				if (builder == null || !builder.toString().toLowerCase().contains(prefix.toString().toLowerCase())) {
					return false;
				}
				return true;
			}

		}

	}

}
