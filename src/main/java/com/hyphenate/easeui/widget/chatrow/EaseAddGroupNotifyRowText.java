/*
 * Renders a chat row for a request to add members to a group, and lets the group owner or an admin
 * open a screen to handle it. onSetUpView reads the message's agreeType, sender, target group and
 * comma-separated member list into fields, then fills the text and the button. ClickListener reads
 * those same fields later, so it depends on setup having run first. A click checks the network,
 * then the owner and admin list, before starting EaseDxInvitationDetails for a result.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseDxInvitationDetails;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请入群 查看&处理
 */
public class EaseAddGroupNotifyRowText extends EaseChatRow{
	private TextView tv_sendUser;
	private TextView btn_gotosetting;
	private Context context;
	private String msgFrom;
	private ArrayList<String> members;
	private String inviteReason;
	private String owerid;
	private List<String> admins;

	/**
	 * The context is kept so the click handler can show toasts and cast it to an Activity to start
	 * the detail screen.
	 */
	public EaseAddGroupNotifyRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
		this.context = context;
	}
	
	@Override
	protected void onInflateView() {
		try {
			// 消息缺少 type 属性时不加载布局
			message.getStringAttribute("type");
			inflater.inflate(R.layout.ease_row_addgroup_notify, this);
		} catch (HyphenateException e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onFindViewById() {

		tv_sendUser = (TextView) findViewById(R.id.tv_sendUser);
		btn_gotosetting = (TextView) findViewById(R.id.btn_gotosetting);
	}

	@Override
	protected void onViewUpdate(EMMessage msg) {
		EMLog.d("baihua2001cn", "dfefaaaaaa");
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		try {
			// agreeType is 0 when the attribute is absent. Zero means still pending and any other
			// value means confirmed, which also decides whether the button gets a listener.
			int agreeType = message.getIntAttribute("agreeType",0);
			msgFrom = message.getFrom();
			// The group is looked up by the message's recipient id. If it is not found, owerid and
			// admins keep their earlier values, null on a new row, and a click then returns early.
			EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(message.getTo());
			if (emGroup != null){
				owerid = emGroup.getOwner();
				admins = emGroup.getAdminList();
			}
			inviteReason = message.getStringAttribute("inviteReason", "");
			// "data" holds user ids joined by commas, so "a,b" gives members [a, b]. A missing
			// "data" throws and skips the rest of setup, leaving the text and button unset.
			String[] membersArr = message.getStringAttribute("data").split(",");
			members = new ArrayList<>();
			for (String member : membersArr) {
				members.add(member);
			}
			String text = ((EMTextMessageBody)this.message.getBody()).getMessage();
			tv_sendUser.setText(text);
			String btnText = (agreeType == 0 ? "去确认" : "已确认");
			btn_gotosetting.setText(btnText);
			ClickListener clickListener = new ClickListener();
			// Passing null as the listener means a confirmed request's button does nothing when
			// tapped.
			btn_gotosetting.setOnClickListener((agreeType == 0 ? clickListener : null));
		} catch (HyphenateException e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onBubbleClick() {

	}

	class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (NetUtils.hasNetwork(context)){
				EMLog.d("RowText", "点击去确认");
				if (owerid == null) return;//群信息未加载成功！
				// The current user id comes from the stored preference "currentusername", which is
				// empty when unset.
				String currentusername = AppSPUtils.getValueFromPrefrences("currentusername","");
				//只有群主或管理员才能确认
				if (!owerid.equals(currentusername) && !admins.contains(currentusername)) {
					Toast.makeText(context,"没有操作权限",Toast.LENGTH_SHORT).show();
					return;
				}
				// Opening the detail screen needs a non-empty sender and at least one member id.
				if (!msgFrom.equals("") && members != null && members.size() != 0){
					//跳转到服务器下发邀请处理页面
					Activity activity = (Activity) context;
					Intent intent = new Intent(activity, EaseDxInvitationDetails.class);
					intent.putExtra("msgfrom",msgFrom);
					intent.putStringArrayListExtra("members",members);
					intent.putExtra("inviteReason",inviteReason);
					intent.putExtra("ownerId",owerid);
					intent.putExtra("admins", (Serializable) admins);
					// operatPos passes this row's adapter position to the detail screen along with
					// the owner and admin data.
					intent.putExtra("operatPos",position);
					//邀请确认
					DxModel.getInstance();
					// Sets the static DxModel.invite_sure flag right before the launch, after
					// touching the DxModel singleton.
					DxModel.invite_sure = true;
					// Request code 6 identifies this launch in the hosting activity's
					// onActivityResult.
					activity.startActivityForResult(intent, 6);
				} else {
					EMLog.d("RowText", "显示邀请详细数据错误！");
				}
			} else {
				Toast.makeText(context,"网络异常，操作失败",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
