/*
 * onCreate binds the back arrow to finish and sends the five rows to this activity's onClick,
 * which maps each row id to one screen started with a plain intent, no extras and no result
 * expected.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.widget.DxTitleBar;

/**
 * 设置: account and security, privacy (where the user signs out), group message settings, the
 * diagnostic log upload, about.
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
        // Every row registered here needs a matching case in onClick; a registered id missing from
        // the switch falls to default and does nothing.
        findViewById(R.id.rl_account_safe).setOnClickListener(this);
        findViewById(R.id.rl_secret).setOnClickListener(this);
        findViewById(R.id.rl_push_settings).setOnClickListener(this);
        findViewById(R.id.rl_diagnose).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
    }

    /**
     * Nothing is started for a result, so this screen learns nothing of what changes in the
     * screens it opens.
     */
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
            default:
                break;
        }
    }
}
