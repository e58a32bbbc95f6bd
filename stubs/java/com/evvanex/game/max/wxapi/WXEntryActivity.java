/*
 * Stand-in for WeChat's sign-in: the WeChat app is not on this machine, so this screen plays its
 * part. It asks which WeChat account signs in, makes the authorization code for it (the stand-in
 * server treats the code as that WeChat user) and hands it to the app's WeChat callbacks:
 * LoginActivity for a login, DxOwnerAuth for binding WeChat to an account. Started by WeChat with the answer to
 * a share (through the WeChat SDK), it shows the result and closes.
 */
package com.evvanex.game.max.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.ui.DxOwnerAuth;
import com.evvanex.game.max.ui.LoginActivity;
import com.hyphenate.easeui.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** the user refused (WeChat's BaseResp.ErrCode.ERR_AUTH_DENIED) */
    private static final int ERR_AUTH_DENIED = -4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("_wxapi_command_type")) {
            WXAPIFactory.createWXAPI(this, Constants.APP_ID, true).handleIntent(getIntent(), this);
            finish();
            return;
        }
        final boolean bind = "auth".equals(getIntent().getStringExtra("state"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText("微信登录");
        layout.addView(title);
        TextView ask = new TextView(this);
        ask.setText("申请使用你的微信账号信息（昵称、头像）");
        layout.addView(ask);
        final EditText account = new EditText(this);
        account.setId(android.R.id.input);
        account.setHint("微信号");
        account.setText("wxid_demo");
        layout.addView(account);
        Button allow = new Button(this);
        allow.setText("同意");
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = "wxcode_" + account.getText().toString().trim();
                finish();
                if (bind) {
                    DxOwnerAuth.onAuthWXResp(code);
                } else {
                    LoginActivity.onLoginWXResp(code);
                }
            }
        });
        layout.addView(allow);
        Button deny = new Button(this);
        deny.setText("拒绝");
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (bind) {
                    DxOwnerAuth.onAuthWXResp(ERR_AUTH_DENIED);
                } else {
                    LoginActivity.onLoginWXResp(ERR_AUTH_DENIED);
                }
            }
        });
        layout.addView(deny);
        setContentView(layout);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功"
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "分享已取消" : "分享失败", Toast.LENGTH_SHORT).show();
    }
}
