/*
 * Shows the signed-in user's profile as a column of rows: avatar, nickname, account, QR code, sex,
 * region, real name, mobile and WeChat binding. Each row is filled from values cached in app
 * preferences. onCreate fills the rows once, and each onResume asks "/user/getInfo" for fresh
 * data. The reply is written back to preferences, and the avatar and nickname views are refreshed
 * from it. Row taps open editor screens with request codes, and onActivityResult re-reads
 * preferences for the matching row. Sex is picked in a dialog, and the WeChat row chooses between
 * a rebind dialog and a first-time bind screen from the cached binding flag.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.evvanex.game.max.utils.PreferenceManager;
import com.evvanex.game.max.widget.DxContactItemView;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * personal profile screen
 *
 */
public class DxOwnerDetailInfoActivity extends BaseActivity {
	/**
	 * Right-hand image of the avatar row. onCreate declares a local of the same name, so only the
	 * lines written as this.avatar, the server callback and onActivityResult reach this field.
	 */
	private EaseImageView avatar;
	private DxContactItemView applicationItem;
	private DxTitleBar dxTitleBar;
	private TextView textView;
	private TextView right_text;
	private TextView right_text_sex;
	private TextView right_text_realname;
	/**
	 * Last parsed value of user_haswx: -1 when nothing is cached, 0 when not bound. The WeChat
	 * click handler branches on it.
	 */
	private int tmpint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_owner_account_lister);
		HeaderItemClickListener clickListener = new HeaderItemClickListener();
		applicationItem = (DxContactItemView) findViewById(R.id.group_head);
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("头像");
		// From here on in onCreate, plain avatar is this local, reused as a scratch reference for
		// each row's hidden left image and right arrow.
		EaseImageView avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		applicationItem.setRightImage(R.drawable.dx_app_avatar_usr_default);
		applicationItem.setOnClickListener(clickListener);
		//设置异步方式加载头像
		this.avatar=(EaseImageView)applicationItem.findViewById(R.id.right_avatar);
		this.avatar.setShapeType(1);

		// The URL comes from the preference cache, with an empty string when none has been stored
		// yet. The layout's default image is set just above as the right image.
		Glide.with(this)
				.load(AppSPUtils.getValueFromPrefrences("user_head_image_url",""))
				.into(this.avatar);
		
		applicationItem = (DxContactItemView) findViewById(R.id.group_nickname);
		
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("昵称");
		 avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		 avatar = (EaseImageView) applicationItem.findViewById(R.id.ic_right_arrowdx);
		//显示右侧箭头
		avatar.setVisibility(View.VISIBLE);
		right_text = (TextView) applicationItem.findViewById(R.id.dxunread_msg_number);
		// When no nickname has been cached, the login user name is shown instead.
		right_text.setText(AppSPUtils.getValueFromPrefrences("user_nike",AppSPUtils.getValueFromPrefrences("currentusername","")));
		applicationItem.setOnClickListener(clickListener);
		
		applicationItem = (DxContactItemView) findViewById(R.id.group_account);
		
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("账号");
		textView = (TextView) applicationItem.findViewById(R.id.dxunread_msg_number);
		textView.setText(AppSPUtils.getValueFromPrefrences("user_userid",""));
		avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		avatar = (EaseImageView) applicationItem.findViewById(R.id.ic_right_arrowdx);
		//显示右侧箭头
		avatar.setVisibility(View.VISIBLE);
		applicationItem.setOnClickListener(clickListener);
		
		applicationItem = (DxContactItemView) findViewById(R.id.group_orcode);
		
		//设置右侧二维码图标的内边距
		avatar=(EaseImageView)applicationItem.findViewById(R.id.right_avatar);
		// 10dp is converted to pixels for this display so the QR icon sits inset inside the right
		// image area.
		int padding = UserOtherMethod.dp2px(getBaseContext(),10f);
		avatar.setPadding(padding, padding, padding, padding);
		applicationItem.setRightImage(R.drawable.erweima);
		avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("二维码");
		avatar = (EaseImageView) applicationItem.findViewById(R.id.ic_right_arrowdx);
		//显示右侧箭头
		avatar.setVisibility(View.VISIBLE);
		applicationItem.setOnClickListener(clickListener);
		
		applicationItem = (DxContactItemView) findViewById(R.id.group_sex);
		
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("性别");
		right_text_sex = (TextView) applicationItem.findViewById(R.id.dxunread_msg_number);
		// With no cached value, the row shows 男 by default.
		right_text_sex.setText(AppSPUtils.getValueFromPrefrences("user_sex","男"));
		avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		avatar = (EaseImageView) applicationItem.findViewById(R.id.ic_right_arrowdx);
		//显示右侧箭头
		avatar.setVisibility(View.VISIBLE);
		applicationItem.setOnClickListener(clickListener);

		applicationItem = (DxContactItemView) findViewById(R.id.group_area);
		
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("地区");
		textView = (TextView) applicationItem.findViewById(R.id.dxunread_msg_number);
		textView.setText(AppSPUtils.getValueFromPrefrences("user_area","中国"));
		avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		avatar = (EaseImageView) applicationItem.findViewById(R.id.ic_right_arrowdx);
		//显示右侧箭头
		avatar.setVisibility(View.VISIBLE);
		applicationItem.setOnClickListener(clickListener);


		applicationItem = (DxContactItemView) findViewById(R.id.group_realname);
		
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("真实姓名");
		right_text_realname = (TextView) applicationItem.findViewById(R.id.dxunread_msg_number);
		right_text_realname.setText(DxUserMethod.transferStr(AppSPUtils
				.getValueFromPrefrences("user_realname","")));
		avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		avatar = (EaseImageView) applicationItem.findViewById(R.id.ic_right_arrowdx);
		//显示右侧箭头
		avatar.setVisibility(View.VISIBLE);
		applicationItem.setOnClickListener(clickListener);
		
		
		applicationItem = (DxContactItemView) findViewById(R.id.group_mobile);
		
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("手机号");
		textView = (TextView) applicationItem.findViewById(R.id.dxunread_msg_number);
		String tmpstr = AppSPUtils.getValueFromPrefrences("user_mobile","");
		tmpstr = DxUserMethod.transferStr(3, 4, tmpstr);
		textView.setText(tmpstr);
		avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		avatar = (EaseImageView) applicationItem.findViewById(R.id.ic_right_arrowdx);
		//显示右侧箭头
		avatar.setVisibility(View.VISIBLE);
		applicationItem.setOnClickListener(clickListener);
		
		// This is the last row assigned to applicationItem, so after onCreate the field points at
		// the WeChat row, and onResume relies on that.
		applicationItem = (DxContactItemView) findViewById(R.id.group_weixin);
		
		textView=(TextView) applicationItem.findViewById(R.id.name);
		textView.setText("微信");
		// The cached string must parse as an integer. The default "-1" means unknown, and then the
		// row keeps the layout's own text.
		tmpint =Integer.parseInt(AppSPUtils
				.getValueFromPrefrences("user_haswx","-1"));
		if (tmpint!=-1) {
			textView = (TextView) applicationItem.findViewById(R.id.dxunread_msg_number);
			// 0 shows 未绑定 and any other value except -1 shows 已绑定. For example, a cached "1" shows
			// 已绑定.
			textView.setText(tmpint==0?"未绑定":"已绑定");
		}
		avatar = (EaseImageView) applicationItem.findViewById(R.id.avatar);
		//设置Item的头像为空
		avatar.setVisibility(View.GONE);
		avatar = (EaseImageView) applicationItem.findViewById(R.id.ic_right_arrowdx);
		//显示右侧箭头
		avatar.setVisibility(View.VISIBLE);
		applicationItem.setOnClickListener(clickListener);

		
		dxTitleBar = (DxTitleBar) findViewById(R.id.title_bar);
		dxTitleBar.setTitle("个人资料");
		dxTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the WeChat text update from onCreate, because binding is started with
		// startActivity and no result comes back. Resuming is the only point where a new binding
		// state gets shown.
		tmpint =Integer.parseInt(AppSPUtils
				.getValueFromPrefrences("user_haswx","-1"));
		if (tmpint!=-1) {
			textView = (TextView) applicationItem.findViewById(R.id.dxunread_msg_number);
			textView.setText(tmpint==0?"未绑定":"已绑定");
		}
		// The server refresh runs on every resume, including the first one right after onCreate.
		updateAvatarAndNike();
	}
	//更新用户头像，昵称，uid等内容
	private void updateAvatarAndNike(){
		ArrayList<String> bodyvaluelist = new ArrayList<String>();
		bodyvaluelist.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
		bodyvaluelist.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
		//1.设置返回的回调接口
		CallBackListener tmplister = new CallBackListener() {
			@Override
			public void onback_true(HttpBackType okHttpBackType) {
				try {
					//请求成功后更新本地保存的用户信息，并同步最新的头像和昵称
					AppSPUtils.setValueToPrefrences("user_userid", okHttpBackType.data.getString("userid"));
					AppSPUtils.setValueToPrefrences("user_mobile", okHttpBackType.data.getString("mobile"));
					AppSPUtils.setValueToPrefrences("user_money", okHttpBackType.data.getString("money"));
					AppSPUtils.setValueToPrefrences("user_vcode", okHttpBackType.data.getString("vcode"));
					AppSPUtils.setValueToPrefrences("user_realname", okHttpBackType.data.getString("realname"));
					AppSPUtils.setValueToPrefrences("user_haswx", okHttpBackType.data.getString("haswx"));
					AppSPUtils.setValueToPrefrences("user_nike", okHttpBackType.data.getString("nickname"));
					AppSPUtils.setValueToPrefrences("user_head_image_url", okHttpBackType.data.getString("headimgurl"));
					// The chat id is stored as the same value as the user id.
					AppSPUtils.setValueToPrefrences("user_huanxin_id", okHttpBackType.data.getString("userid"));
					// Booleans are stored as the strings "true" or "false", because this
					// preference store holds strings.
					AppSPUtils.setValueToPrefrences("user_loginpass", String.valueOf(okHttpBackType.data.getBoolean("loginpass")));
					AppSPUtils.setValueToPrefrences("user_alipaypass", String.valueOf(okHttpBackType.data.getBoolean("zfb")));
					AppSPUtils.setValueToPrefrences("user_wxpaypass", String.valueOf(okHttpBackType.data.getBoolean("wx")));
					// The nickname and avatar also go to PreferenceManager, so other screens that
					// read from there see the new values.
					PreferenceManager.getInstance().setCurrentUserNick(okHttpBackType.data.getString("nickname"));
					PreferenceManager.getInstance().setCurrentUserAvatar(okHttpBackType.data.getString("headimgurl"));
					AppSPUtils.getValueFromPrefrences("user_money","0");
					//设置到主界面上
					right_text.setText(AppSPUtils.getValueFromPrefrences("user_nike",AppSPUtils.getValueFromPrefrences("currentusername","")));
					Glide.with(DxOwnerDetailInfoActivity.this)
							.load(AppSPUtils.getValueFromPrefrences("user_head_image_url",""))
							.into(avatar);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onback_error(HttpBackType okHttpBackType) {

			}

			@Override
			public void isClick() {

			}
		};
		//2.设置网络请求
		HttpClientCall_Back httpClientCall_back = new HttpClientCall_Back(DxOwnerDetailInfoActivity.this, "/user/getInfo", bodyvaluelist, false, tmplister);
		//3.执行实际的GET请求
		httpClientCall_back.get();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is ignored, so the row is re-read from preferences even if the child screen
		// was cancelled. The QR code screen's request code 3 has no case and falls to default.
		switch (requestCode) {
		case 0:
			Glide.with(this)
					.load(AppSPUtils
							.getValueFromPrefrences("user_head_image_url", ""))
					.into(avatar);
			break;
		case 1:
			right_text.setText(AppSPUtils.getValueFromPrefrences("user_nike",AppSPUtils.getValueFromPrefrences("currentusername","")));
			break;
			case 4:
				right_text_sex.setText(AppSPUtils.getValueFromPrefrences("user_sex", ""));

				break;
			case 6:
				right_text_realname.setText(AppSPUtils.getValueFromPrefrences("user_realname", ""));
			default:
				break;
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
		   case R.id.group_head:
			   // Request codes used here are 0 for the avatar, 1 for the nickname, 3 for the QR
			   // code and 6 for the real name. onActivityResult relies on these numbers.
			   Intent intent = new Intent(getBaseContext(),DxOwnerSelectAvaterActivity.class);
			   startActivityForResult(intent, 0);
			  
			break;
		
		
		case R.id.group_orcode:
			intent = new Intent(getBaseContext(),DxShowOwnerQrcode.class);
			startActivityForResult(intent, 3);
			break;
		
		case R.id.group_realname:
			// Opens the real-name screen only while no real name is cached. Once one is stored,
			// tapping the row does nothing.
			if (!AppSPUtils
					.getValueFromPrefrences("user_realname", "").equals(""))
				return;
			intent = new Intent(getBaseContext(),DxOwnerRealNameActivity.class);
			startActivityForResult(intent, 6);
			break;
		case R.id.group_nickname:
			intent = new Intent(getBaseContext(),DxOwnerNickNameActivity.class);
			startActivityForResult(intent, 1);
			break;
			case R.id.group_sex:
				selectSexDialog();
				break;
			case R.id.group_weixin:
			
				// Any value other than 0 takes this branch, including -1 when binding state is
				// unknown.
				if(tmpint != 0){
					new AlertDialog(DxOwnerDetailInfoActivity.this).builder().setTitle("提示").setMsg("当前账号已绑定微信，是否需要重新绑定？")
							.setPositiveButton("重新绑定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Binding starts directly from the dialog. The row text is
									// updated later by onResume.
									DxOwnerAuth.WeiXinAuthSign(DxOwnerDetailInfoActivity.this);
									return;
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							return;
						}
					}).show();
				}else {
					// authtype 2 is passed to DxOwnerAuth, and the screen is started without a
					// result, so the row is refreshed only through onResume.
					Intent intent1 = new Intent(DxOwnerDetailInfoActivity.this, DxOwnerAuth.class);
					intent1.putExtra("authtype", 2);
					startActivity(intent1);
				}
				break;


		default:
			break;
		}
		}
	    
	}

	//选择性别
	public void selectSexDialog(){
		// The positive button stores 男 and the negative button stores 女. The choice is written to
		// preferences and shown on the row, and this method sends nothing to the server.
		new AlertDialog(this).builder().setMsg("请选择性别").setPositiveButton("男",new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						AppSPUtils.setValueToPrefrences("user_sex","男");
						right_text_sex.setText(AppSPUtils.getValueFromPrefrences("user_sex", ""));
					}
				}).setNegativeButton("女", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppSPUtils.setValueToPrefrences("user_sex","女");
				right_text_sex.setText(AppSPUtils.getValueFromPrefrences("user_sex", ""));
			}
		}).show();
	}
}
