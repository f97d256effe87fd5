/*
 * Receives broadcasts and, for the action "shake.detector", does the same work as the shake
 * service's unlock: two ten-second wake locks to turn the screen on, then a stop of MainService.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dalnenex.smartscreenonoff.AppContent.doubletouch.MainService;

public class ShakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = (intent.getAction());
            // A null intent or any other action is ignored.
            if (action.equals("shake.detector")) {
                unlock(context);
            }
        }
    }

    public void unlock (Context context) {
        PowerManager powerManager = ((PowerManager)context.getSystemService(Context.POWER_SERVICE));
        // Each step has its own empty catch, so a refused wake lock does not prevent the next lock
        // or the stop of MainService.
        try{ powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"ScreenLock").acquire(10000);} catch(Exception e) {}
        try{ powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyScreenLock").acquire(10000);} catch(Exception e) {}
        try{
            Intent intent = new Intent(context, MainService.class);
            context.stopService(intent);
        }catch(Exception e){}
    }
}
