/*
 * Keeps the display awake behind a full-screen black window that shows a clock, with brightness
 * forced to 0, until a double tap, a timer or a crash ends it. onCreate saves and changes system
 * state: it turns on battery saver, turns off the Samsung button lights, builds the views, dims
 * the screen and may schedule an auto-off. onStartCommand then adds the window if overlay
 * permission is granted, or opens the permission screen and stops. onDestroy undoes each change
 * and clears both handlers. The static flags and the Globals fields tell other classes how and
 * whether the service stopped.
 */
package com.dalnenex.smartscreenonoff.AppContent.doubletouch;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.CacheBase;
import com.dalnenex.smartscreenonoff.AppContent.Content.MyService;
import com.dalnenex.smartscreenonoff.AppContent.common.AppBusiness;
import com.dalnenex.smartscreenonoff.AppContent.common.DeviceAdminUtil;
import com.dalnenex.smartscreenonoff.AppContent.common.IMac;
import com.dalnenex.smartscreenonoff.AppContent.common.MIUIUtils;
import com.dalnenex.smartscreenonoff.R;
import com.dalnenex.smartscreenonoff.SplashExit.Global.Globals;

import java.util.Date;
import java.util.Random;
import java.util.TimerTask;

public class MainService extends Service implements SensorEventListener, ContextConstatns
{
    /**
     * initialized is true between a successful onCreate and the stop; stoppedByShortcut is set by
     * a double tap or a Samsung Home press; stoppedByTimer is set by the auto-off runnable.
     * updateDisplayState only schedules the wake lock and fade-in while isScreenOn is false.
     */
    public static boolean initialized = false, stoppedByShortcut = false, stoppedByTimer = false, isScreenOn = false;
    /**
     * Read from the "raise_to_wake" extra in onStartCommand; when true, the delayed wake runnable
     * does not acquire the wake lock.
     */
    private boolean raiseToWake = false;
    /**
     * handler runs the minute clock refresh and the delayed wake step, and onDestroy clears it.
     * timerHandler holds only the auto-off runnable.
     */
    private Handler handler, timerHandler;

