/*
 * The receiver is registered for the service's whole life, from onCreate to onDestroy. On each
 * screen-off it checks the double-tap flag again and stops the service if the flag is off.
 * Otherwise it refreshes Globals.inCall from the phone state and starts MainService only when no
 * call is active and Globals.isServiceRunning is false. START_STICKY has the system recreate the
 * service after it is killed, and onStartCommand then stops it again if the flag is off.
 */
package com.dalnenex.smartscreenonoff.AppContent.doubletouch;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.SplashExit.Global.Globals;

/**
 * Runs while double tap is on: when the screen goes off and no call is under way, it starts
 * MainService.
 */
public class StarterService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppCache.getInstance().getCachedDoubleTap()) {
                stopSelf();
                return;
            }
            try {
                TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Any state other than idle, ringing or off-hook, counts as a call; if reading the
                // state fails, the previous value of Globals.inCall is kept.
                Globals.inCall = telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
            } catch (Exception e) {
                // Without READ_PHONE_STATE the call state is unknown.
                e.printStackTrace();
            }
            if (!Globals.inCall && !Globals.isServiceRunning) {
                startService(new Intent(context, MainService.class));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!AppCache.getInstance().getCachedDoubleTap()) stopSelf();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
