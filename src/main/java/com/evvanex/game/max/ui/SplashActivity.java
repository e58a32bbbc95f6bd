/*
 * Decides where app start-up goes after a short splash delay: the main screen or the login screen.
 * onCreate registers LoginActivity with DxModel and normalizes the start type. It then copies the
 * share and command extras from the launching intent into fields and does all waiting on a
 * background thread. A logged-in user passes through CheckVersion first; its callback loads
 * conversations, groups and games, pads the delay and forwards the saved extras to MainActivity. A
 * logged-out user waits the full delay and then lands on LoginActivity.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.conference.ConferenceActivity;
import com.evvanex.game.max.dxhelper.CheckVersion;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.util.EasyUtils;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {
    /**
     * Minimum splash time in milliseconds; time spent loading counts against it rather than adding
     * to it.
     */
    private static final int sleepTime = 500;
    /**
     * Never null after onCreate, because a missing startType extra is replaced by the empty
     * string; it is forwarded to MainActivity as logintype.
     */
    private String logintype = "";
    private byte[] shareimg;
    private String sharetext;
    private String appPackName;
    private int command_type;
    private String appPackage;
    private int type;
    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.em_activity_splash);
        super.onCreate(arg0);
        DxModel.getInstance().setLoginactivity(LoginActivity.class);
        logintype = getIntent().getStringExtra("startType");
        if (logintype == null) {
            logintype = "";
        }
        DemoHelper.getInstance().initHandler(getMainLooper());


        // These extras are captured only to be passed unchanged to MainActivity; absent ones fall
        // back to 0 for mediamessage_type, -1 for command_type and null for the rest.
        Intent intent = getIntent();
         type = intent.getIntExtra("mediamessage_type", 0);
         shareimg = intent.getByteArrayExtra("mediamessage_data");
         sharetext = intent.getStringExtra("mediamessage_text");
         appPackName = intent.getStringExtra("appPackName");
        command_type = intent.getIntExtra("command_type", -1);
        appPackage = intent.getStringExtra("appPackage");

        new Thread(new Runnable() {
            public void run() {
                // The logged-in branch only moves on when CheckVersion calls onfinish; if that
                // callback never fires, the splash stays open.
                if (DemoHelper.getInstance().isLoggedIn()) {
                    new CheckVersion(SplashActivity.this).client_check_version(new CheckVersion.CallBack() {
                        @Override
                        public void onfinish() {
                            // Timing starts after the version check, so only the loading below is
                            // subtracted from sleepTime.
                            long start = System.currentTimeMillis();

                            // 调用sdk加载会话和群组列表
                            EMClient.getInstance().chatManager().loadAllConversations();
                            EMClient.getInstance().groupManager().loadAllGroups();
                            DemoHelper.getInstance().loadGames(null);

                            long costTime = System.currentTimeMillis() - start;
                            //wait
                            if (sleepTime - costTime > 0) {
                                try {
                                    Thread.sleep(sleepTime - costTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            String topActivity = EasyUtils.getTopActivityName(EMClient.getInstance().getContext());
                            // If a video, voice or conference call screen is on top, nothing is
                            // started and the splash is not finished, so the call screen stays in
                            // front.
                            if (!(topActivity != null && (topActivity.equals(VideoCallActivity.class.getName()) || topActivity
                                    .equals(VoiceCallActivity.class.getName()) || topActivity.equals(ConferenceActivity.class.getName())))) {
                                Intent intent = new Intent(SplashActivity.this,
                                        MainActivity.class).putExtra("logintype",logintype).putExtra("mediamessage_type",type).putExtra("mediamessage_data",shareimg).
                                        putExtra("mediamessage_text",sharetext).putExtra("appPackName",appPackName).putExtra("command_type",command_type).putExtra("appPackage",appPackage).putExtra("formPath","splashActivity");
                                // Counter in DxModel, incremented once each time this path
                                // forwards to MainActivity.
                                DxModel.isLoginSussce++;
                                startActivity(intent);
                                // The splash closes only after MainActivity has been started, with
                                // finish posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }else {
                    // The logged-out path skips the version check and loading, so it waits the
                    // whole sleepTime.
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }).start();

    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        return super.navigateUpTo(upIntent);
    }
}
