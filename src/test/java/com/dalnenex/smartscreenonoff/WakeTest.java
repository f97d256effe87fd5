/*
 * Drives the volume-wake and shake-wake features end to end: enabling a setting, running
 * ShowFloatingService, broadcasting screen off, then feeding a volume change or accelerometer
 * samples. Each wake is checked through a held wake lock and a stop request for MainService.
 * Services are created by hand from the intents the code queued, so each step runs only when the
 * test pushes it. The tests also cover both settings being off, and the hide action on the volume
 * notification. State is read through the AppCache singleton and Robolectric's static wake-lock
 * record.
 */
package com.dalnenex.smartscreenonoff;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.HideNotifyUnlockActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.MainActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.ShakeDetectionService;
import com.dalnenex.smartscreenonoff.AppContent.Content.ShowFloatingService;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.MainService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WakeTest extends AppTestBase {

    @Before
    public void soundIsKnown() {
        // Gives every data source a 500 ms duration and no preparation delay; without registered
        // media info the shadow player rejects the data source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void aVolumeChangeWakesTheScreenOnceItIsOff() {
        MainActivity main = startApp();
        row(main, R.id.rowVolume).getSwitchSetting().performClick();
        assertTrue(AppCache.getInstance().getCachedUnlock());
        // Running the service queued by the switch registers the screen-off receiver. The next
        // check requires exactly one registration, so a duplicate would fail.
        runService(ShowFloatingService.class, nextService(ShowFloatingService.class));
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // While the screen is off and locked, a playing player and notification 2148 are expected;
        // unlocking releases the player and removes the notification.
        assertTrue(ShowFloatingService.getMediaPlayer().isPlaying());
        assertNotNull(notification(2148));
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(ShowFloatingService.getMediaPlayer());
        assertNull(notification(2148));

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // A second screen-off alone must not wake the screen; only the volume change below does.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, 0);
        // The volume change is announced by hand on the settings URI, so an observer on it runs
        // during idle.
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        idle();

        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(ShowFloatingService.getMediaPlayer());
        assertTrue(stopRequested(MainService.class));

        // Clearing means the next check sees only a lock taken by the broadcast.
        ShadowPowerManager.clearWakeLocks();
        broadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void aShakeWakesTheScreenOnceItIsOffAndWeakerMovesDoNot() {
        MainActivity main = startApp();
        row(main, R.id.rowShake).getIvSetting().performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.switchSetting).performClick();
        SeekBar sensitivity = dialog.findViewById(R.id.seekBarQ);
        sensitivity.setProgress(5);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to
        // store the value; progress 5 is stored as 15.
        shadowOf(sensitivity).getOnSeekBarChangeListener().onStopTrackingTouch(sensitivity);
        assertEquals(15, AppCache.getInstance().getCacheUnLockShakeQ());
        runService(ShowFloatingService.class, nextService(ShowFloatingService.class));

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent shake = nextService(ShakeDetectionService.class);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the shake service runs, so the service finds a sensor
        // to register with.
        shadowOf(sensors).addSensor(accelerometer);
        runService(ShakeDetectionService.class, shake);
        assertNotNull(notification(2150));

        // A burst of strength 14 stays below the stored 15 and must not wake.
        move(sensors, accelerometer, 14f, 0);
        assertNull(ShadowPowerManager.getLatestWakeLock());
        // Starting one second later keeps these timestamps after the first burst, which ended at
        // 500 ms.
        move(sensors, accelerometer, 16f, 1_000_000_000L);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(stopRequested(MainService.class));

        ShadowPowerManager.clearWakeLocks();
        broadcast(new Intent("shake.detector"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void withBothOffTheScreenGoingOffStartsNothing() {
        // With neither setting turned on, the service runs from a null intent.
        runService(ShowFloatingService.class, null);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(ShowFloatingService.getMediaPlayer());
        assertNull(nextService(ShakeDetectionService.class));
        assertNull(notification(2148));
    }

    @Test
    public void hideOnTheVolumeNotificationHidesBothWhileShakeIsOnToo() throws Exception {
        // Both settings are set straight in the cache, bypassing the main screen.
        AppCache.getInstance().setCachedUnlock(true);
        AppCache.getInstance().setCachedUnLockShake(true);
        runService(ShowFloatingService.class, null);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runService(ShakeDetectionService.class, nextService(ShakeDetectionService.class));
        assertNotNull(notification(2150));

        // Fires the first action of the volume notification, which must open
        // HideNotifyUnlockActivity.
        notification(2148).actions[0].actionIntent.send();
        Intent hide = shadowOf(app).getNextStartedActivity();
        assertEquals(HideNotifyUnlockActivity.class.getName(), hide.getComponent().getClassName());
        HideNotifyUnlockActivity activity = Robolectric.buildActivity(HideNotifyUnlockActivity.class, hide).setup().get();

        // Creating the activity sets the hide flag, removes both notifications and finishes the
        // activity.
        assertTrue(AppCache.getInstance().getCachedUnlockOffNotify());
        assertNull(notification(2148));
        assertNull(notification(2150));
        assertTrue(activity.isFinishing());
    }

    /** Half a second of samples of this strength along x, one every 50 ms. */
    private static void move(SensorManager sensors, Sensor accelerometer, float strength, long start) {
        // The inclusive bound gives 11 samples 50 ms apart in nanoseconds, spanning start to start
        // + 500 ms; for example, start 1,000,000,000 spans 1.0 s to 1.5 s.
        for (int i = 0; i <= 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{strength, 0, 0}).setTimestamp(start + i * 50_000_000L).build());
        }
    }
}
