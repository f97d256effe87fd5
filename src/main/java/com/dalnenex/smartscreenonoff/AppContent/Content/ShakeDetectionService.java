/*
 * Runs a sticky background service that listens for shakes and, when one is reported, wakes the
 * screen and stops MainService. onCreate and onStartCommand both build a Shake detector, set its
 * acceleration threshold from the cached shake setting, and start it on the system sensor manager.
 * onStartCommand re-creates either field that is still null, so a start after a failed onCreate
 * can still begin listening. Shake calls back hearShake, which runs unlock, and onDestroy stops
 * the detector.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.dalnenex.smartscreenonoff.AppContent.common.AppBusiness;
import com.dalnenex.smartscreenonoff.AppContent.common.Shake;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.MainService;

public class ShakeDetectionService extends Service implements Shake.Listener {

    private SensorManager sensorManager;
    private Shake shakeDetector;

    public void onCreate () {
        try {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeDetector = new Shake(this);
            // The threshold goes through a static method, not this detector instance, and is read
            // from the cache only when a detector is created here.
            Shake.setAccelerationThreshold(AppCache.getInstance().getCacheUnLockShakeQ());
            shakeDetector.start(sensorManager);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNotSupportNotifyError() {
        try {
            String device = android.os.Build.DEVICE;
            String model = android.os.Build.MODEL;
            // Compares the build's DEVICE and MODEL, ignoring case, with each name in this fixed
            // list; any match returns true, and no match or an exception returns false.
            String checkList[] = {"j7e3g", "on7xelte", "j3y17lte", "A37f", "j7y17lte", "mobell", "SHV-E160L", "SOV31", "HWTIT-L6735","K33a42","a5xelte"};
            for (String check : checkList) {
                if (device.equalsIgnoreCase(check) || model.equalsIgnoreCase(check)) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // The foreground notification is posted only while the cached unlock-notifications-off
            // setting is false; a failure here is logged and the detector still starts below.
            if (!AppCache.getInstance().getCachedUnlockOffNotify()) {
                startForeground(2150, AppBusiness.showNotificationToShake(this, false));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (shakeDetector == null) {
                shakeDetector = new Shake(this);
                Shake.setAccelerationThreshold(AppCache.getInstance().getCacheUnLockShakeQ());
            }
            if (sensorManager == null) sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeDetector.start(sensorManager);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to re-create the service after it is killed, which runs
        // onCreate and then this method again.
        return Service.START_STICKY;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void onSensorChanged(SensorEvent event) {}

    public void hearShake() {
        unlock(getApplicationContext());
    }

    public void unlock (Context context) {
        PowerManager powerManager = ((PowerManager)context.getSystemService(Context.POWER_SERVICE));
        // Each wake lock times out after 10000 ms and releases itself. ACQUIRE_CAUSES_WAKEUP turns
        // the screen on, and ON_AFTER_RELEASE keeps it on briefly after release. Each step has its
        // own empty catch, so one failure does not skip the next.
        try{ powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"ScreenLock").acquire(10000);} catch(Exception e) {}
        try{ powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyScreenLock").acquire(10000);} catch(Exception e) {}
        try{
            Context mContext = getApplicationContext();
            Intent intent = new Intent(mContext, MainService.class);
            mContext.stopService(intent);
        }catch(Exception e){}
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        try {
            if (shakeDetector != null) shakeDetector.stop();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
