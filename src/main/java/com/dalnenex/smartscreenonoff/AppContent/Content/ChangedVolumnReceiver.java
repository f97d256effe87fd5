/*
 * Reacts to a broadcast only when the cached unlock flag is set: it turns the screen on through
 * AppBusiness and then briefly takes a bright wake lock.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dalnenex.smartscreenonoff.AppContent.common.AppBusiness;

public class ChangedVolumnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppCache.getInstance().getCachedUnlock()) {
            AppBusiness.turnScreenOn(context);
            PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock switch the display on; releasing it
            // at once keeps only that wake-up effect.
            PowerManager.WakeLock wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "wake");
            wakeLock.acquire();
            wakeLock.release();
        }
    }
}
