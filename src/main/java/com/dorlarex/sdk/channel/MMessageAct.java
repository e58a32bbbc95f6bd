package com.dorlarex.sdk.channel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorlarex.sdk.openapi.Constant;

/**
 * Sends a reply bundle to an activity of another app: the one named by targetClass (a full class
 * name, or one starting with "." inside targetPackage). The reply also carries this app's package,
 * the SDK version and content, under the same "_mmessage_*" keys that requests use.
 */
public final class MMessageAct {
    private MMessageAct() {
    }

    /**
     * Returns false, without starting anything, when the context or target is missing or no
     * installed activity answers to the target (for example when targetClass is only a label).
     */
    public static boolean send(Context context, String targetPackage, String content, String targetClass, Bundle bundle) {
        if (context == null || targetPackage == null || targetPackage.length() == 0
                || targetClass == null || targetClass.length() == 0) {
            return false;
        }
        String className = targetClass.startsWith(".") ? targetPackage + targetClass : targetClass;
        Intent intent = new Intent();
        intent.setClassName(targetPackage, className);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("_mmessage_sdkVersion", Constant.SdkVer);
        intent.putExtra("_mmessage_appPackage", context.getPackageName());
        intent.putExtra("_mmessage_content", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
