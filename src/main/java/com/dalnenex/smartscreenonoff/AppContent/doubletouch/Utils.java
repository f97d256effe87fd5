/*
 * Stateless static helpers for the double-tap classes; none keeps state, so any component can call
 * them with any Context.
 */
package com.dalnenex.smartscreenonoff.AppContent.doubletouch;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class Utils {

    public static boolean isSamsung(Context context) {
        // Compares only Build.MANUFACTURER, ignoring case; the context is not used.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean doesIntentExist(Context context, Intent intent) {
        // True when at least one activity can handle the intent, so starting it will not throw
        // ActivityNotFoundException.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * From Android M on, writing system settings needs the user's grant.
     */
    public static boolean isAndroidNewerThanM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void stopMainService(Context context) {
        context.stopService(new Intent(context, MainService.class));
    }
}
