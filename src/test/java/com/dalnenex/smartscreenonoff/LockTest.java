/*
 * Checks the lock paths: the notification tap and the shortcut activity lock through device admin
 * and finish at once, smart lock goes through the screen-off timeout and puts the user's value
 * back, a missing grant ends in a toast, and the floating service asks to be started again after
 * being destroyed.
 */
package com.dalnenex.smartscreenonoff;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.LockNowActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.ShowFloatingService;
import com.dalnenex.smartscreenonoff.AppContent.Content.StartActivity4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockTest extends AppTestBase {

    @Test
    public void theNotificationTapLocksThroughDeviceAdmin() {
        setAdmin();
        startApp();
        runService(ShowFloatingService.class, nextService(ShowFloatingService.class));
        // The notification with id 2145 carries the lock intent; getSavedIntent reads the intent
        // inside its PendingIntent.
        Intent tap = shadowOf(notification(2145).contentIntent).getSavedIntent();

        LockNowActivity lock = Robolectric.buildActivity(LockNowActivity.class, tap).setup().get();

        assertTrue(locked());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void smartLockGoesThroughTheTimeoutAndPutsTheUsersBack() throws Exception {
        setAdmin();
        grantPermissions();
        AppCache.getInstance().setCachedLockSmart(true);
        // The user's own timeout, 60000 ms, that smart lock must restore.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        ActivityController<LockNowActivity> first = Robolectric.buildActivity(LockNowActivity.class).setup();
        // Smart lock sets the timeout to 0 instead of locking at once.
        assertEquals(0, timeout());
        assertFalse(locked());
        // A second lock while the timeout is 0 must not take 0 for the user's value.
        Robolectric.buildActivity(LockNowActivity.class).setup().destroy();
        // Closing the second lock restores 60000, so the value saved was the user's and not the 0
        // already set.
        assertEquals(60000, timeout());

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off finishes the first lock activity, and destroying it leaves 60000 in place.
        assertTrue(first.get().isFinishing());
        first.destroy();
        assertEquals(60000, timeout());
    }

    @Test
    public void theShortcutLocks() {
        setAdmin();
        StartActivity4 shortcut = Robolectric.buildActivity(StartActivity4.class).setup().get();
        assertTrue(locked());
        assertTrue(shortcut.isFinishing());
    }

    @Test
    public void withoutAdminOrWriteGrantTheUserIsAskedForAdmin() {
        // With the write-settings op errored and no admin set, the activity can only ask for
        // admin.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Robolectric.buildActivity(LockNowActivity.class).setup();
        assertEquals("Please Enable Device admin in app", ShadowToast.getTextOfLatestToast());
        assertFalse(locked());
    }

    @Test
    public void theServiceComesBackAfterItIsDestroyed() {
        runService(ShowFloatingService.class, null).destroy();
        idle();
        // Destroying the service leads to a new start request, posted to the looper, hence the
        // idle first.
        assertNotNull(nextService(ShowFloatingService.class));
    }

    private int timeout() throws Settings.SettingNotFoundException {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
    }
}
