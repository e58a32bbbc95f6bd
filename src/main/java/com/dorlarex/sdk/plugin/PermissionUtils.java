package com.dorlarex.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks for the plugin channel.
 */
public class PermissionUtils {
    /**
     * Whether the package packageName (this app when null or empty) holds the permission.
     */
    public static boolean isHasPermission(Context context, String permission, String packageName) {
        if (context == null || permission == null) {
            return false;
        }
        String pkg = (packageName == null || packageName.length() == 0) ? context.getPackageName() : packageName;
        return context.getPackageManager().checkPermission(permission, pkg) == PackageManager.PERMISSION_GRANTED;
    }
}