    private FrameLayout rootView, overlayView;
    private LinearLayout watchfaceWrapper;
    private PowerManager.WakeLock wakeLock, dimWakeLock;
    private WindowManager windowManager;
    private WindowManager.LayoutParams rootLayoutParams, overlayLayoutParams;
    private SamsungHelper samsungHelper;
    private BrightnessManager brightnessManager;
    private BatterySaver batterySaver;
    private Runnable timerRunnable;
    /**
     * Captured when the instance is constructed, before onCreate installs its own handler, so it
     * can be chained to and restored in onDestroy.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();


    @SuppressLint ({"ResourceType", "WrongConstant"})
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {

            // The window is added only once: later start commands find rootLayoutParams set and do
            // nothing. If onCreate returned early, rootView is null and nothing is added.
            if (this.rootLayoutParams == null && this.rootView != null)
            {
                this.rootLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSPARENT);

                if (intent != null)
                {
                    // These assignments overwrite the TYPE_SYSTEM_ALERT given to the constructor:
                    // the "demo" extra selects TYPE_SYSTEM_OVERLAY, Samsung devices get
                    // TYPE_TOAST, and others get TYPE_SYSTEM_ERROR.
                    this.rootLayoutParams.type = (intent.getBooleanExtra("demo", false)) ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : ((Utils.isSamsung(getApplicationContext())) ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                }
                else
                {
                    this.rootLayoutParams.type = (Utils.isSamsung(getApplicationContext())) ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // Before Android M, overlay permission is granted at install time, so
                // canDrawOverlays is only checked from M on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))
                {
                    this.windowManager.addView(rootView, this.rootLayoutParams);
                    Globals.isShown = true;
                    // On Samsung devices this activity watches the Home key and stops the service
                    // when it is pressed.
                    if (Utils.isSamsung(this)) startActivity(new Intent(this, SamsungHomeWatcherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    raiseToWake = (intent != null && intent.getBooleanExtra("raise_to_wake", false));
                }
                else
                {
                    // Opens this app's overlay permission page, but only if some activity resolves
                    // the intent, and then stops the service whether or not the page opened.
                    Intent overlaySettingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    overlaySettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Utils.doesIntentExist(this, overlaySettingsIntent))
                    {
                        startActivity(overlaySettingsIntent);
                    }
                    stopThis();
                }
            }
        }
        catch (Exception ex)
        {

            ex.printStackTrace();
            // Without the window nothing can be double-tapped, so the service stops and onDestroy
            // gives the brightness and the wake lock back.
            if (!Globals.isShown) stopThis();
        }
        // Returns the default Service result for the start.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Swallows the IllegalArgumentException thrown for a receiver that is not registered, so
     * unregistering twice does not crash.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver rec)
    {
        try
        {
            super.unregisterReceiver(rec);
        }
        catch (IllegalArgumentException e)
        {
        }

    }

    @SuppressLint({"ResourceType", "WrongConstant"})
    @Override
    public void onCreate()
    {
        super.onCreate();

        Globals.inCall = false;
        Globals.isServiceRunning = true;


        try
        {
            // Without overlay permission the starter service is stopped and the cached double-tap
            // option is switched off, so the service is not started again. rootView stays null, so
            // onStartCommand adds nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))
            {
                stopService(new Intent(this, StarterService.class));
                AppCache.getInstance().setCachedDoubleTap(false);
                stopThis();
                return;
            }
            // On MIUI the floating window option works like overlay permission and is handled the
            // same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && MIUIUtils.isMIUI() && !MIUIUtils.isFloatWindowOptionAllowed(this))
            {
                stopService(new Intent(this, StarterService.class));
                AppCache.getInstance().setCachedDoubleTap(false);
                stopThis();
                return;
            }

            try
            {
                // Replaces the process-wide handler, so a crash on any thread reaches
                // handleUncaughtException and then the handler that was there before, which
                // onDestroy puts back.
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
                {
                    @Override
                    public void uncaughtException(Thread thread, Throwable e)
                    {
                        handleUncaughtException(e);
                        if (previousHandler != null) previousHandler.uncaughtException(thread, e);
                    }
                });

                // Turns on system battery saver; onDestroy sets it back to
                // originalBatterySaverMode.
                batterySaver = new BatterySaver(this);
                batterySaver.setSystemBatterySaver(true);

                // Not reference counted, so the single release in onDestroy drops the lock however
                // many times it was acquired. It is acquired later, in the delayed step of
                // updateDisplayState.
                this.wakeLock = ((PowerManager) getApplicationContext().getSystemService(POWER_SERVICE)).newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "WAKE_LOCK_TAG");
                this.wakeLock.setReferenceCounted(false);

                // Must exist before updateDisplayState runs, which reads the saved brightness and
                // mode from it to restore them.
                this.brightnessManager = new BrightnessManager(this);

                stoppedByShortcut = stoppedByTimer = false;
                this.windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));

                setTheme(R.style.AppTheme4);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                this.rootView = new FrameLayout(this)
                {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event)
                    {
                        return super.dispatchKeyEvent(event);
                    }
                };


                // The listener covers the whole black window, so a double tap anywhere on it stops
                // the service.
                this.rootView.setOnTouchListener(new DoubleTapListener(this));
                this.rootView.setBackgroundColor(Color.BLACK);
                this.rootView.setForegroundGravity(Gravity.CENTER);
                // inflate attaches clock_widget to rootView and returns rootView, where the
                // wrapper is then found.
                this.watchfaceWrapper = (LinearLayout) inflater.inflate(R.layout.clock_widget, this.rootView).findViewById(R.id.watchface_wrapper);
                this.watchfaceWrapper.setBackgroundColor(Color.BLACK);
                setupWatchface();

                FrameLayout.LayoutParams watchFaceLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                watchFaceLayoutParams.gravity = Gravity.CENTER;

                this.watchfaceWrapper.setLayoutParams(watchFaceLayoutParams);
                // Created on the thread running onCreate. It must exist before setupTimers and
                // updateDisplayState, which both post to it.
                this.handler = new Handler();
                setupTimers();

                samsungHelper = new SamsungHelper(this);
                // Reads the button light state, then turns the lights off; onDestroy turns them
                // back on.
                samsungHelper.getButtonsLight();
                samsungHelper.setButtonsLight(false);
                initialized = true;
                // Sets brightness to 0 and, 300 ms later, takes the wake lock and fades the clock
                // in.
                updateDisplayState(true, false, true);
                AppBusiness.showIns(this, AppCache.getInstance().getTimeToShow() + 15, 4);


            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Restores brightness after a failed setup, and clears the globals so other code
                // does not treat the service as shown or running.
                updateDisplayState(false, false, false);
                Globals.isShown = false;
                Globals.isServiceRunning = false;
            }

            // Stop the service after the chosen auto-off time
            int timeToKill = -1;
            try
            {
                // Maps the cached choice to minutes: 1→5, 2→10, 3→20, 4→30 and 5→60. For example,
                // 3 gives 1000*60*20 = 1,200,000 ms. Any other value leaves -1, and no timer is
                // set.
                int cachedTimeDoubleTap = AppCache.getInstance().getCachedTimeDoubleTap();
                if (cachedTimeDoubleTap == 1)
                    timeToKill = 1000 * 60 * 5;
                else if (cachedTimeDoubleTap == 2)
                    timeToKill = 1000 * 60 * 10;
                else if (cachedTimeDoubleTap == 3)
                    timeToKill = 1000 * 60 * 20;
                else if (cachedTimeDoubleTap == 4)
                    timeToKill = 1000 * 60 * 30;
                else if (cachedTimeDoubleTap == 5)
                    timeToKill = 1000 * 60 * 60;

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (timeToKill != -1)
            {
                try
                {
                    timerHandler = new Handler();
                    // Stored in timerRunnable so onDestroy can cancel it. When it runs, it stops
                    // the service, locks the device if device admin is enabled, and sets
                    // stoppedByTimer even if those steps throw.
                    timerHandler.postDelayed(timerRunnable = new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            try
                            {
                                stopThis();
                                if (DeviceAdminUtil.checkisDeviceAdminEnabled())
                                {
                                    DeviceAdminUtil.lockDevice();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            stoppedByTimer = true;
                        }
                    }, timeToKill);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * turnOn true means dark mode, with brightness and mode set to 0; false restores the saved
     * brightness and mode. turnScreenOn together with turnOn also schedules the wake lock and the
     * fade-in.
     */
    private void updateDisplayState(boolean turnOn, boolean changeBrightnessOnly, boolean turnScreenOn)
    {
        if (turnScreenOn && turnOn)
        {
            try
            {
                Utils.logDebug(MAIN_SERVICE_LOG_TAG, "Display turned on");
                if (!isScreenOn)
                {
                    // The TimerTask is used only as a Runnable here. It is posted to handler, not to
                    // a Timer, so a stop before it runs cancels it.
                    handler.postDelayed(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // Skips acquiring if the lock is already held, or if the service was
                            // started for raise-to-wake.
                            if (!wakeLock.isHeld() && !raiseToWake)
                                wakeLock.acquire();
                            watchfaceWrapper.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                        }
                    }, 300L);
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // If scheduling fails, the method returns before touching brightness.
                return;
            }
        }
        else if (turnOn)
        {
            boolean isVisible = watchfaceWrapper.getAlpha() == 1.0f;
            if (changeBrightnessOnly && isVisible)
            {
                AlphaAnimation animation = new AlphaAnimation(1f, 1f);
                animation.setDuration(17694722L);
                watchfaceWrapper.startAnimation(animation);
            }
            else if (!changeBrightnessOnly && !isVisible)
            {
                AlphaAnimation animation = new AlphaAnimation(1f, 1f);
                animation.setDuration(17694722L);
                watchfaceWrapper.startAnimation(animation);
            }
        }
        // Brightness cannot be written without the WRITE_SETTINGS grant; in that case the screen
        // keeps its current level and only a log line is written.
        if (Utils.isAndroidNewerThanM() && !Settings.System.canWrite(this))
        {
            Utils.logDebug(MAIN_SERVICE_LOG_TAG, "Can't modify system settings");
        }
        else
        {
            // turnOn true calls setBrightness(0, 0), where mode 0 is manual mode so automatic
            // brightness cannot raise it again. turnOn false writes back the values saved by
            // BrightnessManager.
            brightnessManager.setBrightness(turnOn ? 0 : brightnessManager.getOriginalBrightness(), turnOn ? 0 : brightnessManager.getOriginalBrightnessMode());
            Utils.logDebug("Setting brightness to", String.valueOf(turnOn ? 0 : brightnessManager.getOriginalBrightness()));
        }
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Undoes each change from onCreate. The second try block cancels the auto-off runnable even if
     * the first block failed partway.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // SamsungHomeWatcherActivity listens for this action and finishes itself.
        sendBroadcast(new Intent("samsung_home_button_activity_finish_self"));
        try
        {
            if (batterySaver != null)
            {
                batterySaver.setSystemBatterySaver(batterySaver.originalBatterySaverMode);
            }
            initialized = false;
            if (this.wakeLock != null)
            {
                // Safe to call even if the delayed acquire never ran, because the lock is not
                // reference counted.
                this.wakeLock.release();
            }
            if (this.dimWakeLock != null && this.dimWakeLock.isHeld())
            {
                this.dimWakeLock.release();
            }
            // Removes the second black window if it is attached.
            setOverlayVisible(false);

            samsungHelper.setButtonsLight(true);

            this.rootView.setOnTouchListener(null);
            // onCreate dimmed the screen even if the window was never added. A null window token
            // means addView never ran, so there is no window to remove.
            updateDisplayState(false, false, false);
            if (this.rootView.getWindowToken() != null)
            {
                this.windowManager.removeView(this.rootView);
            }
            // Drops the clock refresh loop and any pending wake step, so the wake lock is not
            // acquired again after the service is destroyed.
            handler.removeCallbacksAndMessages(null);
            // Posted on a new Handler, so it still runs 15 * 1000 = 15,000 ms after the service is
            // gone and resets Globals.killedByDelay.
            new Handler().postDelayed(new TimerTask()
            {
                @Override
                public void run()
                {
                    Globals.killedByDelay = false;
                }
            }, 15 * 1000);
            Utils.logDebug(MAIN_SERVICE_LOG_TAG, "Main service has stopped");
            // Puts back the process-wide handler that was replaced in onCreate.
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // If an earlier step threw, brightness is still restored, provided the manager was
            // created.
            if (brightnessManager != null) updateDisplayState(false, false, false);
        }
        try
        {
            // Cancels a pending auto-off so it cannot stop a later instance or lock the device
            // after this one has ended.
            if (timerHandler != null)
            {
                if (timerRunnable != null)
                    timerHandler.removeCallbacks(timerRunnable);
                timerHandler.removeCallbacksAndMessages(null);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Set again here because the try blocks above may have exited early.
        initialized = false;
        Globals.isShown = false;
        Globals.isServiceRunning = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        event.sensor.getType();
    }




    /**
     * Creates a second full-screen black window the first time it is needed, with the same type
     * choice as the main window. isAttachedToWindow needs KitKat. Showing adds the window only if
     * it is not attached; hiding removes it only if it is.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setOverlayVisible(boolean visible)
    {
        if (this.overlayLayoutParams == null)
        {
            this.overlayLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSPARENT);
            this.overlayLayoutParams.type = Utils.isSamsung(getApplicationContext()) ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        if (this.overlayView == null)
        {
            this.overlayView = new FrameLayout(this);
        }
        this.overlayView.setBackgroundColor(Color.BLACK);
        this.overlayView.setForegroundGravity(Gravity.CENTER);
        if (visible)
        {
            try
            {
                if (!this.overlayView.isAttachedToWindow())
                {
                    this.windowManager.addView(this.overlayView, this.overlayLayoutParams);
                    return;
                }
                return;
            }
            catch (IllegalStateException e)
            {
                // An IllegalStateException from addView is swallowed, and the overlay simply stays
                // hidden.
                return;
            }
        }
        if (this.overlayView.isAttachedToWindow())
        {
            this.windowManager.removeView(this.overlayView);
        }
    }

    /**
     * Only action 1, sent by a double tap, does anything: it stops the service and sets
     * stoppedByShortcut. Any other value is ignored. Always returns true, so the gesture is
     * consumed.
     */
    private boolean handleTapAction(int action)
    {
        if (action == 1)
        {
            stoppedByShortcut = true;
            stopThis();

            try
            {
                boolean isRemovedAd = CacheBase.getInstance().getBoolean("ISREMOVEAD", false);
                boolean isb = false;
                try
                {
                    isb = CacheBase.getInstance().getBoolean("IsBilling1", false);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // Unless "IsBilling1" is set, a number is drawn from [0, timeToShow + 4), or from
                // [0, 45) when "ISREMOVEAD" is set. MyService is started only when the draw is 10
                // and IMac is not rewarding. For example, timeToShow 16 gives bound 20, so the
                // chance is 1 in 20. A bound of zero or less makes nextInt throw, which the outer
                // catch handles.
                if (!isb)
                {
                    Random random = new Random();
                    int timeToShow = AppCache.getInstance().getTimeToShow() + 4;
                    timeToShow = random.nextInt(timeToShow);
                    if (isRemovedAd)
                        timeToShow = random.nextInt(45);

                    if (timeToShow == 10 && !IMac.isRewarding())
                    {
                        Intent intent1 = new Intent(this, MyService.class);
                        // The Type extra of 1 is added on about one start in three.
                        if (new Random().nextInt(3) == 0)
                        {
                            intent1.putExtra("Type", 1);
                        }
                        startService(intent1);
                    }
                }
            }
            catch (Exception ex2)
            {
                ex2.printStackTrace();
            }
        }
        return true;
    }

    /**
     * stopSelf only requests the stop, and onDestroy runs later. The flags are cleared at once so
     * other code sees the service as stopped, and the Globals fields are cleared even if stopSelf
     * throws.
     */
    public void stopThis()
    {
        try
        {
            Utils.logDebug("Stopping service", "now");
            stopSelf();
            initialized = false;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        Globals.isShown = false;
        Globals.isServiceRunning = false;
    }


    /**
     * Called by the handler installed in onCreate before the previous handler runs. If double tap
     * is enabled it starts StarterService again, then restores brightness so a crash does not
     * leave the screen dark.
     */
    public void handleUncaughtException(Throwable throwable)
    {
        try
        {
            Context context = getApplicationContext();

            throwable.printStackTrace();

            Globals.isShown = false;
            Globals.isServiceRunning = false;

            try
            {
                if (AppCache.getInstance().getCachedDoubleTap())
                {
                    startService(new Intent(getApplicationContext(), StarterService.class));
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            updateDisplayState(false, false, false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Passes every touch on the root window to a GestureDetector. onDown returns true so the
     * detector keeps receiving the event stream and can recognize the second tap.
     */
    private class DoubleTapListener implements View.OnTouchListener
    {
        private final GestureDetector gestureDetector;

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener
        {
            private GestureListener()
            {
            }

            /**
             * Ignores its argument and delegates to the no-argument constructor.
             */
            GestureListener(DoubleTapListener doubleTapListener) {
                this();
            }

            public boolean onDoubleTap(MotionEvent e)
            {
                return MainService.this.handleTapAction(1);
            }

            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                return false;
            }
        }

        DoubleTapListener(Context context)
        {
            // The detector is created on the thread running onCreate, and its callbacks run there.
            this.gestureDetector = new GestureDetector(context, new GestureListener(this));
        }

        public boolean onTouch(View v, MotionEvent event)
        {
            return this.gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Shows the current time in the user's 12- or 24-hour format.
     */
    private void setupWatchface()
    {
        ((TextView) watchfaceWrapper.findViewById(R.id.tvClock)).setText(DateFormat.getTimeFormat(this).format(new Date()));
    }

    /**
     * Refreshes the clock as each minute begins, on handler, which onDestroy clears.
     */
    private void setupTimers()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                setupWatchface();
                // Waits until the next whole minute of epoch time. At 42.5 s past a minute,
                // currentTimeMillis % 60000 = 42,500, so the delay is 17,500 ms.
                handler.postDelayed(this, 60 * 1000 - System.currentTimeMillis() % (60 * 1000));
            }
        });
    }
}
