package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the interstitial-ad service: the ad network is not part of this build. It takes the
 * request (its "Type") and ends.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
