/*
 * Shows a group's member list with search, and lets the owner or an admin act on a tapped member.
 * updateList rebuilds the sorted list from the cached group and a copy of its mute list. It runs
 * on every resume and again after each menu action. Tapping a row first asks the server at
 * "/user/gvip/info" for a state value, then memberMenuDialog opens a menu whose actions call the
 * chat SDK off the main thread. After a successful owner transfer, resetGroupCode posts the new
 * owner, admins and members to a group-code endpoint, and both back paths set RESULT_OK before
 * leaving.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.R;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils.HttpClientCall_Shop_Back;
import com.hyphenate.easeui.bean.PostCodeDataBean;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsMembersActivity_bak extends PickAtUserActivity {

    /**
     * Snapshot of the group's muted user IDs, refilled by each updateList call; the owner-transfer
     * action reads it to refuse muted targets.
     */
    List<String> muteList;
    /**
     * Created on the first updateList call together with the list listeners; later calls only swap
     * its contents.
     */
    PickUserAdapter pickUserAdapter;
    /**
     * Kept from the last menu opening only to size that dialog's width.
     */
    private Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// updateList clears this list before refilling it, so it is created ahead of the
    	// superclass setup in case that setup already triggers a list update.
    	muteList = new ArrayList<>();
        super.onCreate(savedInstanceState);
        tv_title.setText("群组成员");
    }

    @Override
    public void updateList() {

        // The admins and the owner are appended to the member list so that all three roles appear
        // as rows.
        List<String> members = group.getMembers();
        final List<EaseUser> userList = new ArrayList<EaseUser>();
        List<String> list = group.getMuteList();
        // Cleared and refilled rather than replaced, so the transfer check later reads the same
        // list object.
        muteList.clear();
        muteList.addAll(list);
        members.addAll(group.getAdminList());
        members.add(group.getOwner());
        for (String username : members) {
            EaseUser user = EaseUserUtils.getUserInfo(username);
            userList.add(user);
        }
        // Orders by initial letter with "#" forced to the end, and by nickname within the same
        // letter; for initials A, #, B the result is A, B, #.
        Collections.sort(userList, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNickname().compareTo(rhs.getNickname());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }

            }
        });
        
        // Removes any header row the parent screen added, so only member rows remain; nulling the
        // field keeps this from running twice.
        if(headerView != null){
        	listView.removeHeaderView(headerView);
        	headerView = null;
        }
        // Listeners are attached only once, when the adapter is first built; later refreshes reuse
        // the adapter, so the search filter and click handling stay attached.
        if (pickUserAdapter == null) {
            pickUserAdapter = new PickUserAdapter(this, 0, userList);
            listView.setAdapter(pickUserAdapter);
            // 点击成员后查询群信息，再弹出成员操作菜单
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// The tapped row's username is passed on, and the menu only appears after the
					// server reply arrives.
					requestGvipInfo(((EaseUser) parent.getItemAtPosition(pos)).getUsername());
				}
			});
            query.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters the adapter by the typed text and shows the clear button only while
                    // the box has text.
                    pickUserAdapter.getFilter().filter(s);
                    if (s.length() > 0) {
                        clearSearch.setVisibility(View.VISIBLE);
                    } else {
                        clearSearch.setVisibility(View.INVISIBLE);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });

            clearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires onTextChanged with an empty string, which resets the
                    // filter and hides this button.
                    query.getText().clear();
                    hideSoftKeyboard();
                }
            });
        } else {
            pickUserAdapter.clear();
            pickUserAdapter.addAll(userList);
        }
    }

	@Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up group changes made on other screens.
        updateList();
    }
	
	/**
	 * Looks up a per-group state for the owner before showing the member menu; that state decides
	 * whether ownership may be transferred.
	 */
	private void requestGvipInfo(final String operationUserId){
		// The first piece has no '&' and each later one starts with it, matching a query string
		// when the pieces are joined in order.
		ArrayList<String> kv = new ArrayList<>();
		kv.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
		kv.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
		kv.add("&group=" + groupId);
		kv.add("&owner=" + group.getOwner());
		new HttpClientCall_Back(GroupDetailsMembersActivity_bak.this, "/user/gvip/info", kv, false, new CallBackListener() {
			@Override
			public void isClick() {

			}
			@Override
			public void onback_true(HttpBackType httpBackType) {
				// Only an "ok" reply opens the menu; a missing "state" field or an error reply
				// leaves the tap with no visible result.
				if ("ok".equals(httpBackType.msg)){
					JSONObject jo = httpBackType.data;
					try {
						int state = jo.getInt("state");
						memberMenuDialog(GroupDetailsMembersActivity_bak.this, operationUserId, state);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			@Override
			public void onback_error(HttpBackType httpBackType) {

			}
		}).get();
	}

    /**
     * Returns silently unless the current user owns or administers the group and the chosen member
     * is someone else.
     */
    public void memberMenuDialog(Context context, final String operationUserId, final int state){
        final String userName = operationUserId;
        final String currentUser = EMClient.getInstance().getCurrentUser();
        boolean pro_ower = EMClient.getInstance().getCurrentUser().equals(group.getOwner());
        boolean isAdmin = group.getAdminList().contains(EMClient.getInstance().getCurrentUser());
        // 你不是群主，也不是管理员
        if(!isAdmin && !pro_ower){
            return;
        }
        // 不能操作自己
        if(currentUser.equals(operationUserId)){
            return;
        }

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.em_chatroom_member_menu, null);
        // set dialog layout params
        dialogView.setMinimumWidth((int) (display.getWidth() * 0.85));

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(dialogView);

        // Always true here, since the guard above already returned otherwise, so the add-friend
        // item is shown whenever the menu opens.
        if(pro_ower || isAdmin) {
            LinearLayout add_addfriend = (LinearLayout) dialog.findViewById(R.id.menu_item_add_addfriend);
            add_addfriend.setVisibility(View.VISIBLE);
        }
        dialog.show();

        int[] clickIds = { R.id.menu_item_add_addfriend, R.id.menu_item_add_admin,R.id.menu_item_rm_admin,
                R.id.menu_item_remove_member,R.id.menu_item_transfer_owner,R.id.menu_item_mute,R.id.menu_item_unmute};
        // All seven items share one listener that branches on the clicked view's id.
        for(int id : clickIds){
            LinearLayout item = (LinearLayout) dialogView.findViewById(id);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The dialog is dismissed first, so it closes even when the network check
                    // below stops the action.
                    dialog.dismiss();
                    if(!NetUtils.hasNetwork(GroupDetailsMembersActivity_bak.this)){
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GroupDetailsMembersActivity_bak.this, "请求失败，检查网络后再试。", Toast.LENGTH_SHORT).show();
							}
						});
						return;
                    }

                    // The group SDK calls here are synchronous and throw HyphenateException, so
                    // they run on a worker thread and every UI update is posted back with
                    // runOnUiThread.
                    new Thread(new Runnable() {
                        public void run() {

                            try{
                                switch (v.getId()) {
                                    // Opens the profile screen with the group as the friend
                                    // source, intFrom 2, and the group id as the source extra.
                                    case R.id.menu_item_add_addfriend:
										// 加好友
                                        Intent intent = new Intent(GroupDetailsMembersActivity_bak.this, UserProfileActivity.class);
                                        intent.putExtra("username", userName);
                                        intent.putExtra("intFrom", 2);
                                        intent.putExtra("friendSrcType", SrcTypeHelper.FriendSrc_Group);
                                        intent.putExtra("friendSrcExt", groupId);
                                        startActivity(intent);
                                        break;
                                    case R.id.menu_item_add_admin:
                                        // 添加管理员
                                        EMClient.getInstance().groupManager().addGroupAdmin(groupId, userName);
                                        break;
                                    case R.id.menu_item_mute:
                                        //禁言
                                        List<String> whiteList =  new ArrayList<>();
                                        whiteList.add(userName);
                                        // Mutes only the chosen user, passing 1200000L as the mute
                                        // duration.
                                        EMClient.getInstance().groupManager().muteGroupMembers(groupId,whiteList,1200000L);
                                        break;
                                    case R.id.menu_item_remove_member:
                                        // 删除群成员
                                        EMClient.getInstance().groupManager().removeUserFromGroup(groupId, userName);
                                        break;
                                    case R.id.menu_item_rm_admin:
                                        // 移除管理员
                                        EMClient.getInstance().groupManager().removeGroupAdmin(groupId, userName);
                                        break;
                                    case R.id.menu_item_unmute:
                                        //解除禁言
                                        List<String> whiteLists =  new ArrayList<>();
                                        whiteLists.add(userName);
                                        EMClient.getInstance().groupManager().unMuteGroupMembers(groupId,whiteLists);
                                        break;
                                    case R.id.menu_item_transfer_owner:
										// 移交群主
										if (muteList.contains(userName)){
											runOnUiThread(new Runnable() {
												public void run() {
													new AlertDialog(GroupDetailsMembersActivity_bak.this).builder()
															.setMsg("此人被禁言不可转让群主")
															.setNegativeButton("确定", new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																}
															}).show();
												}
											});
										} else if (state == 1){
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(GroupDetailsMembersActivity_bak.this,"该群不可转让",Toast.LENGTH_SHORT).show();
												}
											});
										} else {
											// This call is asynchronous, so the finally block
											// below refreshes the list as soon as the call starts,
											// not when its result arrives.
											EMClient.getInstance().groupManager().asyncChangeOwner(groupId, userName, new EMValueCallBack<EMGroup>(){
												@Override
												public void onError(int errorCode, final String errorMsg) {
													// Error code 603 shows the permission message; any
													// other error shows the SDK's own message text.
													if(errorCode == 603){
														runOnUiThread(new Runnable() {
															public void run() {
																Toast.makeText(GroupDetailsMembersActivity_bak.this,"无权限",Toast.LENGTH_SHORT).show();
															}
														});
													} else {
														runOnUiThread(new Runnable() {
															public void run() {
																Toast.makeText(GroupDetailsMembersActivity_bak.this,errorMsg,Toast.LENGTH_SHORT).show();
															}
														});
													}
												}

												@Override
												public void onSuccess(EMGroup newGroup) {
													// After ownership moves, the group code is
													// regenerated from the updated member set.
													resetGroupCode(groupId);
												}
											});
										}
                                        break;

                                    default:
                                        break;
                                }
                            }catch (HyphenateException e){
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(GroupDetailsMembersActivity_bak.this,"无权限",Toast.LENGTH_SHORT).show();
                                    }
                                });
                                e.printStackTrace();
                            }finally{
                                // Runs after every action, failed or not: it clears the search,
                                // hides the keyboard and reloads the list so the roles and mute
                                // states shown are current.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        query.getText().clear();
                                        hideSoftKeyboard();
                                        updateList();
                                    }
                                });
                            }
                        }
                    }).start();

                }
            });
        }
    }

    /**
     * Posts the group's owner, admins and members to the code-data endpoint with reset set to 1,
     * reading the group from the SDK's local copy.
     */
    private void resetGroupCode(String groupId) {
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
		List<String> list = new ArrayList<>();
		list.clear();
		// Owner first, then admins, then members, so the owner and admins lead the nine IDs kept
		// below.
		list.add(group.getOwner());
		list.addAll(group.getAdminList());
		list.addAll(group.getMembers());
		// The count is taken before truncation, so a 15-person group sends memberCount 15 but only
		// nine user IDs.
		int memberCount = list.size();
		if (list.size() > 9){
			list = list.subList(0, 9);
		}
		List<String> url = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			EaseUser user = EaseUserUtils.getUserInfo(list.get(i));
			if (user != null && user.getAvatar() != null) {
				url.add(user.getAvatar());
			}
			// Joins the IDs with commas and no trailing comma, e.g. "u1,u2,u3".
			if (i != list.size() - 1){
				sb.append(list.get(i)).append(",");
			} else {
				sb.append(list.get(i));
			}
		}
		//正式
		String urlPath = HttpClient_Constants.isProduction ? HttpClient_Constants.BaseCodeUrl + "postcodedata" : HttpClient_Constants.BaseCodeUrlTest + "postcodedata";
		ArrayList<String> postUrlPath = new ArrayList<>();
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("type", "groupcode");
		builder.add("onlyid", groupId);
		builder.add("reset", "1");

		// Math.random() is in [0, 1), so this yields 1000 to 9999; e.g. 0.5 gives 5.5 × 1000 =
		// 5500.
		int value = (int) ((Math.random() * 9 + 1) * 1000);
		builder.add("rand", String.valueOf(value));
		// The signature covers only the group id, the shared key and the endpoint name, not the
		// member fields.
		builder.add("sign", MD5.getMD5(groupId + HttpClient_Constants.key + "postcodedata"));

		builder.add("userids", sb.toString());
		builder.add("memberCount", String.valueOf(memberCount));
		builder.add("groupName", group.getGroupName());
		new HttpClientCall_Shop_Back(urlPath, postUrlPath, new CallBackListener_Ordinary() {
			@Override
			public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType) {
				final PostCodeDataBean bean = JSON.parseObject(httpBackType.msg, PostCodeDataBean.class);
				// Any code other than 100 shows the server's message; a success reply and a
				// transport error both pass silently.
				if (bean.getCode() != 100){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupDetailsMembersActivity_bak.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
			}
			@Override
			public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary httpBackType) {
			}
		}, false).post(builder);
	}

    /**
	 * 重写返回处理
	 */
	@Override
	public void back(View view) {
		// Both back paths set RESULT_OK, so the caller receives that result however the user
		// leaves.
		setResult(RESULT_OK);
		super.back(view);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
