package com.evvanex.game.max;

import android.app.Application;

/**
 * The app's process: starts DemoHelper, which sets up the chat SDK and the UI kit.
 */
public class DemoApplication extends Application {
    private static DemoApplication instance;
    /** nickname sent with push notifications; the login screen sends it after sign-in */
    public static String currentUserNick = "";

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DemoHelper.getInstance().init(this);
    }
}
