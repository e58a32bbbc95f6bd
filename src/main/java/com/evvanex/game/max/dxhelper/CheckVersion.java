/*
 * Asks /user/getversion for the latest Android version. It saves the support id and two URLs from
 * the reply into preferences, then compares versions. If the server version is newer, it shows a
 * non-cancelable dialog whose button opens DxOwnerCheckVersionActivity with the download URL. The
 * callback form uses the context given to a constructor and calls onfinish whenever no dialog is
 * shown. The no-argument form uses the current activity and reports nothing.
 */
package com.evvanex.game.max.dxhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvanex.game.max.ui.DxOwnerCheckVersionActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.ui.EaseBaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersion {
	/**
	 * Static, so constructing any CheckVersion with a context replaces it for every instance. The
	 * no-argument constructor leaves the earlier value in place.
	 */
	private static Context mCxt;

	public CheckVersion(Context cxt) {
		mCxt = cxt;
	}
	public CheckVersion(){

	}

	public void client_check_version(final CallBack callBack) {
		// The cast throws if mCxt is not an Activity. A null mCxt returns at once without calling
		// callBack.
		final Activity cxt = (Activity) mCxt;
		if (cxt == null) {
			return;
		}

		// The request carries no parameters.
		ArrayList<String> tmparr = new ArrayList<>();
		new HttpClientCall_Back(cxt, "/user/getversion", tmparr, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType dataObj) {
				try {
					// These preferences are saved before the version is compared. Any missing key
					// throws JSONException, which is printed, and callBack finishes as when up to
					// date.
					AppSPUtils.setValueToPrefrences("kefuid", dataObj.data.getString("kefu"));
					JSONObject obj = dataObj.data.getJSONObject("android");
					String ver = obj.getString("version");
					final String downUrl = obj.getString("down_url");
					AppSPUtils.setValueToPrefrences("addfrd_url", obj.getString("addfrd_url"));
					AppSPUtils.setValueToPrefrences("qrcode_url", obj.getString("qrcode_url"));
					String curver = DxModel.getInstance().getVERSION();
					// Only a result of 1 counts as newer. Any other value from compareVersion ends
					// the check as up to date.
					int compare = DxUserMethod.compareVersion(ver, curver);
					if (compare == 1) {
						// Each notice line is followed by the platform line separator. For
						// example, ["a","b"] gives "a\nb\n" on Android.
						JSONArray arr = obj.getJSONArray("upd_ntc");
						String msg = "";
						String newline = System.getProperty("line.separator");
						for (int i = 0; i < arr.length(); i++) {
							msg = msg + arr.getString(i) + newline;
						}

						// Once the dialog is shown, callBack is never called, so a caller waiting
						// on onfinish does not continue.
						new UpdateMsgDialog(mCxt).builder().setTitle("发现新版本").setNewVer("最新版本: " + ver).setMsg(msg)
								.setCancelable(false).setPositiveButton("立即更新", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads the static mCxt at click time, which may differ from the
								// context used when the dialog was built.
								Activity ac = (Activity) mCxt;
								if (ac != null) {
									ac.startActivity(new Intent(mCxt, DxOwnerCheckVersionActivity.class).putExtra("pubmess", "发现新版本").putExtra("update_url", downUrl));
								}
							}
						}).show();
					} else {
						if (callBack != null) {
							callBack.onfinish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callBack != null) {
						callBack.onfinish();
					}
				}
			}
			@Override
			public void isClick() {
			}
			// On a network or server error callBack finishes as when up to date.
			@Override
			public void onback_error(HttpBackType dataObj) {
				if (callBack != null) {
					callBack.onfinish();
				}
			}
		}).get();
	}



	/**
	 * The request, the dialog and the update link all use the current activity. No callback is
	 * called here.
	 */
	public void client_check_version() {

		// Uses whatever activity EaseBaseActivity reports as current. If there is none, nothing is
		// requested.
		final Activity cxt = (Activity) EaseBaseActivity.getCurrentActivity();
		if (cxt == null) {
			return;
		}

		ArrayList<String> tmparr = new ArrayList<>();
		new HttpClientCall_Back(cxt, "/user/getversion", tmparr, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType dataObj) {
				try {

					AppSPUtils.setValueToPrefrences("kefuid", dataObj.data.getString("kefu"));
					JSONObject obj = dataObj.data.getJSONObject("android");
					String ver = obj.getString("version");
					final String downUrl = obj.getString("down_url");
					AppSPUtils.setValueToPrefrences("addfrd_url", obj.getString("addfrd_url"));
					AppSPUtils.setValueToPrefrences("qrcode_url", obj.getString("qrcode_url"));

					String curver = DxModel.getInstance().getVERSION();
					int compare = DxUserMethod.compareVersion(ver, curver);
					if (compare == 1) {
						JSONArray arr = obj.getJSONArray("upd_ntc");
						String msg = "";
						String newline = System.getProperty("line.separator");
						for (int i = 0; i < arr.length(); i++) {
							msg = msg + arr.getString(i) + newline;
						}

						// The dialog and the click handler both capture this same activity.
						new UpdateMsgDialog(cxt).builder().setTitle("发现新版本").setNewVer("最新版本: " + ver).setMsg(msg)
								.setCancelable(false).setPositiveButton("立即更新", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Activity ac = cxt;
								if (ac != null) {
									ac.startActivity(new Intent(cxt, DxOwnerCheckVersionActivity.class).putExtra("pubmess", "发现新版本").putExtra("update_url", downUrl));
								}
							}
						}).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void isClick() {
			}
			@Override
			public void onback_error(HttpBackType dataObj) {
			}
		}).get();
	}
	/**
	 * Invoked when the callback form of the check ends without showing the update dialog.
	 */
	public interface CallBack{
		void onfinish();
	}

}
