/*
 * A lazily created singleton that narrows the given permissions to those not yet granted. If none
 * remain, the action's onGranted runs at once on the calling thread; otherwise the system request
 * is made with request code 1.
 */
package com.evvanex.game.max.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that are not granted yet; the action hears onGranted at once
 * when all are already held.
 */
public class PermissionsManager {
    private static PermissionsManager instance;

    /**
     * synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also reaches this branch, so onGranted runs.
        if (missing.isEmpty()) {
            action.onGranted();
        } else {
            // The activity's onRequestPermissionsResult receives the answer under request code 1.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }
}
