/*
 * Receives content shared into the app and forwards it to login or splash when the session needs
 * it. On each resume it copies the share payload from the current intent and lets the
 * contact-picking superclass initialise from that intent. It then checks the session on a
 * background thread. Both forward paths send the same extras, with "startType" set to
 * "shareMessage", so the next screen can carry on with the share.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evvanex.game.max.DemoHelper;
import com.hyphenate.easeui.DxHelper.DxModel;

/**
 * 处理共享过来的消息，未登录时进入登录界面
 */
public class ShareMessageActivity extends PickGroupAndContactNoCheckboxActivity {
    /**
     * Copies of the incoming extras. The background Runnable reads these fields, so they must be
     * filled before the thread starts.
     */
    private int type;
    private byte[] shareimg;
    private String sharetext;
    private String appPackName;
    private int command_type;
    private String appPackage;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The superclass's onNewIntent calls setIntent, so on every resume these extras are read
        // from the most recently delivered intent.
        Intent intent = getIntent();
        // Missing extras fall back to 0 for the type and -1 for the command type; the strings and
        // the byte array stay null.
        type = intent.getIntExtra("mediamessage_type", 0);
        shareimg = intent.getByteArrayExtra("mediamessage_data");
        sharetext = intent.getStringExtra("mediamessage_text");
        appPackName = intent.getStringExtra("appPackName");
        command_type = intent.getIntExtra("command_type", -1);
        appPackage = intent.getStringExtra("appPackage");
        super.init(intent);
        new Thread(new Runnable() {
            public void run() {
                if (DemoHelper.getInstance().isLoggedIn()) {
                    int loginSussce = DxModel.isLoginSussce;
                    // When the user is logged in but isLoginSussce is -1, the share goes through
                    // the splash screen. Any other value leaves this activity open so a recipient
                    // can be picked.
                    if (loginSussce == -1) {

                        Intent i = new Intent(ShareMessageActivity.this, SplashActivity.class)
                                .putExtra("startType", "shareMessage")
                                .putExtra("mediamessage_type", type)
                                .putExtra("mediamessage_text", sharetext)
                                .putExtra("mediamessage_data", shareimg)
                                .putExtra("appPackName", appPackName)
                                .putExtra("command_type", command_type)
                                .putExtra("appPackage", appPackage);
                        startActivity(i);
                        finish();
                    }
                } else {
                    // With no session, the payload is passed to the login screen and this activity
                    // finishes.
                    Intent i = new Intent(ShareMessageActivity.this, LoginActivity.class)
                            .putExtra("startType", "shareMessage")
                            .putExtra("mediamessage_type", type)
                            .putExtra("mediamessage_text", sharetext)
                            .putExtra("mediamessage_data", shareimg)
                            .putExtra("appPackName", appPackName)
                            .putExtra("command_type", command_type)
                            .putExtra("appPackage", appPackage);
                    startActivity(i);
                    finish();
                }
            }
        }).start();

    }
}
