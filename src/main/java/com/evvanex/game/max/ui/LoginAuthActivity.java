/*
 * Shows an authorization screen for an app identified by the "sdk_company_appid" extra, sends the
 * user to LoginActivity if nobody is logged in, and otherwise displays that app's name and icon.
 * Tapping the authorize button posts an OAuth-style request to "/oauth/authorize" with the stored
 * user token, and tapping back builds a cancel response. Either outcome becomes a SendAuth.Resp
 * that ResultData packs into a Bundle, sends through MMessageAct to the calling package and
 * activity held in DXEntryActivity's static fields, and then closes this task's activities.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlarex.sdk.channel.MMessageAct;
import com.dorlarex.sdk.openapi.SendAuth;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.CompanyInfo;
import com.evvanex.game.max.utils.PreferenceManager;
import com.hyphenate.easeui.OkHttpUtils.AuthOkHttpUtils.HttpClientCall_Auth_Back;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LoginAuthActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back;
    private EaseImageView tv_companyIcon;
    private TextView tv_companyName;
    /**
     * Guards the authorize button against repeat taps: it is cleared before a request starts, and
     * only the listener's isClick() callback sets it back to true.
     */
    private boolean isClick = true;
    /**
     * Null if the launching intent carried no "sdk_company_appid" extra; it is used both as the
     * request's client_id and for the company lookup.
     */
    private String appid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dx_activity_login_auth);

        tv_companyIcon = (EaseImageView) findViewById(R.id.tv_dxLoginAvatar);

        tv_companyName = (TextView) findViewById(R.id.tv_dxLoginName);

        tv_back = (ImageView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);
        Button btn_auth = (Button) findViewById(R.id.btn_dxAuthLogin);
        btn_auth.setOnClickListener(this);
        appid=getIntent().getStringExtra("sdk_company_appid");
        // The login check runs on a separate thread after a 30 ms pause; when it fails, the same
        // appid is forwarded to LoginActivity with startType "loginauth" and this screen finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!DemoHelper.getInstance().isLoggedIn()) {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                    }
                    Intent intent = new Intent(LoginAuthActivity.this, LoginActivity.class)
                            .putExtra("startType", "loginauth")
                            .putExtra("sdk_company_appid", appid);
                    startActivity(intent);
                    finish();
                }
            }
        }).start();

        // Fills in the header asynchronously; on error nothing is updated, so the layout's default
        // name and image stay.
        DemoHelper.getInstance().getComponeyInfo(this,appid, new DemoHelper.GetCompLinster() {
            @Override
            public void onSuccess(CompanyInfo info) {
                updateComponeyInfo(info.getName(),info.getIcon());
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back:
                // Back is reported to the caller as a response with retType 1 and errCode -2
                // rather than just closing, so the calling app still gets a result.
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.retType = 1;
                resp.errCode = -2;
                ResultData(resp, DXEntryActivity.command_type, DXEntryActivity.appPackage, DXEntryActivity.appPackName, "");
                break;
            // 登陆授权
            case R.id.btn_dxAuthLogin:
                // A second tap while a request is pending returns here without sending anything.
                if (!isClick) {
                    return;
                }
                isClick = false;
                LoginAuth(appid);
                break;

        }
    }

    private void updateComponeyInfo(final String name, String icon) {
        tv_companyName.setText(name);
        Glide.with(this).load(icon).into(tv_companyIcon);
    }

    private void LoginAuth(String appId) {
        List<String> mCmd_param = new ArrayList<String>();
        // The first entry has no leading "&" and each later one has one; keep that pattern when
        // adding parameters, because the list is handed to the request as built.
        mCmd_param.add("client_id=" + appId);
        mCmd_param.add("&state=abc");
        mCmd_param.add("&scope=api_userinfo");
        mCmd_param.add("&response_type=code");
        mCmd_param.add("&imtoken=" + PreferenceManager.getInstance().getCurrentUserToken());
        // Success fills state and code into the response, and error forwards the server's
        // errorcode and msg; both paths end in ResultData.
        new HttpClientCall_Auth_Back(
                this,
                "auth", "/oauth/authorize", mCmd_param,
                true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType mHttpBackType) {
                try {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    // getString throws JSONException when "state" or "code" is missing; the catch
                    // only prints it, so no result is sent and the screen stays open.
                    resp.state = mHttpBackType.data.getString("state");
                    resp.token = mHttpBackType.data.getString("code");
                    resp.errCode = mHttpBackType.errorcode;
                    resp.errStr = mHttpBackType.msg;
                    resp.transaction = "Authorization login Success";
                    ResultData(resp, DXEntryActivity.command_type, DXEntryActivity.appPackage, DXEntryActivity.appPackName, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType mHttpBackType) {
                // No state or token is set on failure, so the caller receives only the error code,
                // message and transaction text.
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = mHttpBackType.errorcode;
                resp.errStr = mHttpBackType.msg;
                resp.transaction = "Authorization login failed";
                ResultData(resp, DXEntryActivity.command_type, DXEntryActivity.appPackage, DXEntryActivity.appPackName, "");
            }

            @Override
            public void isClick() {
                // Called by the request helper to re-enable the button.
                isClick = true;
            }

        }).get();

    }

    // 结果回调
    public void ResultData(SendAuth.Resp resp, int appType, String pack, String packactivity, String msg) {
        // resp.toBundle writes the response fields first, and the command type is added under
        // "_wxapi_command_type" next to them.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putInt("_wxapi_command_type", appType);
        // After the message is handed off, finishAffinity closes every activity of this task, so
        // nothing in the task is left for the user to return to.
        MMessageAct.send(getCurrentActivity(), pack, msg, packactivity, bundle);
        //强制关闭它的所有Activity
        LoginAuthActivity.this.finishAffinity();
    }

}
