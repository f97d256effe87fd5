/*
 * Checks the floating lock button of ShowFloatingService and the home-key lock. The button is
 * drawn only while both the floating setting and the overlay permission hold, re-checked on each
 * start command. The settings dialog sets the fade delay and alpha; touching restores full alpha
 * and a click starts LockNowActivity. Two home presses close together lock the device.
 */
package com.dalnenex.smartscreenonoff;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.LockNowActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.MainActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.ShowFloatingService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatingHomeTest extends AppTestBase {

    @Test
    public void theButtonShowsOnlyWithTheSettingAndThePermission() {
        ShowFloatingService service = runService(ShowFloatingService.class, null).get();
        // The overlay permission is not granted yet, so no window is added though the setting is
        // on.
        assertTrue(windowViews(service).isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // Each new start command re-checks; start ids 2 and 3 only need to differ.
        service.onStartCommand(null, 0, 2);
        assertEquals(1, windowViews(service).size());

        AppCache.getInstance().setCachedFloating(false);
        service.onStartCommand(null, 0, 3);
        assertTrue(windowViews(service).isEmpty());
    }

    @Test
    public void theButtonLocksOnTapAndFadesAsTheSettingsDialogSays() {
        MainActivity main = startApp();
        row(main, R.id.rowFloating).getIvSetting().performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        SeekBar alpha = dialog.findViewById(R.id.seekBar);
        alpha.setProgress(3);
        // setProgress does not end a drag, so the listener's stop callback is called by hand to
        // save progress 3.
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        idle();
        // Spinner position 1 stores a fade delay of 2000 ms.
        assertEquals(2000, AppCache.getInstance().getFloatingTime());

        ShadowSettings.setCanDrawOverlays(true);
        ShowFloatingService service = runService(ShowFloatingService.class, nextService(ShowFloatingService.class)).get();
        List<View> windows = windowViews(service);
        View button = windows.get(windows.size() - 1);
        // After the 2000 ms delay the button fades to alpha 0.3, from progress 3.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0.3f, button.getAlpha(), 0.001f);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A touch down brings full alpha back.
        assertEquals(1f, button.getAlpha(), 0.001f);

        shadowOf(app).clearNextStartedActivities();
        button.performClick();
        assertEquals(LockNowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoHomePressesLockAndOneDoesNot() {
        setAdmin();
        AppCache.getInstance().setCachedOpenOnHome(true);
        runService(ShowFloatingService.class, null);

        pressHome();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // These two presses are 2 s apart, too far to lock.
        pressHome();
        assertFalse(locked());
        // This press comes right after the previous one with no time passing, so the pair locks.
        pressHome();
        assertTrue(locked());
    }

    private void pressHome() {
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
    }
}
