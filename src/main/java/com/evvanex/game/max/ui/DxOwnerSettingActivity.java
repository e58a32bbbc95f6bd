package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.ProgressDialog;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.widget.DxTitleBar;

/**
 * 设置: account and security, privacy, group message settings, the diagnostic log upload, about,
 * and signing out (back to the login screen).
 */
public class DxOwnerSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_settings);
        DxTitleBar titleBar = (DxTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_account_safe).setOnClickListener(this);
        findViewById(R.id.rl_secret).setOnClickListener(this);
        findViewById(R.id.rl_push_settings).setOnClickListener(this);
        findViewById(R.id.rl_diagnose).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account_safe:
                startActivity(new Intent(this, DxOwnerSettingSafe.class));
                break;
            case R.id.rl_secret:
                startActivity(new Intent(this, DxOwnerSecretActivity.class));
                break;
            case R.id.rl_push_settings:
                startActivity(new Intent(this, OfflinePushSettingsActivity.class));
                break;
            case R.id.rl_diagnose:
                startActivity(new Intent(this, DiagnoseActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, DxOwnerAboutDorlaRexActivity.class));
                break;
            case R.id.btn_logout:
                new AlertDialog(this).builder().setTitle("提示").setMsg("确定退出当前账号？")
                        .setPositiveButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Signs out of the chat service (unbinding pushes), clears the account preferences and opens
     * the login screen on its own.
     */
    private void logout() {
        final ProgressDialog progressDialog = new ProgressDialog(this, "正在退出...");
        progressDialog.show();
        DemoHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AppSPUtils.clean();
                        startActivity(new Intent(DxOwnerSettingActivity.this, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(DxOwnerSettingActivity.this, "退出失败: " + error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
