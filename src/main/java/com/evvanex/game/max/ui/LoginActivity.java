/*
 * Implements the login screen, which offers account-and-password, phone-and-SMS-code and WeChat
 * sign-in. Each path calls its own HTTP endpoint and gets chat credentials plus a session token,
 * then hands them to updateUserInfo. updateUserInfo loads the profile into preferences, fills in a
 * missing nickname or avatar, and calls login to sign in to EMClient. When login succeeds,
 * DemoHelper is given demoHelpLoadListener, and its onFinish closes the dialog and routes to the
 * share, auth or main screen according to the "startType" extra. The static myLoginActivity and
 * myview connect the static WeChat callback back to the live instance.
 */
package com.evvanex.game.max.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.DemoApplication;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.db.DemoDBManager;
import com.evvanex.game.max.dxhelper.ChannelCounter;
import com.evvanex.game.max.dxhelper.CheckVersion;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.evvanex.game.max.dxhelper.WXAPI;
import com.evvanex.game.max.runtimepermissions.PermissionsManager;
import com.evvanex.game.max.runtimepermissions.PermissionsResultAction;
import com.evvanex.game.max.utils.PreferenceManager;
import com.ehking.sdk.wepay.interfaces.WalletPay;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;

/**
 * 登陆页面
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Set in onCreate, so it refers to the most recently created instance. The static
	 * onLoginWXResp and several request callbacks use it both as the HTTP context and as the
	 * target of later calls.
	 */
	public static LoginActivity myLoginActivity;
	private EditText usernameEditText;
	private EditText passwordEditText;

	private EditText usernamephoneEditText;
	private EditText verificationCodeEditText;

	private Button btn_phone_get_verificationCode;
	private TextView view_forgetPassword;
	private TextView tv_dx_service_agreement;

	/**
	 * True while the dialog from login is meant to be visible. The dialog's cancel listener clears
	 * it, and login's onError then drops the failure without a toast.
	 */
	private boolean progressShow;
	private boolean autoLogin = false;

	/**
	 * Created only by login. onError and demoHelpLoadListener.onFinish both dismiss this instance,
	 * so login must have run before DemoHelper calls the listener. The dialogs in the verification
	 * and account methods are separate locals.
	 */
	private ProgressDialog pd;

	/**
	 * Share payload copied from the launching intent in onCreate. These fields are forwarded
	 * unchanged to ShareMessageActivity when startType is "shareMessage".
	 */
	private String sharetext;
	private byte[] shareimg;
	private int mess_type;
	private int command_type;
	private String appPackName;
	private String appPackage;
	/**
	 * When the "badlyreturn" extra is true, onCreate clears the stored preferences and logs out
	 * before the user signs in again.
	 */
	private boolean isBadlayReturn;
	private static final String TAG = "LoginActivity";
	private String kefu;
	/**
	 * Passed on as "sdk_company_appid" to LoginAuthActivity on the "loginauth" route.
	 */
	private String mess_appid;
	/**
	 * Taken from the "startType" extra. null routes to MainActivity, "shareMessage" and
	 * "loginauth" route to their screens, and any other value, including the "" it is reset to,
	 * routes nowhere.
	 */
	private String logintype;

	private String down_url;
	/**
	 * Assigned when a code request succeeds and cancelled in onDestroy, so its ticks stop touching
	 * the button once the activity is gone.
	 */
	private CountDownTimer countDownTimer;

	public static final int REQUEST_CODE_SETNICK = 1;   //设置昵称请求码
	/**
	 * Used when the WeChat login answers error 1008. onActivityResult acts only on this code.
	 */
	public static final int REQUEST_CODE_UNBINDPHONE = 2;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		//检测更新接口
		new CheckVersion(this).client_check_version(null);

		// Published before any request is issued, because static callbacks reach this instance
		// only through this field.
		myLoginActivity = LoginActivity.this;
		WXAPI.Init(this);
		setContentView(R.layout.em_activity_login);

		usernameEditText = (EditText) findViewById(R.id.username); //账号
		passwordEditText = (EditText) findViewById(R.id.password);

		usernamephoneEditText = (EditText) findViewById(R.id.phone_username);  //账号
		verificationCodeEditText = (EditText) findViewById(R.id.phone_verificationCode);   //验证码

		btn_phone_get_verificationCode = (Button) findViewById(R.id.btn_phone_get_verificationCode);  //获取验证啊按钮

		view_forgetPassword = (TextView) findViewById(R.id.view_forgetPassword);  //忘记密码
		view_forgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes "fromActivity" = "loginActivity" so the password-reset screen can tell
				// where it was opened from.
				Intent intent_forgetPassword = new Intent(LoginActivity.this.getBaseContext(), ForgetPasswordActivity.class);
				intent_forgetPassword.putExtra("fromActivity","loginActivity");
				LoginActivity.this.startActivity(intent_forgetPassword); //重置密码
			}
		});

		tv_dx_service_agreement = (TextView) findViewById(R.id.tv_dx_service_agreement);  //键信协议
		tv_dx_service_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent service_agreement_intent = new Intent(LoginActivity.this, DxServerAgreementActivity.class);
				LoginActivity.this.startActivity(service_agreement_intent); //键信协议
			}
		});

		// Asks for external-storage write permission. Both callbacks are empty, so login continues
		// whether or not it is granted.
		requestPermissions();

		// prefill the last logged-in user name
		if (DemoHelper.getInstance().getCurrentUsernName() != null) {
			// Fills in the last account name that login stored through
			// DemoHelper.setCurrentUserName.
			usernameEditText.setText(DemoHelper.getInstance().getCurrentUsernName());
		}

		// Two tabs with ids "tab1" and "tab2"; the change listener below compares against exactly
		// these strings.
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		//账号登录
		TabSpec tab1Spce = tabHost.newTabSpec("tab1")
				.setIndicator("账号登录")
				.setContent(R.id.tab1);

		tabHost.addTab(tab1Spce);

		//手机号码登录
		TabSpec tab2Spce = tabHost.newTabSpec("tab2")
				.setIndicator("手机号登录")
				.setContent(R.id.tab2);

		tabHost.addTab(tab2Spce);

		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabWidget.setDividerDrawable(null);

		// Index 0 starts highlighted in rgb(0,181,255) and index 1 in grey rgb(156,156,156),
		// matching the first tab being selected when the host is set up.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);

			TextView titleTextView = (TextView) view.findViewById(android.R.id.title);
			if (i == 0) {
				titleTextView.setTextSize(18);
				titleTextView.setTextColor(Color.rgb(0, 181, 255));
				titleTextView.setText("账号登录");
			} else {
				titleTextView.setTextSize(18);
				titleTextView.setTextColor(Color.rgb(156,156,156));
				titleTextView.setText("手机号登录");
			}

			view.setBackgroundResource(R.drawable.em_main_tabs_bottomline_color);
		}

		// Repaints both titles on every change so only the selected tab is blue. Renaming a tab id
		// without updating these comparisons would leave the colours stale.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("tab1")) {
					TextView titleTextView1 = (TextView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(android.R.id.title);
					titleTextView1.setTextSize(18);
					titleTextView1.setTextColor(Color.rgb(0, 181, 255));
					titleTextView1.setText("账号登录");

					TextView titleTextView2 = (TextView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(android.R.id.title);
					titleTextView2.setTextColor(Color.rgb(156,156,156));
					titleTextView2.setTextSize(18);
					titleTextView2.setText("手机号登录");
				}

				if (tabId.equals("tab2")) {
					TextView titleTextView1 = (TextView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(android.R.id.title);
					titleTextView1.setTextColor(Color.rgb(156,156,156));
					titleTextView1.setTextSize(18);
					titleTextView1.setText("账号登录");

					TextView titleTextView2 = (TextView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(android.R.id.title);
					titleTextView2.setTextColor(Color.rgb(0, 181, 255));
					titleTextView2.setTextSize(18);
					titleTextView2.setText("手机号登录");
				}
			}
		});

		// Absent extras fall back to null for strings, 0 for mediamessage_type, -1 for
		// command_type and false for badlyreturn.
		sharetext = getIntent().getStringExtra("mediamessage_text");
		shareimg = getIntent().getByteArrayExtra("mediamessage_data");
		mess_type = getIntent().getIntExtra("mediamessage_type", 0);
		command_type = getIntent().getIntExtra("command_type", -1);
		appPackName = getIntent().getStringExtra("appPackName");
		appPackage = getIntent().getStringExtra("appPackage");
		mess_appid = getIntent().getStringExtra("sdk_company_appid");
		logintype = getIntent().getStringExtra("startType");
		isBadlayReturn = getIntent().getBooleanExtra("badlyreturn", false);
		// Logout errors are reported as a toast. The toast is posted through the static instance
		// onto the UI thread, since toasts must be shown from the main thread.
		if (isBadlayReturn) { //如果值为true
			AppSPUtils.clean();//首选项
			DemoHelper.getInstance().logout(true, new EMCallBack() { //退出登录
				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int i, String s) {
				}

				@Override
				public void onError(int i, String s) {
					final LoginActivity loginActivity = LoginActivity.myLoginActivity;
					loginActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(loginActivity, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}

	}

	//绑定手机返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the bind-phone screen's RESULT_OK result carries username, password and dxtoken. It
		// joins the common path through updateUserInfo, and any other result is ignored.
		if (requestCode == REQUEST_CODE_UNBINDPHONE && resultCode == RESULT_OK) {
			String chat_username = data.getStringExtra("username");
			String chat_password = data.getStringExtra("password");
			String dxtoken = data.getStringExtra("dxtoken");
			updateUserInfo(chat_username, chat_password, dxtoken);
		}
	}


	/**
	 * login
	 *
	 */
	public void login(View view, String account, String password, String token) {
		// Final step of every login path. It checks the network and non-empty credentials, shows
		// the dialog, closes the database, and stores the account and token. It then signs in to
		// EMClient. Success does not dismiss the dialog itself; it registers demoHelpLoadListener,
		// which DemoHelper calls when loading finishes.
		if (!EaseCommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}

		String username = account;
		String pwd = password;

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// Set before the dialog is shown so that a cancel during the request can switch off error
		// reporting.
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				EMLog.d(TAG, "EMClient.getInstance().onCancel");
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
		// After logout，the DemoDB may still be accessed due to async callback, so the DemoDB will be re-opened again.
		// close it before login to make sure DemoDB not overlap
		DemoDBManager.getInstance().closeDB();

		//reset current user name before login
		AppSPUtils.setValueToPrefrences("currentusername",username);
		// Saved under "currentusername" and "currenttoken". client_getVerificationCode reads these
		// same keys to add userid and token to its request.
		AppSPUtils.setValueToPrefrences("currenttoken",token);
		DemoHelper.getInstance().setCurrentUserName(username); //保存当前用户登录的账号和密码
		DemoHelper.getInstance().setCurrentUserToken(token);
		final long start = System.currentTimeMillis();


		// call login method
		EMLog.d(TAG, "EMClient.getInstance().login");
		EMClient.getInstance().login(username,pwd,new EMCallBack() {
			@Override
			public void onSuccess() {

				//登录帮助类
				DemoHelper.getInstance().setLoginActivityCallBack(demoHelpLoadListener);
				EMLog.d(TAG, "login: onSuccess");
				// Incremented once for each successful EMClient login in this process.
				DxModel.isLoginSussce++;
				// ** manually load all local groups and conversation
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();

				// update current user's display name for APNs
				boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
						DemoApplication.currentUserNick.trim());
				// DemoApplication.currentUserNick must be non-null because trim is called on it. A
				// failed push-nickname update is only logged and does not stop the login.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				EMLog.d(TAG, "login: onProgress");
			}

			@Override
			public void onError(final int code, final String message) {
				EMLog.d(TAG, "login: onError: " + code);
				// After the user cancels the dialog, a late error is dropped silently.
				if (!progressShow) {
					return;
				}
				// The dialog and toast need the main thread. The server message is appended to the
				// localized failure text.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
										Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	public void register(View view) {
		// Started with request code 0. onActivityResult only handles code 2, so this screen's
		// result is not processed here.
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);
	}


	//忘记密码
	public void forgetPassword(View view) {
		startActivity(new Intent(this, ForgetPasswordActivity.class));
	}

	public void serviceCheck(View view) {
		startActivity(new Intent(this, ServiceCheckActivity.class));
	}

	@Override
	protected void onDestroy() {
		// Stops the resend countdown so it never updates a destroyed view.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (autoLogin) {
			return;
		}
	}

	private void requestPermissions() {
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
				                                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new PermissionsResultAction() {
					@Override
					public void onGranted() {
					}

					@Override
					public void onDenied(String permission) {
						// 这部分是授权失败
					}
				});
	}

	@Override
	public void back(View view) {
		super.back(view);
	}


	/**
	 * Renders a drawable at its intrinsic size. Opaque drawables use RGB_565 at 2 bytes per pixel,
	 * others use ARGB_8888 at 4. For example, a 120×120 opaque avatar takes 28,800 bytes instead
	 * of 57,600. The drawable needs a positive intrinsic width and height, because
	 * Bitmap.createBitmap rejects sizes of zero or less.
	 */
	public  static Bitmap drawableToBitmap(Drawable drawable)
	{
		// 取 drawable 的长宽
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// A drawable's bounds start empty, so without this call draw would paint nothing onto the
		// canvas.
		drawable.setBounds(0, 0, width, height);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}


	private void setUserInfoAvatar(String arr_account,String arr_password, String arr_token){
		// Candidate pool of thirty bundled default avatars. The method picks one, writes it to a
		// file and uploads it to /user/setHeadimg.
		List<Integer> list=new ArrayList<Integer>();
		list.add(R.drawable.dx_avatar_default_1);
		list.add(R.drawable.dx_avatar_default_2);
		list.add(R.drawable.dx_avatar_default_3);
		list.add(R.drawable.dx_avatar_default_4);
		list.add(R.drawable.dx_avatar_default_5);
		list.add(R.drawable.dx_avatar_default_6);
		list.add(R.drawable.dx_avatar_default_7);
		list.add(R.drawable.dx_avatar_default_8);
		list.add(R.drawable.dx_avatar_default_9);
		list.add(R.drawable.dx_avatar_default_10);
		list.add(R.drawable.dx_avatar_default_11);
		list.add(R.drawable.dx_avatar_default_12);
		list.add(R.drawable.dx_avatar_default_13);
		list.add(R.drawable.dx_avatar_default_14);
		list.add(R.drawable.dx_avatar_default_15);
		list.add(R.drawable.dx_avatar_default_16);
		list.add(R.drawable.dx_avatar_default_17);
		list.add(R.drawable.dx_avatar_default_18);
		list.add(R.drawable.dx_avatar_default_19);
		list.add(R.drawable.dx_avatar_default_20);
		list.add(R.drawable.dx_avatar_default_21);
		list.add(R.drawable.dx_avatar_default_22);
		list.add(R.drawable.dx_avatar_default_23);
		list.add(R.drawable.dx_avatar_default_24);
		list.add(R.drawable.dx_avatar_default_25);
		list.add(R.drawable.dx_avatar_default_26);
		list.add(R.drawable.dx_avatar_default_27);
		list.add(R.drawable.dx_avatar_default_28);
		list.add(R.drawable.dx_avatar_default_29);
		list.add(R.drawable.dx_avatar_default_30);
		// Math.random() lies in [0,1), so the product truncates to 0–29. For example, 0.5 × 30 =
		// 15 selects dx_avatar_default_16.
		int count=(int) (Math.random()*list.size());

		Drawable drawable=getResources().getDrawable(list.get(count));
		Bitmap bitmap=drawableToBitmap(drawable);

		// The saved file is sent with postfile. The userid and token travel in the same entry list
		// used by the other requests.
		File file = UserOtherMethod.saveBitmapFile(bitmap);
		ArrayList<String> arr_header = new ArrayList<>();
		// Only the first entry has no leading '&'. Every request in this class builds its list
		// this way.
		arr_header.add("userid=" + arr_account);
		arr_header.add("&token=" + arr_token);
		new HttpClientCall_Back(LoginActivity.this, "/user/setHeadimg", arr_header, true, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType httpBackType) {
				try {
					String uid = String.valueOf(System.currentTimeMillis());
					// Stores the returned url under the same key updateUserInfo writes, and
					// updates the current user's avatar in the profile manager.
					AppSPUtils.setValueToPrefrences("user_head_image_url",httpBackType.data.getString("url"));
					DemoHelper.getInstance().getUserProfileManager().dxsetCurrentUserAvatar(httpBackType.data.getString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onback_error(HttpBackType httpBackType) {

			}

			@Override
			public void isClick() {

			}
		}).postfile(file);
	}


	//昵称
	private void setUserInfoNickname(final String userid,final String user_nick,final String token){
		// Posts a form with key "nickname" and val set to the new name to /user/setInfo. Only on
		// success is the name saved locally under "user_nike" and in PreferenceManager; errors are
		// ignored.
		ArrayList<String> list = new ArrayList<>();
		list.add("userid=" + userid);
		list.add("&token=" + token);

		FormBody.Builder builder = new FormBody.Builder();
		builder.add("key", "nickname");
		builder.add("val", user_nick);

		new HttpClientCall_Back(myLoginActivity, "/user/setInfo", list, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType httpBackType) {
				//修改昵称成功
				AppSPUtils.setValueToPrefrences("user_nike", user_nick);
				PreferenceManager.getInstance().setCurrentUserNick(user_nick);
			}

			@Override
			public void onback_error(HttpBackType httpBackType) {
			}

			@Override
			public void isClick() {

			}
		}).post(builder);
	}

	//赋值新用户的id emob_password username  token
	private void updateUserInfo(final String arr_account, final String arr_password, final String arr_token){

		//第三方钱包资源释放
		WalletPay.Companion.getInstance().destroy();

		// Before this request, wallet resources are released. The request then fetches
		// /user/getInfo for the new account and mirrors the profile fields into preferences.
		// Because every getString throws JSONException for a missing key, one absent field skips
		// the rest of the block, including the call to login, and the user stays on this screen.
		ArrayList<String> list = new ArrayList<>();
		list.add("userid=" + arr_account);
		list.add("&token=" + arr_token);

		new HttpClientCall_Back(myLoginActivity, "/user/getInfo", list, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType httpBackType) {
				try {
					AppSPUtils.setValueToPrefrences("user_userid",httpBackType.data.getString("userid"));
					AppSPUtils.setValueToPrefrences("user_mobile",httpBackType.data.getString("mobile"));
					AppSPUtils.setValueToPrefrences("user_money",httpBackType.data.getString("money"));
					AppSPUtils.setValueToPrefrences("user_vcode",httpBackType.data.getString("vcode"));
					AppSPUtils.setValueToPrefrences("user_realname",httpBackType.data.getString("realname"));
					AppSPUtils.setValueToPrefrences("user_haswx",httpBackType.data.getString("haswx"));
					String nickname = httpBackType.data.getString("nickname");
					AppSPUtils.setValueToPrefrences("user_nike",nickname);
					String headimgurl =  httpBackType.data.getString("headimgurl");
					AppSPUtils.setValueToPrefrences("user_head_image_url",headimgurl);

					AppSPUtils.setValueToPrefrences("user_huanxin_id", httpBackType.data.getString("userid"));
					// The booleans are stored as the strings "true" or "false".
					AppSPUtils.setValueToPrefrences("user_alipaypass", String.valueOf(httpBackType.data.getBoolean("zfb")));
					AppSPUtils.setValueToPrefrences("user_wxpaypass", String.valueOf(httpBackType.data.getBoolean("wx")));

					PreferenceManager.getInstance().setCurrentUserNick(nickname);
					PreferenceManager.getInstance().setCurrentUserAvatar(headimgurl);
					// An empty nickname is replaced by DxUserMethod.getRandomString(6, false) and
					// sent to the server. A null nickname is also caught, since "".equals(null) is
					// false and the second test still runs.
					if("".equals(nickname) || nickname == null){
						String newNickname = DxUserMethod.getRandomString(6, false);
						setUserInfoNickname(arr_account, newNickname, arr_token);
					}
					// org.json's getString turns a JSON null into the text "null", so a missing
					// avatar shows up as that literal and triggers a random default upload.
					if("null".equals(headimgurl)){
						setUserInfoAvatar(arr_account, arr_password ,arr_token);
					}

					// The nickname and avatar requests are not awaited; login starts straight
					// away. myview comes from client_login_WX.
					login(myview, arr_account, arr_password ,arr_token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onback_error(HttpBackType httpBackType) {
			}

			@Override
			public void isClick() {

			}
		}).get();
	}


	/**
	 * 获取验证码
	 *
	 * @param view
	 */
	public void client_getVerificationCode(View view) {
		// Checks that the phone is present and passes UserOtherMethod.isPhoneNumber, then calls
		// /auth/code with the mobile and type=login. If login has stored a token earlier, userid
		// and token are sent as well.
		final String dx_service_user_phone = usernamephoneEditText.getText().toString().trim();//账号
		String dx_service_user_verificationCode = verificationCodeEditText.getText().toString().trim(); //验证码

		if (TextUtils.isEmpty(dx_service_user_phone)) {
			Toast.makeText(this, R.string.User_Phone_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!UserOtherMethod.isPhoneNumber(dx_service_user_phone)) {
			Toast.makeText(this, R.string.User_Phone_cannot_be_legality, Toast.LENGTH_SHORT).show();
			return;
		}

		final ProgressDialog pd = new ProgressDialog((this));

		ArrayList<String> arr_header = new ArrayList<>();
		arr_header.add("mobile=" + dx_service_user_phone);

		// Defaults to an empty string, so a user who has never logged in sends only the mobile and
		// type.
		String token = AppSPUtils.getValueFromPrefrences("currenttoken","");

		if(!TextUtils.isEmpty(token)){
			arr_header.add("&userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
			arr_header.add("&token=" + token);
		}
		arr_header.add("&type=login");
		new HttpClientCall_Back(this, "/auth/code", arr_header, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType httpBackType) {

				// 1000 × 120 = 120,000 ms with a 1,000 ms interval gives about 120 ticks. Each
				// tick shows the remaining time and keeps the button disabled, and onFinish
				// re-enables it.
				countDownTimer = new CountDownTimer(1000 * 120, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						btn_phone_get_verificationCode.setText(DxUserMethod.timeParse(millisUntilFinished));
						btn_phone_get_verificationCode.setEnabled(false);
					}

					@Override
					public void onFinish() {
						btn_phone_get_verificationCode.setText("重新获取验证码");
						btn_phone_get_verificationCode.setEnabled(true);
					}
				}.start();

				// The toast is posted to the main thread because it is shown from inside the
				// request callback.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(LoginActivity.this.getApplicationContext(), "已经发送成功，请等待！", Toast.LENGTH_LONG).show();

					}
				});
			}

			@Override
			public void onback_error(HttpBackType httpBackType) {
			}

			@Override
			public void isClick() {

			}
		}).get();
	}

	/**
	 * 手机号码登次
	 *
	 * @param view
	 */
	public void client_login_phone(View view) {
		// Requires a non-empty, valid phone and a non-empty code, then sends both to /auth/mobile.
		final String dx_service_user_phone = usernamephoneEditText.getText().toString().trim();//账号
		String dx_service_user_verificationCode = verificationCodeEditText.getText().toString().trim(); //验证码
		if (TextUtils.isEmpty(dx_service_user_phone)) {
			Toast.makeText(this, R.string.User_Phone_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!UserOtherMethod.isPhoneNumber(dx_service_user_phone)) {
			Toast.makeText(this, R.string.User_Phone_cannot_be_legality, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(dx_service_user_verificationCode)) {
			Toast.makeText(this, R.string.User_VerificationCode_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		final ProgressDialog pd = new ProgressDialog(this);

		ArrayList<String> arr_header = new ArrayList<>();
		arr_header.add("mobile=" + dx_service_user_phone);
		arr_header.add("&code=" + dx_service_user_verificationCode);

		new HttpClientCall_Back(this, "/auth/mobile", arr_header, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType httpBackType) {
				// Each field is read in its own try, so a missing path leaves only that value null
				// instead of aborting the others.
				String arr_account = null;
				try {
					arr_account = UserOtherMethod.getJSON_str(httpBackType.data, ".emob.username");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String arr_password = null;
				try {
					arr_password = UserOtherMethod.getJSON_str(httpBackType.data, ".emob.password");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String arr_token = null;
				try {
					arr_token = UserOtherMethod.getJSON_str(httpBackType.data, ".token");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Configures ChannelCounter with the current activity and the returned appid, then
				// submits the account and token. These may be null if their lookups failed above.
				try {
					String appid = UserOtherMethod.getJSON_str(httpBackType.data, ".user.appid");
					ChannelCounter dxchannl = ChannelCounter.getInstanst();
					dxchannl.setEvn(EaseBaseActivity.getCurrentActivity(), appid);
					dxchannl.checkAndSubmit(arr_account, arr_token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Any missing credential ends the flow here. Otherwise the trimmed values enter
				// the common updateUserInfo path.
				if (arr_account == null || arr_password == null || arr_token == null) {
					return;
				}
				updateUserInfo(arr_account.trim(), arr_password.trim() ,arr_token.trim());
			}

			@Override
			public void onback_error(HttpBackType httpBackType) {
			}

			@Override
			public void isClick() {

			}
		}).get();
	}

	/**
	 * 账号登录
	 * @param view
	 */
	public void client_login_account(View view) {
		// Username and password are trimmed, so surrounding spaces never reach the server.
		String phoneNumber = usernameEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> arr_header = new ArrayList<>();
		arr_header.add("mobile=" + phoneNumber);
		// Only the MD5 digest of the trimmed password is sent to /auth/pass. The response is
		// handled like the phone path, except that ChannelCounter gets the base context.
		arr_header.add("&pass=" + MD5.getMD5(password));
		final ProgressDialog pd = new ProgressDialog(this);
		new HttpClientCall_Back(myLoginActivity, "/auth/pass", arr_header, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType httpBackType) {
				String arr_account = null;
				try {
					arr_account = UserOtherMethod.getJSON_str(httpBackType.data, ".emob.username");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String arr_password = null;
				try {
					arr_password = UserOtherMethod.getJSON_str(httpBackType.data, ".emob.password");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String arr_token = null;
				try {
					arr_token = UserOtherMethod.getJSON_str(httpBackType.data, ".token");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					String appid = UserOtherMethod.getJSON_str(httpBackType.data, ".user.appid");
					ChannelCounter dxchannl = ChannelCounter.getInstanst();
					dxchannl.setEvn(LoginActivity.this.getBaseContext(), appid);
					dxchannl.checkAndSubmit(arr_account, arr_token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (arr_account == null || arr_password == null || arr_token == null) {
					return;
				}
				updateUserInfo(arr_account.trim(),arr_password.trim() ,arr_token.trim());
			}

			@Override
			public void onback_error(HttpBackType httpBackType) {
			}

			@Override
			public void isClick() {

			}
		}).get();
	}

	//微信
	private static View myview;
	/**
	 * Starts the WeChat sign-in and keeps the view in the static myview. The result comes back
	 * later through onLoginWXResp(String), which has no instance of its own.
	 */
	public void client_login_WX(View view){
		WXAPI.Login();
		myview = view;
	}

	/**
	 * 回调微信返回信息
	 * @param token
	 */
	public static void onLoginWXResp(final String token) {

		// Sends the returned code to /auth/wechat, using myLoginActivity as context and as the
		// target for updateUserInfo.
		EMLog.d("微信已经返回token:  ", token);

		//传给服务器token
		ArrayList<String> arr_header = new ArrayList<>();
		arr_header.add("code=" + token);

		new HttpClientCall_Back(myLoginActivity, "/auth/wechat", arr_header, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType httpBackType) {
				try {
					// All three credentials are read in a single try, so any missing one skips
					// both the channel report and updateUserInfo. Here the values are passed on
					// without trimming.
					String arr_account = UserOtherMethod.getJSON_str(httpBackType.data, ".emob.username");
					String arr_password = UserOtherMethod.getJSON_str(httpBackType.data, ".emob.password");
					String arr_token = UserOtherMethod.getJSON_str(httpBackType.data, ".token");
					try {
						String appid = UserOtherMethod.getJSON_str(httpBackType.data, ".user.appid");
						ChannelCounter dxchannl = ChannelCounter.getInstanst();
						dxchannl.setEvn(EaseBaseActivity.getCurrentActivity(), appid);
						dxchannl.checkAndSubmit(arr_account, arr_token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					myLoginActivity.updateUserInfo(arr_account, arr_password ,arr_token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onback_error(HttpBackType httpBackType) {


				// Error -1222 takes no action. Error 1008 opens BindPhoneActivity for result with
				// REQUEST_CODE_UNBINDPHONE and hands it the token from the error data through the
				// static BindPhoneActivity._token. The bound credentials return through
				// onActivityResult.
				if(httpBackType.errorcode == -1222){


				}else if(httpBackType.errorcode == 1008){ //需要手机验证

					String bind_phog_token = null;

					try {
						bind_phog_token = UserOtherMethod.getJSON_str(httpBackType.data, ".token");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(myLoginActivity, BindPhoneActivity.class);
					myLoginActivity.startActivityForResult(intent, REQUEST_CODE_UNBINDPHONE);

					BindPhoneActivity._token = bind_phog_token;
				}
			}

			@Override
			public void isClick() {

			}
		}).get();
	}

	/**
	 * Empty overloads; calls with only an error code, or with no argument, have no effect.
	 */
	public static void onLoginWXResp(int errCode) {

	}

	public static void onLoginWXResp() {
	}

	/**
	 * Single callback that DemoHelper invokes once post-login loading is done. It is registered in
	 * login's onSuccess.
	 */
	public interface DemoHelpLoadListener {
		void onFinish();
	}

	/**
	 * Routes after loading. startType "shareMessage" sets DxModel.loginWay to 2 and forwards the
	 * share extras in a fresh task. "loginauth" opens LoginAuthActivity with the appid, and null
	 * opens MainActivity. Each route then finishes this activity.
	 */
	DemoHelpLoadListener demoHelpLoadListener = new DemoHelpLoadListener() {
		@Override
		public void onFinish() {

			// Skips the dismiss while the activity is finishing, so a window that is being torn
			// down is not touched.
			if (!isFinishing() && pd.isShowing()) {
				pd.dismiss();
			}

			if (logintype != null) {
				if (logintype.equals("shareMessage")) {
					DxModel.loginWay = 2;
					// Reset so a repeated onFinish does not launch the share screen again. Since
					// "" is not null, that repeat routes nowhere.
					logintype = "";
					Intent intent = new Intent(LoginActivity.this, ShareMessageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra("mediamessage_type", mess_type)
							.putExtra("mediamessage_text", sharetext)
							.putExtra("mediamessage_data", shareimg)
							.putExtra("appPackName", appPackName)
							.putExtra("command_type", command_type)
							.putExtra("appPackage", appPackage);
					startActivity(intent);
					LoginActivity.this.finish();
				} else if (logintype.equals("loginauth")) {

					Intent intent = new Intent(LoginActivity.this, LoginAuthActivity.class).putExtra("sdk_company_appid", mess_appid).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					LoginActivity.this.finish();
				}
			} else {
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		}
	};
}
