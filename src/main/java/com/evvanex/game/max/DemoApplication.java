package com.evvanex.game.max;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
        // Universal-Image-Loader, which the promoter application's picture grid uses
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DemoHelper.getInstance().init(this);
    }
}
