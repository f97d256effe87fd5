/*
 * Base for every app test: runs them under Robolectric and, before each one, clears the app's
 * static singletons and flags, which live in the JVM and would otherwise carry over from the
 * previous test. Its helpers start activities and services as Android would, read and drain the
 * shadow application's queues of service start and stop requests, drain the main looper, grant
 * permissions, make the app device admin, and read keyguard, notification and overlay window
 * state. Subclasses work through the app field set here.
 */
package com.dalnenex.smartscreenonoff;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.CacheBase;
import com.dalnenex.smartscreenonoff.AppContent.Content.MainActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.MainActivityFragment;
import com.dalnenex.smartscreenonoff.AppContent.Content.MyApplication;
import com.dalnenex.smartscreenonoff.AppContent.Content.SettingLayout;
import com.dalnenex.smartscreenonoff.AppContent.Content.ShowFloatingService;
import com.dalnenex.smartscreenonoff.SplashExit.Global.Globals;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a new Application from Robolectric; the app's own statics are cleared here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void clearAppState() {
        // ReflectionHelpers throws if a named static field does not exist, so these names must
        // match the fields in those classes.
        ReflectionHelpers.setStaticField(CacheBase.class, "instance", null);
        ReflectionHelpers.setStaticField(AppCache.class, "instance", null);
        // With the default bus null, EventBus.getDefault builds a new one, dropping subscribers
        // left by activities of earlier tests.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ShowFloatingService.class, "mediaPlayer", null);
        ShowFloatingService.isShowNotification = false;
        MainActivityFragment.isForceActiveDouble = false;
        Globals.isShown = Globals.inCall = Globals.isServiceRunning = false;
        // Read after the resets, so everything built from here on uses this test's Application.
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the app as Android does: the manifest's launcher activity. */
    protected MainActivity startApp() {
        // Uses the manifest's launch intent, so the activity gets the action and categories of a
        // real launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    protected static SettingLayout row(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /** Runs a service as Android does once it is asked to start. */
    protected <T extends Service> ServiceController<T> runService(Class<T> type, Intent intent) {
        // A null intent becomes an explicit intent for the service; startCommand passes flags 0
        // and start id 1.
        return Robolectric.buildService(type, intent == null ? new Intent(app, type) : intent).create().startCommand(0, 1);
    }

    /** The next start request for this service, skipping others; null when there is none. */
    protected Intent nextService(Class<?> type) {
        // Each read removes the request from the shadow queue, so skipped requests are gone and a
        // later call sees only newer ones.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        return null;
    }

    protected boolean stopRequested(Class<?> type) {
        // Drains stop requests the same way and answers true on the first one for the type.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    protected void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // The broadcast is only queued until the main looper runs, so receivers have acted once
        // this returns.
        idle();
    }

    protected static void idle() {
        // Runs only what is due now without moving the clock; tests that need delayed work advance
        // time with ShadowLooper.idleMainLooper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_PHONE_STATE);
        // The overlay permission is not a runtime grant and is set through ShadowSettings.
        ShadowSettings.setCanDrawOverlays(true);
    }

    protected void setAdmin() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(MyApplication.mAdminName);
    }

    protected boolean locked() {
        return app.getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    protected Notification notification(int id) {
        // Null when no notification with that id has been posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    protected static List<View> windowViews(android.content.Context context) {
        // Views come back in the order they were added, so tests take the last one as the newest
        // window.
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(WindowManager.class));
        return windows.getViews();
    }
}
