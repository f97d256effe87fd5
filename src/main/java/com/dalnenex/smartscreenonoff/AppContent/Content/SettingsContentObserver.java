/*
 * Watches the content it is registered for and, when the unlock setting in AppCache is on,
 * compares the music stream volume with the last value seen. Any rise or fall wakes the screen
 * with wake locks, stops the music in ShowFloatingService and then stops MainService. An unchanged
 * volume does nothing.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;

import com.dalnenex.smartscreenonoff.AppContent.doubletouch.MainService;

public class SettingsContentObserver extends ContentObserver {

    /**
     * Music stream volume seen at construction or at the last handled change.
     */
    int lastVolume ;

    Context context;

    public SettingsContentObserver(Context c, Handler handler) {
        super(handler);

        AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        context=c;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            // With unlock off, the observer returns early and lastVolume is not updated, so a
            // later change is measured from the older value.
            if(!AppCache.getInstance().getCachedUnlock())
                return;

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

            // For example, lastVolume 7 and currentVolume 5 give delta 2, a fall, and 5 to 7 gives
            // -2, a rise; both branches act alike.
            int delta=lastVolume-currentVolume;

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock mWakelock = null;
            // A zero delta goes to the return below, so lastVolume stays the same and MainService
            // keeps running.
            if(delta>0) {
                lastVolume=currentVolume;

                try {
                    // Each lock times out after 10 seconds on its own. A failure to create or take
                    // one is ignored so the remaining steps still run.
                    mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ScreenLock");
                    mWakelock.acquire(10 * 1000L);
                }catch (Exception ex){}

                try {
                    mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyScreenLock");
                    mWakelock.acquire(10 * 1000L);
                }catch (Exception ex){}

                ShowFloatingService.stopMusicStatic();
            }
            else if(delta<0) {
                lastVolume=currentVolume;

                try {
                    mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ScreenLock");
                    mWakelock.acquire(10 * 1000L);
                }catch (Exception ex){ }

                try {
                    mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyScreenLock");
                    mWakelock.acquire(10 * 1000L);
                }catch (Exception ex){}

                ShowFloatingService.stopMusicStatic();
            }
            else
                return;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }

        // A volume change stops the double-touch service
        try {
            // Reached only after a handled volume change; a failure to stop the service is
            // ignored.
            Intent svc = new Intent(context, MainService.class);
            context.stopService(svc);
        }catch (Exception ex){}

    }
}
