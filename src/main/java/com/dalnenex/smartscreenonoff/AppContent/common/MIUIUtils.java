package com.dalnenex.smartscreenonoff.AppContent.common;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

/**
 * MIUI has its own switch for floating windows, beside Android's overlay permission.
 */
public class MIUIUtils {

    /**
     * True when build.prop names a MIUI version; false when it cannot be read.
     */
    public static boolean isMIUI() {
        try {
            BuildProperties properties = BuildProperties.newInstance();
            return properties.getProperty("ro.miui.ui.version.code") != null
                    || properties.getProperty("ro.miui.ui.version.name") != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFloatWindowOptionAllowed(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
