/*
 * Runs the chat conversation list screen on top of the inherited Ease list fragment, adding a
 * network-error banner, a top-right popup of shortcuts and a long-press dialog to pin, unpin or
 * delete a conversation. Both the popup rows and the dialog rows share one click listener that
 * dispatches by view id. A long press stores the row index in conversation_position, and that
 * listener later reads it. The popup is kept in mPop so that its actions can dismiss it. A group
 * listener and onResume keep a stored summary of up to nine member ids per group up to date. A QR
 * scan is started with REQUEST_CODE, and onActivityResult handles its result.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chy.srlibrary.SwipeMenu;
import com.chy.srlibrary.SwipeMenuItem;
import com.chy.srlibrary.interfaceutil.SwipeMenuCreatorInterfaceUtil;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.db.InviteMessgeDao;
import com.evvanex.game.max.dxhelper.CodeCreator;
import com.evvanex.game.max.dxhelper.DxQrCodeParser;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.GroupBakInfo;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.ui.EaseGroupListener;
import com.hyphenate.easeui.utils.ConversationExtFieldUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends EaseConversationListFragment {

	/**
	 * One shared instance handles clicks from the popup rows and from the long-press dialog rows,
	 * so every row id must be unique across both layouts.
	 */
	private HeaderItemClickListener clickListener;
	private	LinearLayout	mLl_top_conversation, mLl_unTop_conversation, mLl_delete_conversation;

	/**
	 * Holds the QR code dialog built in showQrCode; it is rebuilt on each call.
	 */
	private	Dialog	dialog;

	/**
	 * Default display captured in initView; its width sizes both dialogs at 85 percent.
	 */
	private	Display	display;

	private	EaseImageView qrcode_avacor;

	private	TextView qrcode_nickname, qrcode_username;

	private	ImageView	qrcode_image_qrcode;

	private	LinearLayout	qrcode_btn_save;

	/**
	 * Long-press dialog; the pin, unpin and delete cases dismiss it after acting.
	 */
	private	Dialog	mConversationDialog;

	private	Bitmap qrcode_bitmap;
	/**
	 * Ties the scan activity started from the popup to the branch in onActivityResult that reads
	 * its result.
	 */
	private static final int REQUEST_CODE = 1;

	private GroupListener groupListener;

	/**
	 * Adapter position of the last long-pressed row; the dialog actions index into the list with
	 * it, so it is only meaningful while that dialog is open.
	 */
	private	int conversation_position;

	private	TextView	errorText;

	private	TextView	mTv_left_title;

	private	RelativeLayout	mRight_layout, mRl_search_layout;

	private	EaseTitleBar	titleBar;

	/**
	 * Callback fired once at the end of initView, after the title views have been looked up.
	 */
	interface UpdateTitleListener{
		void	loadFinish();
	}
	private	UpdateTitleListener	updateTitleListener;

	@Override
	protected void initView() {
		super.initView();
		// The banner is added to the inherited error container; onConnectionDisconnected later
		// fills its text view.
		View errorView = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
		errorItemContainer.addView(errorView);
		clickListener = new HeaderItemClickListener();

		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
		// getView() is only non-null once the fragment's view exists, so these lookups rely on
		// initView running after view creation.
		mTv_left_title	=	(TextView)getView().findViewById(R.id.tv_left_title);

		mRight_layout	=	(RelativeLayout)getView().findViewById(R.id.right_layout);
		mRight_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow(view);
			}
		});

		mRl_search_layout	=	(RelativeLayout)getView().findViewById(R.id.rl_search_layout);
		mRl_search_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent	intent	=	new	Intent(getActivity(), ConversationSearchActivity.class);
				startActivity(intent);
			}
		});


		// Builds swipe items by row view type: type 0 gets pin plus delete, type 1 gets unpin plus
		// delete, type 2 gets delete only, and any other type gets no items; each item is 80dp
		// wide.
		SwipeMenuCreatorInterfaceUtil	swipeMenuCreator	=	new SwipeMenuCreatorInterfaceUtil() {
			SwipeMenuItem deleteItem = null;
			SwipeMenuItem topItem = null;
			@Override
			public void create(SwipeMenu menu) {
				int	viewType	=	menu.getViewType();

				switch	(viewType){

					case	0:

						topItem	=	new SwipeMenuItem(getActivity());
						topItem.setBackground(new ColorDrawable(Color.rgb(0x86, 0xCC, 0xFE)));
						topItem.setWidth(dp2px(80));
						topItem.setTitle("置顶");
						topItem.setTitleColor(Color.rgb(0xFF, 0xFF, 0xFF));
						topItem.setTitleSize(15);
						menu.addMenuItem(topItem);

						deleteItem	=	new SwipeMenuItem(getActivity());
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
						deleteItem.setWidth(dp2px(80));
						deleteItem.setTitle("删除");
						deleteItem.setTitleColor(Color.rgb(0xFF, 0xFF, 0xFF));
						deleteItem.setTitleSize(15);
						menu.addMenuItem(deleteItem);
						break;

					case	1:

						topItem	=	new SwipeMenuItem(getActivity());
						topItem.setBackground(new ColorDrawable(Color.rgb(0x86, 0xCC, 0xFE)));
						topItem.setWidth(dp2px(80));
						topItem.setTitle("取消置顶");
						topItem.setTitleColor(Color.rgb(0xFF, 0xFF, 0xFF));
						topItem.setTitleSize(15);
						menu.addMenuItem(topItem);

						deleteItem	=	new SwipeMenuItem(getActivity());
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
						deleteItem.setWidth(dp2px(80));
						deleteItem.setTitle("删除");
						deleteItem.setTitleColor(Color.rgb(0xFF, 0xFF, 0xFF));
						deleteItem.setTitleSize(15);
						menu.addMenuItem(deleteItem);
						break;

					case	2:

						deleteItem	=	new SwipeMenuItem(getActivity());
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
						deleteItem.setWidth(dp2px(80));
						deleteItem.setTitle("删除");
						deleteItem.setTitleColor(Color.rgb(0xFF, 0xFF, 0xFF));
						deleteItem.setTitleSize(15);
						menu.addMenuItem(deleteItem);
						break;
					default:
						break;
				}
			}
		};


		// Called without a null check, so setUpdateTitleListener must be called before initView
		// runs.
		updateTitleListener.loadFinish();
	}

	public  void	setUpdateTitleListener(UpdateTitleListener	updateTitleListener){
		this.updateTitleListener	=	updateTitleListener;
	}


	public EaseTitleBar	getTitleBar(){
		return	titleBar;
	}


	public	TextView	getTitle(){
		return	mTv_left_title;
	}


	@Override
	protected void setUpView() {

		// Row click opens the chat: chat rooms pass chatType 3, other group conversations pass 2,
		// and one-to-one chats pass no chatType; the conversation id is always passed as userId.
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				EMConversation conversation = conversationListView.getItem(i);
				String username = conversation.conversationId();

				Intent	intent	=	new Intent(getActivity(), ChatActivity.class);
				if (conversation.isGroup()) {
					if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
						intent.putExtra("chatType", 3);
					}else{
						intent.putExtra("chatType", 2);
					}

				}
				intent.putExtra("userId", username);
				startActivity(intent);
			}
		});


		conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

				// The position is stored rather than passed because the dialog's click handler
				// runs later and reads this field.
				conversation_position = position;
				showDialog();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});

		// Listeners are set before the base setup; the group listener registered after it is
		// removed again in onDestroyView.
		super.setUpView();
		groupListener = new GroupListener();
		EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);

	}




	/**
	 * Inflates a fresh dialog view on each long press. The view's minimum width is 85 percent of
	 * the display width, for example 918px on a 1080px display.
	 */
	private	void	showDialog() {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_long_click_dialog, null);//获取ActionSheet布局
		view.setMinimumWidth((int) (display.getWidth() * 0.85));//设置ActionSheet框体的最小宽度
		//设置监听事件
		mLl_top_conversation = (LinearLayout) view.findViewById(R.id.ll_top_conversation);
		mLl_unTop_conversation = (LinearLayout) view.findViewById(R.id.ll_unTop_conversation);
		mLl_delete_conversation = (LinearLayout) view.findViewById(R.id.ll_delete_conversation);

		mLl_top_conversation.setOnClickListener(clickListener);
		mLl_unTop_conversation.setOnClickListener(clickListener);
		mLl_delete_conversation.setOnClickListener(clickListener);

		// Only a topping value that exactly matches notop shows the pin row. Any other value,
		// including null, shows the unpin row instead.
		EMConversation	conversation	=	conversationList.get(conversation_position);
		String	str	=	ConversationExtFieldUtils.getTopping(conversation);
		if (ConversationExtFieldUtils.Topping.notop.toString().equals(str)){
			mLl_top_conversation.setVisibility(View.VISIBLE);
			mLl_unTop_conversation.setVisibility(View.GONE);
		}else{
			mLl_top_conversation.setVisibility(View.GONE);
			mLl_unTop_conversation.setVisibility(View.VISIBLE);
		}


		// Kept in a field so the shared click listener can dismiss it after the chosen action.
		mConversationDialog = new Dialog(getActivity(), R.style.dialog);
		mConversationDialog.setContentView(view);
		mConversationDialog.setCancelable(true);
		mConversationDialog.show();
	}

	/**
	 * 把dp转换成px
	 * @param dp 传入dp值
	 * @return 返回转换后的px值
	 */
	private int dp2px(int dp) {
		// Converts dp to pixels with the screen density and truncates the result, for example 80dp
		// at density 3.0 gives 240px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}


	/**
	 * 弹出PopupWindow
	 */
	private	PopupWindow mPop;
	/**
	 * Creates a new popup on each tap, anchored below the given view, and wires its five rows to
	 * the shared listener.
	 */
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_right_pop, null);
		mPop = new PopupWindow(view2, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置动画效果
		mPop.setAnimationStyle(R.style.RightTopPopAnim);
		// 获取焦点
		mPop.setFocusable(true);
		// 设置背景
		mPop.setBackgroundDrawable(new ColorDrawable(0));
		// 设置可以点击
		mPop.setOutsideTouchable(true);
		// Measuring with UNSPECIFIED gives the content's natural width before it is shown, which
		// the x offset below needs.
		view2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		if (mPop != null) {
			// The x offset is minus the popup width plus half the anchor width plus 14dp, so the
			// popup's right edge sits 14dp right of the anchor's centre. For example, a 300px
			// popup, a 120px anchor and 14dp equal to 42px give an offset of -198.
			mPop.showAsDropDown(view	, -view2.getMeasuredWidth()+view.getWidth()/2+UserOtherMethod.dp2px(getActivity(), 14.0F), 0);
		}

		// Row listeners are attached after showing; they work on the same view instance the popup
		// displays.
		LinearLayout ll_create_group = (LinearLayout) view2.findViewById(R.id.ll_create_group);
		LinearLayout ll_add_friend = (LinearLayout) view2.findViewById(R.id.ll_add_friend);
		LinearLayout ll_saoyisao = (LinearLayout) view2.findViewById(R.id.ll_saoyisao);
		LinearLayout ll_erweima = (LinearLayout) view2.findViewById(R.id.ll_erweima);
		LinearLayout ll_collection = (LinearLayout) view2.findViewById(R.id.ll_collection);
		ll_create_group.setOnClickListener(clickListener);
		ll_add_friend.setOnClickListener(clickListener);
		ll_saoyisao.setOnClickListener(clickListener);
		ll_erweima.setOnClickListener(clickListener);
		ll_collection.setOnClickListener(clickListener);

	}

	/**
	 * 显示账号二维码
	 */
	private void showQrCode(){
		// Only reached from the popup's QR row, so mPop has already been set by showPopupWindow.
		mPop.dismiss();
		View	view	=	LayoutInflater.from(getActivity()).inflate(R.layout.dialog_erweima_center, null);

		qrcode_avacor = (EaseImageView)view.findViewById(R.id.qrcode_avacor);
		String			str	=	AppSPUtils.getValueFromPrefrences("currentusername", "");
		EaseUserUtils.setUserAvatar(getActivity(), str, qrcode_avacor);

		qrcode_nickname = (TextView)view.findViewById(R.id.qrcode_nickname);
		qrcode_nickname.setText(AppSPUtils.getValueFromPrefrences("user_nike", ""));

		qrcode_image_qrcode = (ImageView)view.findViewById(R.id.qrcode_image_qrcode);
		try {
			// The encoded text joins the stored add-friend URL, the user's vcode and a userid
			// query parameter, drawn at 400 by 400 pixels. If creation throws, the error is
			// printed and the dialog still opens with an empty image.
			qrcode_bitmap = CodeCreator.createQRCode(AppSPUtils.getValueFromPrefrences("addfrd_url", "") + AppSPUtils.getValueFromPrefrences("user_vcode", "")+"?userid="+AppSPUtils.getValueFromPrefrences("user_userid",""), 400, 400,
					null);
			qrcode_image_qrcode.setImageBitmap(qrcode_bitmap);
		}  catch (Exception e) {
			e.printStackTrace();
		}


		dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);

		LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		// The card width is fixed at 85 percent of the display width, with its height wrapping the
		// content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
		lLayout_bg.setLayoutParams(params);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// 获取窗口对象
		Window dialogWindow = dialog.getWindow();
		//设置Dialog位置
		dialogWindow.setGravity(Gravity.CENTER);
		// The window is centred with zero x and y offsets.
		WindowManager.LayoutParams wm =dialogWindow.getAttributes();
		//设置x,y坐标
		wm.x=0;
		wm.y=0;
		dialogWindow.setAttributes(wm);
		//显示对话框
		dialog.show();
	}

	/**
	 * 处理返回的二维码扫描结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_CODE are handled. A null intent or missing extras is ignored.
		if (requestCode == REQUEST_CODE) {
			//处理扫描结果（在界面上显示）
			if (data!=null){
				Bundle bundle = data.getExtras();
				if (bundle==null){
					return;
				}
				// A result_type of 1 carries the decoded text for the parser. A result_type of 2
				// shows a failure toast, and any other value does nothing.
				if (bundle.getInt("result_type") == 1) {
					String result = bundle.getString("result_string");
					FragmentActivity	activity	=	getActivity();
					// The activity can be null if the fragment has detached while the scanner was
					// open, so parsing is skipped in that case.
					if (activity!=null){
						DxQrCodeParser.QrCodeResultAction(activity, result);
					}

				} else if (bundle.getInt("result_type") == 2) {
					Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	//群组改变的回调处理
	class GroupListener extends EaseGroupListener {
		@Override
		public void onInvitationAccepted(String groupId, String inviter, String reason) {
			Log.d("conList", "onInvitationAccepted");
			saveGroupBak(groupId);
		}

		@Override
		public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
			Log.d("conList", "onAutoAcceptInvitationFromGroup");
			saveGroupBak(groupId);
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {//被群主移除群聊
		}

		@Override
		public void onGroupDestroyed(String groupId, String groupName) {//群主解散群
		}
	}

	@Override
	public void onResume() {
		// Refreshes every group summary before the base class resumes.
		saveGroupBak();
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		// The field is cleared after unregistering so a second call skips the removal.
		if (groupListener != null) {
			EMClient.getInstance().groupManager().removeGroupChangeListener(groupListener);
			groupListener = null;
		}
		super.onDestroyView();
	}


	/**
	 * Treats each conversation id as a possible group id and skips ids for which the group manager
	 * returns no group. A group's stored info is rewritten only when the new summary string
	 * differs from the old one. A missing record counts as an empty string.
	 */
	public void saveGroupBak() {
		for (int i = 0; i < conversationList.size(); i++) {
			String groupId = conversationList.get(i).conversationId();
			EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
			if (group!=null){
				String members = "";
				String oldMembers = "";
				GroupBakInfo info = DemoHelper.getInstance().getGroupBakInfo(groupId);
				if (info!=null){
					oldMembers = info.getMembers();
				}

				// The order is owner, then admins, then members. The loop appends entries at
				// indexes 0 to 8 only, so at most nine ids are kept, comma separated with no
				// trailing comma. For example, three ids A, B and C give "A,B,C".
				List<String> mlist = new ArrayList<>();
				mlist.clear();
				mlist.add(group.getOwner());
				mlist.addAll(group.getAdminList());
				mlist.addAll(group.getMembers());
				for (int j = 0; j < mlist.size(); j++) {
					// Index 8 is the ninth entry; it is appended without a comma and ends the
					// loop.
					if (j == 8) {
						members += mlist.get(j);
						break;
					}
					if (j == (mlist.size() - 1))
						members += mlist.get(j);
					else
						members += mlist.get(j) + ",";
				}
				if (!members.equals(oldMembers)) {
					DemoHelper.getInstance().updateGroupBakInfo(new GroupBakInfo(group.getGroupId(), group.getGroupName(), members));
				}
			}

		}
	}
	/**
	 * Single-group form of the method above, used by the group listener; it builds the same
	 * summary with the same nine-id cap and the same change check.
	 */
	public void saveGroupBak(String groupId) {
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
		if (group!=null){
			String members = "";
			String oldMembers = "";
			GroupBakInfo info = DemoHelper.getInstance().getGroupBakInfo(groupId);
			if (info!=null){
				oldMembers = info.getMembers();
			}

			List<String> mlist = new ArrayList<>();
			mlist.clear();
			mlist.add(group.getOwner());
			mlist.addAll(group.getAdminList());
			mlist.addAll(group.getMembers());
			for (int j = 0; j < mlist.size(); j++) {
				if (j == 8) {
					members += mlist.get(j);
					break;
				}
				if (j == (mlist.size() - 1))
					members += mlist.get(j);
				else
					members += mlist.get(j) + ",";
			}
			if (!members.equals(oldMembers)) {
				DemoHelper.getInstance().updateGroupBakInfo(new GroupBakInfo(group.getGroupId(), group.getGroupName(), members));
			}

		}

	}

	//************************************重写父类的一些方法************************************
	@Override
	protected void onConnectionDisconnected() {
		// The banner text depends on whether the device has a network at all: with a network the
		// chat server is unreachable, without one the device itself is offline.
		super.onConnectionDisconnected();
		if (NetUtils.hasNetwork(getActivity())){
			errorText.setText(R.string.can_not_connect_chat_server_connection);
		} else {
			errorText.setText(R.string.the_current_network);
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the delete_message item also removes the stored messages. Any other item still
		// deletes the conversation but keeps its messages.
		boolean deleteMessage = false;

		if(item.getItemId() == R.id.delete_message){
			deleteMessage = true;
		}
		// The row is taken from the context menu's adapter position.
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		if (tobeDeleteCons == null) {
			return true;
		}
		if(tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat){
			// Group chats also drop their at-me marker so no stale mention remains after deletion.
			EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.conversationId());
		}
		try {
			// 删除此会话
			EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), deleteMessage);
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.conversationId());
			if(deleteMessage){
				EaseDingMessageHelper.get().delete(tobeDeleteCons);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list and the unread label are refreshed even when deletion threw. The cast requires
		// the hosting activity to be MainActivity.
		refresh();

		// update unread count
		((MainActivity) getActivity()).updateUnreadLabel();
		return true;
	}






	/**
	 * Dispatches by view id for both the popup shortcuts and the long-press dialog actions. Popup
	 * actions dismiss mPop and dialog actions dismiss mConversationDialog.
	 */
	protected class HeaderItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case	R.id.ll_create_group:	//发起群聊
					Intent intent = new Intent(getActivity(), NewGroupActivity.class);
					startActivity(intent);
					mPop.dismiss();
					break;
				case	R.id.ll_add_friend:		//添加朋友
					Intent	intent1	=	new Intent(getActivity(), AddDxContactActivity.class);
					startActivity(intent1);
					mPop.dismiss();
					break;
				case	R.id.ll_saoyisao:

					Intent	intent2	=	new Intent(getActivity(), DxCaptureActivity.class);
					// Started for a result so that onActivityResult receives the scan outcome
					// under REQUEST_CODE.
					startActivityForResult(intent2, REQUEST_CODE);
					mPop.dismiss();
					break;

				case	R.id.ll_erweima:
					showQrCode();
					break;

				case	R.id.ll_collection:
					Intent	intent4	=	new Intent(getActivity(), DxOwnerCollectionActivity.class);
					startActivity(intent4);
					break;
				case	R.id.ll_top_conversation:	//会话置顶
					// Marks the long-pressed conversation as pinned, then refreshes so the list
					// reorders before the dialog closes.
					EMConversation	topConversation	=	conversationList.get(conversation_position);
					ConversationExtFieldUtils.openTopping(topConversation);
					refresh();
					mConversationDialog.dismiss();
					break;
				case	R.id.ll_unTop_conversation:	//会话取消置顶
					EMConversation	conversation	=	conversationList.get(conversation_position);
					ConversationExtFieldUtils.closeTopping(conversation);
					refresh();
					mConversationDialog.dismiss();
					break;
				case	R.id.ll_delete_conversation:	//删除会话
						// The conversation is looked up through the list view's adapter using the
						// stored long-press position; a null item skips straight to the refresh.
						EMConversation	tobeDeleteCons	=	conversationListView.getItem(conversation_position);
						if (tobeDeleteCons != null) {
							if(tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat){
								EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.conversationId());
							}
							try {
								// When the conversation's no-push field equals openPush, its id is
								// added to the disabled groups, and an existing entry is not added
								// twice. Otherwise the list is rebuilt without that id. Either
								// way, the full list is written back.
								if (ConversationExtFieldUtils.getNoPush(tobeDeleteCons).equals(ConversationExtFieldUtils.noPush.openPush.toString())) {
									List<String> disabledGroups = DemoHelper.getInstance().getModel().getDisabledGroups();
									if (!disabledGroups.contains(tobeDeleteCons.conversationId())){
										disabledGroups.add(tobeDeleteCons.conversationId());
									}
									DemoHelper.getInstance().getModel().insterDisabledGroups(disabledGroups);
								} else {
									List<String> disabledGroups = DemoHelper.getInstance().getModel().getDisabledGroups();
									List<String> list = new ArrayList<>();
									for (String str : disabledGroups) {
										if (!(tobeDeleteCons.conversationId().equals(str))) {
											list.add(str);
										}
									}
									DemoHelper.getInstance().getModel().insterDisabledGroups(list);
								}
								// 删除此会话
								EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), false);
								InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
								inviteMessgeDao.deleteMessage(tobeDeleteCons.conversationId());
								EMGroup	group	=	EMClient.getInstance().groupManager().getGroup(tobeDeleteCons.conversationId());
								// If no group resolves for the id, its stored group summary is
								// deleted. Otherwise the preference entry keyed by the group id is
								// removed.
								if (group == null) {
									DemoHelper.getInstance().deleteGroupBakInfo(tobeDeleteCons.conversationId());
								}else {
									AppSPUtils.delValueFromPrefrences(group.getGroupId());
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					// These steps run even if the deletion above threw, so the list, the unread
					// label and the dialog are always updated.
					refresh();

					// update unread count
					((MainActivity) getActivity()).updateUnreadLabel();

					mConversationDialog.dismiss();
					break;
				default:
					break;
			}
		}
	}
}
