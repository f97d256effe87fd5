/*
 * Drives the main screen, the intro slides and the permission screen through Robolectric to check
 * that settings turn on only after their grants are in place and that every screen agrees with
 * AppCache. Each test launches MainActivity through startApp, clicks views, and then reads
 * AppCache, the row switches and the next activity or service start recorded by the shadow
 * application. smartLockAccessScreen is the shared route from the smart-lock switch to the access
 * screen, which two tests continue in different ways.
 */
package com.dalnenex.smartscreenonoff;

import android.Manifest;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnenex.smartscreenonoff.AppContent.Content.AccessPerActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.ConfirmSmartUnlockSlide;
import com.dalnenex.smartscreenonoff.AppContent.Content.IntroActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.MainActivity;
import com.dalnenex.smartscreenonoff.AppContent.common.DeviceAdminUtil;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.StarterService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    @Test
    public void theFirstStartOpensTheIntroAndASecondDoesNot() {
        MainActivity main = startApp();
        // On a first start the shake row's settings icon is hidden.
        assertEquals(View.GONE, row(main, R.id.rowShake).getIvSetting().getVisibility());
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second launch starts no further activity; app state is cleared only between tests,
        // in AppTestBase, so this launch sees what the first one stored.
        startApp();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSlideCheckboxAndTheMainRowAgree() {
        MainActivity main = startApp();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Lets anything the intro posted during setup run before its checkbox is read.
        idle();
        CheckBox notificationBox = intro.findViewById(R.id.checkBox);
        assertEquals(app.getString(R.string.st_turn_off_on_notification), notificationBox.getText().toString());
        // Notification starts switched on, so the click below turns it off.
        assertTrue(row(main, R.id.rowNotification).getSwitchSetting().isChecked());

        // Only the slide is touched, yet the main row must follow, which shows the change reaches
        // the other screen through the app.
        notificationBox.performClick();

        assertFalse(AppCache.getInstance().getCachedNotification());
        assertFalse(row(main, R.id.rowNotification).getSwitchSetting().isChecked());
    }

    @Test
    public void aConfirmedAccessScreenTurnsDoubleTapOn() {
        MainActivity main = startApp();
        // Cleared so the next started activity is the one the switch click causes.
        shadowOf(app).clearNextStartedActivities();
        row(main, R.id.rowDoubleTap).getSwitchSetting().performClick();
        Intent access = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessPerActivity.class.getName(), access.getComponent().getClassName());
        assertEquals(1, access.getIntExtra("Type", 0));
        // The click alone does not switch double tap on; it opens the access screen with Type 1
        // and waits for confirmation.
        assertFalse(AppCache.getInstance().getCachedDoubleTap());

        // Granted before the screen is built, so its checks see the permissions.
        grantPermissions();
        AccessPerActivity screen = Robolectric.buildActivity(AccessPerActivity.class, access).setup().get();
        // Saving finishes the screen, stores double tap, checks the main row and asks for
        // StarterService.
        screen.findViewById(R.id.tvSave).performClick();

        assertTrue(screen.isFinishing());
        assertTrue(AppCache.getInstance().getCachedDoubleTap());
        assertTrue(row(main, R.id.rowDoubleTap).getSwitchSetting().isChecked());
        assertNotNull(nextService(StarterService.class));
    }

    @Test
    public void smartLockWithoutPermissionsGoesThroughTheAccessScreen() {
        MainActivity main = startApp();
        AccessPerActivity screen = smartLockAccessScreen(main);
        // With permissions still missing, Done shows a warning dialog and keeps the screen open.
        screen.findViewById(R.id.ivDone).performClick();
        Dialog missing = ShadowDialog.getLatestDialog();
        assertFalse(screen.isFinishing());
        ((MaterialDialog) missing).getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming that warning turns smart lock on even without the grants.
        assertTrue(AppCache.getInstance().getCachedLockSmart());
        assertTrue(row(main, R.id.rowSmart).getSwitchSetting().isChecked());
    }

    @Test
    public void thePhoneStateRowAsksAndTheGrantClosesTheScreenWithSmartLockOn() {
        MainActivity main = startApp();
        AccessPerActivity screen = smartLockAccessScreen(main);
        // This row asks for READ_PHONE_STATE alone.
        screen.findViewById(R.id.ll2).performClick();
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);

        grantPermissions();
        // Robolectric does not deliver the permission result by itself, so it is passed in by
        // hand, after the grant so the screen's own check also sees it.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(screen.isFinishing());
        assertTrue(AppCache.getInstance().getCachedLockSmart());
        assertTrue(row(main, R.id.rowSmart).getSwitchSetting().isChecked());
    }

    @Test
    public void theSmartLockSlideAnswersMoveOnToTheNextSlide() {
        startApp();
        // Built with the intent the first launch started, as Android would.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        FragmentPagerAdapter slides = (FragmentPagerAdapter) intro.getPager().getAdapter();
        int smart = 0;
        while (!(slides.getItem(smart) instanceof ConfirmSmartUnlockSlide)) smart++;
        grantPermissions();
        intro.getPager().setCurrentItem(smart);
        // With permissions granted, Yes shows a dialog; even its negative button leaves smart lock
        // on and moves to the next page.
        intro.findViewById(R.id.tvYes).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(AppCache.getInstance().getCachedLockSmart());
        assertEquals(smart + 1, intro.getPager().getCurrentItem());

        intro.getPager().setCurrentItem(smart);
        // Going back to the same slide, No turns smart lock off and also moves on one page.
        intro.findViewById(R.id.tvNo).performClick();
        assertFalse(AppCache.getInstance().getCachedLockSmart());
        assertEquals(smart + 1, intro.getPager().getCurrentItem());
    }

    @Test
    public void theAdminShortcutAndUninstallEntriesReachTheirCalls() {
        MainActivity main = startApp();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.tvAdmin).performClick();
        // The admin entry asks the system to add this app as a device admin.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(app).getNextStartedActivity().getAction());

        main.findViewById(R.id.tvShortcut).performClick();
        assertEquals("shortcut-lock-2", app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());

        // An active admin is needed for the uninstall entry to have one to remove before it opens
        // the app details settings.
        setAdmin();
        main.findViewById(R.id.tvUninstall).performClick();
        assertFalse(DeviceAdminUtil.checkisDeviceAdminEnabled());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Smart lock on without permissions: the warning's OK opens the access screen, Type 0. */
    private AccessPerActivity smartLockAccessScreen(MainActivity main) {
        // Cleared so the access-screen intent is the next one read.
        shadowOf(app).clearNextStartedActivities();
        row(main, R.id.rowSmart).getSwitchSetting().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        Intent access = shadowOf(app).getNextStartedActivity();
        // The default -1 makes a missing extra fail here instead of passing as 0.
        assertEquals(0, access.getIntExtra("Type", -1));
        // Smart lock stays off until the access screen settles it.
        assertFalse(AppCache.getInstance().getCachedLockSmart());
        return Robolectric.buildActivity(AccessPerActivity.class, access).setup().get();
    }
}
