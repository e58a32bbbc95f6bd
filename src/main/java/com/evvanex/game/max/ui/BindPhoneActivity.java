/*
 * Binds a phone number to the account in two steps: it requests a verification code from
 * /auth/code, then sends that code to /auth/bindMobile. Both buttons share the isClick flag, which
 * a tap clears; a failed validation or the network callback's isClick() sets it again, so only one
 * request can be started at a time. A successful code request starts a two-minute countdown on the
 * code button. A successful bind returns the chat username, password and token to the caller via
 * setResult and closes the screen. _token is a public static that is read at bind time and never
 * assigned in this class.
 */
package com.evvanex.game.max.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;

import java.util.ArrayList;

import org.json.JSONException;

public class BindPhoneActivity extends BaseActivity {

	private static final String TAG = "BindPhoneActivity";

	private EditText usernameEditText;
	private EditText verificationCodeEditText;
	private Button btn_phone_get_verificationCode;
	private Button btn_service_check;
	public static String _token;
	/**
	 * Shared tap guard for both buttons. It stays false from a tap until validation fails or the
	 * request callback calls isClick().
	 */
	private boolean isClick = true;
	/**
	 * Kept as a field so onDestroy can cancel a running countdown.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_activity_bind_phone);
		usernameEditText = (EditText) findViewById(R.id.phone_username);
		verificationCodeEditText = (EditText) findViewById(R.id.verificationCode);
		btn_phone_get_verificationCode = (Button) findViewById(R.id.btn_phone_get_verificationCode);

		btn_phone_get_verificationCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A second tap while a request is pending returns at once without sending
				// anything.
				if (isClick == true) {
					isClick = false;
				}else {
					return;
				}

				get_verificationCode(view);
			}
		});

		btn_service_check = (Button) findViewById(R.id.btn_service_check);

		btn_service_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isClick == true) {
					isClick = false;
				}else {
					return;
				}

				sureOK(view);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void back(View view) {
		super.back(view);
		hideSoftKeyboard();
	}

	/**
	 * 点击获取验证码
	 */
	public void get_verificationCode(View v) {
		String app_username = usernameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(app_username)) {
			Toast.makeText(this, R.string.User_Phone_cannot_be_empty, Toast.LENGTH_SHORT).show();
			// Each early return resets the guard so the user can correct the input and tap again.
			isClick = true;
			return;
		}
		Boolean isMatch = UserOtherMethod.isPhoneNumber(app_username);
		if (!isMatch) {
			Toast.makeText(this, R.string.User_Phone_cannot_be_legality, Toast.LENGTH_SHORT).show();
			isClick = true;
			return;
		}
		final ProgressDialog pd = new ProgressDialog(this);
		ArrayList<String> postparm = new ArrayList<>();
		postparm.add("mobile="+app_username);
		// The user id and token are added only when a token is stored. Every parameter after the
		// first begins with its own "&".
		String value_token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
		if (!TextUtils.isEmpty(value_token)){
			postparm.add("&userid="+AppSPUtils.getValueFromPrefrences("currentusername", ""));
			postparm.add("&token="+value_token);
		}

		postparm.add( "&type=bind");

		new HttpClientCall_Back(this, "/auth/code", postparm, true, new CallBackListener() {
			@Override
			public void onback_error(HttpBackType back) {

			}

			@Override
			public void isClick() {
				isClick = true;
			}

			@Override
			public void onback_true(HttpBackType back) {

				// Counts down 120000 ms in 1000 ms ticks. Each tick shows the remaining time from
				// timeParse and keeps the button disabled; onFinish restores the text and
				// re-enables it.
				countDownTimer = new CountDownTimer(120000, 1000) {
					@Override
					public void onTick(long l) {
						btn_phone_get_verificationCode.setText(DxUserMethod.timeParse(l));
						btn_phone_get_verificationCode.setEnabled(false);
					}

					@Override
					public void onFinish() {
						btn_phone_get_verificationCode.setText("重新获取验证码");
						btn_phone_get_verificationCode.setEnabled(true);
					}
				}.start();

				// The dialog dismissal and the toast are posted to the UI thread.
				BindPhoneActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "已经发送成功，请等待！", Toast.LENGTH_LONG).show();
					}
				});
			}
		}).get();
	}

	public void sureOK(View v) {
		String app_username = usernameEditText.getText().toString().trim();
		String checkcode = verificationCodeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(app_username)) {
			Toast.makeText(this, R.string.User_Phone_cannot_be_empty, Toast.LENGTH_SHORT).show();
			isClick = true;
			return;
		}
		Boolean isMatch = UserOtherMethod.isPhoneNumber(app_username);
		if (!isMatch) {
			Toast.makeText(this, R.string.User_Phone_cannot_be_legality, Toast.LENGTH_SHORT).show();
			isClick = true;
			return;
		}
		// The phone number is validated again here because binding does not depend on a code
		// having been requested in this session.
		if (TextUtils.isEmpty(checkcode)) {
			Toast.makeText(this, R.string.User_VerificationCode_cannot_be_empty, Toast.LENGTH_SHORT).show();
			isClick = true;
			return;
		}


		final ProgressDialog pd = new ProgressDialog(this);
		ArrayList<String> postparm = new ArrayList<>();
		postparm.add("code="+checkcode);
		postparm.add( "&token="+_token);
		postparm.add( "&mobile="+app_username);
		new HttpClientCall_Back(this, "/auth/bindMobile", postparm, true, new CallBackListener() {
			@Override
			public void onback_error(HttpBackType back) {

			}

			@Override
			public void isClick() {
				isClick = true;
			}

			@Override
			public void onback_true(HttpBackType back) {
				try {
					// Reads the chat login and token out of the response data by path. A
					// JSONException is only printed, which leaves the screen open with no result
					// set.
					String dx_usernmne = UserOtherMethod.getJSON_str(back.data, ".emob.username");
					String dx_pwd = UserOtherMethod.getJSON_str(back.data, ".emob.password");
					String mtoken = UserOtherMethod.getJSON_str(back.data, ".token");

					// The launching intent is reused as the result carrier, so the caller receives
					// its own extras plus these three values.
					Intent intent = getIntent();
					intent.putExtra("username", dx_usernmne);
					intent.putExtra("password", dx_pwd);
					intent.putExtra("dxtoken", mtoken);
					setResult(RESULT_OK, intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).get();
	}

}
