/*
 * Checks the double-tap overlay: StarterService reacts to screen off by asking for MainService,
 * which shows a black window with a clock, drops brightness to 0 and must give it back however it
 * ends, by double tap, timer, refused permission or crash. The setup grants permissions, turns
 * double tap on and sets brightness to 150 so the restore is visible. Other tests cover a call
 * under way, the home-watcher activity that comes and goes with the overlay on one manufacturer,
 * and the settings dialog.
 */
package com.dalnenex.smartscreenonoff;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.MainActivity;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.MainService;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.SamsungHomeWatcherActivity;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.StarterService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoubleTapTest extends AppTestBase {

    @Before
    public void doubleTapOn() {
        grantPermissions();
        AppCache.getInstance().setCachedDoubleTap(true);
        // 150 differs from the 0 the overlay sets, so a restore shows up in brightness().
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
    }

    @Test
    public void theScreenGoingOffShowsTheOverlayAtBrightnessZeroAndADoubleTapEndsIt() {
        runService(StarterService.class, null);
        // With StarterService running, screen off yields a MainService start request.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ServiceController<MainService> overlay = runService(MainService.class, nextService(MainService.class));
        List<View> windows = windowViews(overlay.get());
        // The overlay is the window added last.
        View black = windows.get(windows.size() - 1);
        assertEquals(0, brightness());
        TextView clock = black.findViewById(R.id.tvClock);
        assertEquals(DateFormat.getTimeFormat(app).format(new Date()), clock.getText().toString());
        // Clearing the clock and then moving one minute ahead shows a timer refreshes it, not only
        // the first draw.
        clock.setText("");
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(DateFormat.getTimeFormat(app).format(new Date()), clock.getText().toString());

        long now = SystemClock.uptimeMillis();
        black.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        black.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Down, up 50 ms later, then down again 150 ms after the first down counts as a double
        // tap, and the service stops itself.
        black.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
        // Destroying the service puts back the 150 saved before the drop.
        assertEquals(150, brightness());
    }

    @Test
    public void theAutoOffTimerEndsItAndLocks() {
        setAdmin();
        // With this setting the overlay still stands after 4 minutes and ends within the fifth,
        // and device admin lets it lock as it ends.
        AppCache.getInstance().setCachedTimeDoubleTap(1);
        ServiceController<MainService> overlay = runService(MainService.class, null);
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertFalse(locked());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        assertTrue(locked());
    }

    @Test
    public void withoutTheOverlayPermissionDoubleTapTurnsOff() {
        // Without the overlay permission the service turns the setting off, asks StarterService to
        // stop and stops itself.
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<MainService> overlay = runService(MainService.class, null);
        assertFalse(AppCache.getInstance().getCachedDoubleTap());
        assertTrue(stopRequested(StarterService.class));
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
    }

    @Test
    public void anOverlayRefusedAtItsStartGivesTheBrightnessAndTheWakeLockBack() {
        // Only created, not started: brightness is already 0 after create.
        ServiceController<MainService> overlay = Robolectric.buildService(MainService.class).create();
        assertEquals(0, brightness());
        // Permission is withdrawn between create and start, so the start command refuses.
        ShadowSettings.setCanDrawOverlays(false);
        overlay.startCommand(0, 1);
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
        // One second of looper time lets the delayed restore run; then brightness is back and the
        // wake lock released.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(150, brightness());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aCrashGivesTheBrightnessBackAndStillReachesTheFormerHandler() {
        // The JVM's handler is kept and put back at the end so later tests are not affected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler former = (thread, e) -> seen.add(e);
        // Set before the service starts, so the handler the service installs has this one to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(former);
        ServiceController<MainService> overlay = runService(MainService.class, null);
        RuntimeException crash = new RuntimeException("crash");
        // Calling the current default handler simulates an uncaught crash: brightness must come
        // back and the former handler must see the crash exactly once.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(150, brightness());
        assertEquals(List.of(crash), seen);
        overlay.destroy();
        // Destroying the service puts the former handler back as default.
        assertSame(former, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void aCallUnderWayStartsNothing() {
        // With a call off-hook, screen off asks for no MainService.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        runService(StarterService.class, null);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(nextService(MainService.class));
    }

    @Test
    public void onASamsungTheHomeWatcherComesAndGoesWithTheOverlay() {
        // Robolectric resets ShadowBuild between tests, so the manufacturer applies to this test
        // only.
        ShadowBuild.setManufacturer("samsung");
        ServiceController<MainService> overlay = runService(MainService.class, null);
        Intent watcher = shadowOf(app).getNextStartedActivity();
        assertEquals(SamsungHomeWatcherActivity.class.getName(), watcher.getComponent().getClassName());

        SamsungHomeWatcherActivity first = Robolectric.buildActivity(SamsungHomeWatcherActivity.class, watcher).setup().get();
        // Destroying the overlay finishes the watcher once the looper has run.
        overlay.destroy();
        idle();
        assertTrue(first.isFinishing());

        SamsungHomeWatcherActivity second = Robolectric.buildActivity(SamsungHomeWatcherActivity.class, watcher).setup().get();
        // A home-key close-system-dialogs broadcast finishes the watcher, marks the overlay as
        // stopped by shortcut and asks MainService to stop.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(second.isFinishing());
        assertTrue(MainService.stoppedByShortcut);
        assertTrue(stopRequested(MainService.class));
    }

    @Test
    public void theSettingsDialogSwitchesTimesAndWritesToSupport() {
        // Starts off so the dialog's switch turns it on.
        AppCache.getInstance().setCachedDoubleTap(false);
        MainActivity main = startApp();
        row(main, R.id.rowDoubleTap).getIvSetting().performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        dialog.findViewById(R.id.switchSetting).performClick();
        assertTrue(AppCache.getInstance().getCachedDoubleTap());
        assertTrue(row(main, R.id.rowDoubleTap).getSwitchSetting().isChecked());
        assertNotNull(nextService(StarterService.class));

        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(2);
        // The spinner's listener runs from the looper, so idle is needed before position 2 is
        // stored.
        idle();
        assertEquals(2, AppCache.getInstance().getCachedTimeDoubleTap());

        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.lnSendMail).performClick();
        // The started activity is a chooser; the mail intent travels inside it as EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    private int brightness() {
        // Returns -1 when brightness was never set.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }
}
