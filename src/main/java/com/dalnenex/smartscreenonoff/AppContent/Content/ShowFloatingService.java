/*
 * Runs a sticky service that reacts to the screen turning off and to the user unlocking, and
 * drives the app's other features from those events. On screen off, with unlock enabled, it
 * detaches the lock notification, starts a silent looping sound and starts the shake service. On
 * user present it stops both, restores the lock notification and starts StarterService for double
 * tap. onStartCommand re-reads the cached settings, re-registers receivers and the settings
 * observer, shows or removes the floating button, and installs a home watcher where two presses
 * within 1.5 s lock the device.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import com.dalnenex.smartscreenonoff.AppContent.common.AppBusiness;
import com.dalnenex.smartscreenonoff.AppContent.common.DeviceAdminUtil;
import com.dalnenex.smartscreenonoff.AppContent.common.WindowManagerUtil;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.HomeWatcher;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.StarterService;
import com.dalnenex.smartscreenonoff.R;

public class ShowFloatingService extends Service {

    private WindowManagerUtil windowManagerUtil;
    /**
     * Static, so getMediaPlayer and stopMusicStatic reach the same player without an instance; it
     * is null whenever no sound is loaded.
     */
    private static MediaPlayer mediaPlayer;
    private final IBinder binder = new LocalBinder();
    private HomeWatcher homeWatcher;
    /**
     * True for 1500 ms after a first home press; a second press inside that window triggers the
     * lock. Every onStartCommand and onDestroy resets it.
     */
    private boolean homePressPending;
    private SettingsContentObserver settingsObserver;
    /**
     * Set to the running instance in onCreate and back to null in onDestroy.
     */
    public static ShowFloatingService service;
    public static boolean isShowNotification = false;

    /**
     * Compares serviceName with the class name of each running service reported by
     * ActivityManager; returns false when nothing matches or the lookup throws.
     */
    @SuppressLint("WrongConstant")
    public boolean isServiceRunning(String serviceName, Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo info: manager.getRunningServices(Integer.MAX_VALUE)) {
                if (info.service.getClassName().equals(serviceName)) return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts ShakeDetectionService only when the cached shake-unlock setting is on; a start while
     * it already runs delivers another onStartCommand there, which starts the detector again.
     */
    private void startShakeService() {
        try {
            if (AppCache.getInstance().getCachedUnLockShake()) {
                startService(new Intent(MyApplication.getContext(), ShakeDetectionService.class));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopShakeService() {
        try {
            stopService(new Intent(MyApplication.getContext(), ShakeDetectionService.class));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same case-insensitive match of DEVICE or MODEL against a fixed list as the shake
     * service; returns false on no match or on an exception.
     */
    public boolean isNotSupportNotifyError() {
        try {
            String device = android.os.Build.DEVICE;
            String model = android.os.Build.MODEL;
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

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * When the unlock setting is on, any earlier player is released first so only one exists. A
     * new one is then made from the raw sound resource, set to volume zero and looped, so it plays
     * without being heard. When the setting is off, the player is only released.
     */
    private void startMusic() {

        try {
            if (AppCache.getInstance().getCachedUnlock()) {
                stopMusic();
                // MediaPlayer.create returns null if the resource cannot be prepared; the next
                // call then throws, the catch logs it, and mediaPlayer stays null.
                mediaPlayer = MediaPlayer.create(this, R.raw.sound); //select music file
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setLooping(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
            else {
                stopMusic();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops the player only if it is playing, but always releases it and clears the field, so
     * afterwards mediaPlayer is null.
     */
    private void stopMusic() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike stopMusic, this stops, releases and clears the player only when it is playing; a
     * loaded player that is not playing stays in the field.
     */
    public static void stopMusicStatic() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_USER_PRESENT takes the first branch. Every other action takes the else branch, and
     * with the filters used here that is ACTION_SCREEN_OFF.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase(Intent.ACTION_USER_PRESENT)){

                try {
                    // After an unlock, the volume notification posted on screen off is withdrawn.
                    // Foreground status is dropped without removing the notification, then id 2148
                    // is cancelled. This runs only when a player exists, that is, when screen off
                    // started the sound.
                    if (AppCache.getInstance().getCachedUnlock()) {
                        if (mediaPlayer != null) {
                            try {
                                if (!AppCache.getInstance().getCachedUnlockOffNotify()) {
                                    stopForeground(false);
                                }
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancel(2148);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (AppCache.getInstance().getCachedNotification()) {
                        // The lock notification becomes foreground again under id 2145; if that
                        // throws, it is posted as an ordinary notification instead.
                        startForeground(2145, AppBusiness.showNotificationToForce(context, false));
                    }
                }
                catch (Exception e) {
                    AppBusiness.showNotification(context, false);
                }

                // The silent sound and the shake detector are needed only while the screen is off,
                // so both stop on unlock.
                stopMusicStatic();
                stopShakeService();

                try {
                    // StarterService is started only when double tap is enabled and it is not
                    // already listed as running, so it is not started twice.
                    if (AppCache.getInstance().getCachedDoubleTap() && !isServiceRunning(StarterService.class.getName(), context)) {
                        context.startService(new Intent(context, StarterService.class));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else{
                try {
                    if (AppCache.getInstance().getCachedNotification()) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // On Android O and later STOP_FOREGROUND_DETACH keeps the 2145
                            // notification on screen but unties it from the service, freeing the
                            // foreground slot for 2148 below; older versions pass false to keep
                            // it.
                            stopForeground(STOP_FOREGROUND_DETACH);
                        }
                        else {
                            stopForeground(false);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (AppCache.getInstance().getCachedUnlock()) {
                        boolean showNotification = false;
                        // The volume notification becomes foreground only when unlock
                        // notifications are not turned off. showNotification records that choice
                        // even if startForeground threw, so the matching AppBusiness call below
                        // still uses the no-check variant.
                        if (!AppCache.getInstance().getCachedUnlockOffNotify()) {
                            try {
                                startForeground(2148, AppBusiness.showNotificationToVolume(ShowFloatingService.this, false));
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                // Any failure in this branch still starts the shake service, so
                                // shake unlock does not depend on the notification or the sound.
                                startShakeService();
                            }
                            showNotification = true;
                        }
                        try {
                            startMusic();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            startShakeService();
                        }
                        if (showNotification) AppBusiness.showNotificationNoCheck(context, true);
                        else AppBusiness.showNotification(context, true);
                        startShakeService();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    startShakeService();
                }

                // Runs on every screen off, even with the unlock setting off; startShakeService
                // checks the shake setting itself, and repeated calls within one event only resend
                // the start command.
                startShakeService();

            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // The static reference is set before any setting is read, so it exists even if the steps
        // below throw.
        service = this;
        boolean floatingEnabled = true;
        //Check Floating Is Enable.
        try {
            // floatingEnabled defaults to true here, so a failed cache read still creates the
            // WindowManagerUtil; onStartCommand decides later whether the button is shown.
            floatingEnabled = AppCache.getInstance().getCachedFloating();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (floatingEnabled) {
            windowManagerUtil = new WindowManagerUtil();
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so the receiver
        // is registered here while the service lives, at the highest priority an int allows.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(screenReceiver, filter);

        try {
            // On Android O and later a second receiver, InterReceiver, is registered for user
            // present and the Wi-Fi state change action; onStartCommand replaces it on each start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                filter.addAction("android.net.wifi.STATE_CHANGE");
                filter.setPriority(Integer.MAX_VALUE);
                interReceiver = new InterReceiver();
                registerReceiver(interReceiver, filter);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private InterReceiver interReceiver;

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The lock notification 2145 stands while its setting is on.
        if (AppCache.getInstance().getCachedNotification()) AppBusiness.showNotification(this, false);
        else {
            // With the setting off, foreground status is dropped along with its notification, id
            // 2145 is cancelled in case it was posted as an ordinary notification, and the flag is
            // cleared.
            stopForeground(true);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2145);
            isShowNotification = false;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // The old InterReceiver is unregistered before a new one is registered, so
                    // repeated start commands leave only one; a failed unregister is logged and
                    // the new registration still runs.
                    if (interReceiver != null) unregisterReceiver(interReceiver);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                filter.addAction("android.net.wifi.STATE_CHANGE");
                filter.setPriority(Integer.MAX_VALUE);
                interReceiver = new InterReceiver();
                registerReceiver(interReceiver, filter);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (AppCache.getInstance().getCachedUnlock()) {
                try {
                    // If the screen is already off when the command arrives, the sound and
                    // notification that the screen-off broadcast would have started are started
                    // now.
                    if (!isScreenInteractive()) {
                        startMusic();
                        AppBusiness.showNotification(this, true);
                    }
                }
                catch (Exception e) {}
                // The observer is created once and is otherwise unregistered before registering
                // again, so each start command leaves exactly one registration.
                // notifyForDescendants is true, so changes under any Settings.System URI reach it.
                if (settingsObserver != null) this.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
                else settingsObserver = new SettingsContentObserver(this, new Handler());
                this.getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, settingsObserver);
            }
            else if (settingsObserver != null){
                // With the unlock setting off the observer is removed and dropped, so the next
                // enable creates a fresh one.
                this.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
                settingsObserver = null;
            }

            if (AppCache.getInstance().getCachedUnLockShake()) {
                try {
                    if (!isScreenInteractive()) {
                        startShakeService();
                    }
                }
                catch (Exception e) {}
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.setPriority(Integer.MAX_VALUE);
        // onCreate registered it already, so it is taken off first and each screen change is
        // handled once.
        unregisterReceiver(screenReceiver);
        registerReceiver(screenReceiver, filter);

        // Here a failed cache read leaves the button off, unlike onCreate, where the default is
        // true.
        boolean floatingEnabled = false;
        //Check Floating Is Enable.
        try {
            floatingEnabled = AppCache.getInstance().getCachedFloating();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // From Android M on, drawing over other apps needs the overlay permission; earlier
            // versions are treated as allowed.
            boolean overlayAllowed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(this) : true;
            // A util is created if the setting was turned on after onCreate. The button is shown
            // only when both the setting and the permission allow it and is removed otherwise, so
            // turning either off hides it on the next start command.
            if (floatingEnabled && windowManagerUtil == null) {
                windowManagerUtil = new WindowManagerUtil();
            }
            if (windowManagerUtil != null) {
                if (floatingEnabled && overlayAllowed) windowManagerUtil.showFloatingButton(this);
                else windowManagerUtil.removeFloatingButton();
            }

            try {
                AppBusiness.showIns(this, AppCache.getInstance().getTimeToShow()+29, 5, true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Any earlier watcher is stopped before a new one is made, so repeated start commands
            // do not stack home listeners, and a half-finished double press is forgotten.
            homePressPending = false;
            if (homeWatcher != null) {
                homeWatcher.stopWatch();
                homeWatcher = null;
            }
            homeWatcher = new HomeWatcher(this);
            homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onHomePressed() {
                    try {
                        AppBusiness.showInsAc(ShowFloatingService.this, AppCache.getInstance().getTimeToShow()-9, 1);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // When the cached open-on-home setting is false, the press ends here.
                        if (!AppCache.getInstance().getCachedOpenOnHome()) return;
                        // A second press inside the 1500 ms window locks the device. For example,
                        // presses at 0 ms and 800 ms lock; presses at 0 ms and 1600 ms only open a
                        // new window.
                        if (homePressPending) {
                            try {
                                // With device admin active, the lock goes through LockNowActivity
                                // when the smart-lock setting is on, or directly through
                                // DeviceAdminUtil otherwise; without admin, LockNowActivity is
                                // opened instead.
                                if (DeviceAdminUtil.checkisDeviceAdminEnabled()) {
                                    try {
                                        if (AppCache.getInstance().getCachedUnLockShake()) {
                                            // The shake service is started before locking, so it
                                            // is already listening when the screen goes off.
                                            MyApplication.getContext().startService(new Intent(MyApplication.getContext(), ShakeDetectionService.class));
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (AppCache.getInstance().getCachedLockSmart()) {
                                        try {
                                            Intent intent = new Intent(ShowFloatingService.this, LockNowActivity.class);
                                            // NEW_TASK is required to start an activity from a
                                            // service; CLEAR_TASK and CLEAR_TOP drop any earlier
                                            // activities in that task.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else DeviceAdminUtil.lockDevice();
                                    AppBusiness.showNotification(ShowFloatingService.this, true);

                                } else {
                                    Intent intent = new Intent(ShowFloatingService.this, LockNowActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The flag is reset after a lock attempt, so a third press opens a
                            // fresh window instead of locking again.
                            homePressPending = false;
                            return;
                        }
                        homePressPending = true;
                        // The Handler is bound to the thread running this callback and clears the
                        // flag after 1500 ms; if a lock happened sooner, the flag is already
                        // false.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                homePressPending = false;
                            }
                        }, 1500);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onHomeLongPressed() {
                    try {
                        AppBusiness.showInsAc(ShowFloatingService.this, AppCache.getInstance().getTimeToShow()-10, 5);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            homeWatcher.startWatch();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return Service.START_STICKY;
    }

    /**
     * Defaults to true, so if the power manager call throws, callers treat the screen as on and
     * start nothing. isInteractive is used from KITKAT_WATCH on, and isScreenOn before that.
     */
    private boolean isScreenInteractive() {
        boolean result = true;
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                result = powerManager.isInteractive();
            }
            else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                result = powerManager.isScreenOn();
            }
        }
        catch (Exception e) {}
        return result;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onDestroy() {
        // Each cleanup step below has its own try block, so one failure does not skip the rest.
        super.onDestroy();

        service = null;

        try {
            if (settingsObserver != null) {
                this.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
                settingsObserver = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(screenReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The "YouWillNeverKillMe" broadcast is sent on every destroy to any receiver of that
            // action.
            sendBroadcast(new Intent("YouWillNeverKillMe"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later StartActivity is opened, and it starts this service again
                // from an activity.
                Intent intent = new Intent(this, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (windowManagerUtil != null) {
                windowManagerUtil.removeFloatingButton();
                windowManagerUtil = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(interReceiver);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (homeWatcher != null) {
                homeWatcher.stopWatch();
            }
            homePressPending = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returned from onBind; it adds no methods, so a bound client gets only the Binder itself.
     */
    public class LocalBinder extends Binder {
    }
}
