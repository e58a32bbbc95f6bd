package com.evvanex.game.max.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class InstallUtil {
    private final Activity activity;
    private final String apkPath;

    public InstallUtil(Activity activity, String apkPath) {
        this.activity = activity;
        this.apkPath = apkPath;
    }

    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apk = new File(apkPath);
        // From Android 7 a file: uri may not leave the app; the installer reads the file through the FileProvider.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
