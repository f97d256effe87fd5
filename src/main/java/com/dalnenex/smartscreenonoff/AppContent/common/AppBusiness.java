/*
 * Static helpers that wake the screen with a wake lock, lock it through DeviceAdminUtil, read and
 * write the system screen-off timeout, post the lock-related notifications, pin a lock shortcut,
 * and sometimes open the ad screens after a random draw. The power notification posted under id
 * 2145 shares the static flag ShowFloatingService.isShowNotification with its callers. Posting the
 * dismissable "on" notice sets the flag, and later "on" posts then return early. Posting the
 * ongoing "off" notice clears it. The notification, shortcut and ad methods catch every exception,
 * print it and return 0, null or nothing. On Android O and later every notification here goes
 * through the low-importance channel "my_channel_lock", which is registered again on each post.
 */
package com.dalnenex.smartscreenonoff.AppContent.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.CacheBase;
import com.dalnenex.smartscreenonoff.AppContent.Content.HideNotifyUnlockActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.LockNowActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.MyService;
import com.dalnenex.smartscreenonoff.AppContent.Content.ShowFloatingService;
import com.dalnenex.smartscreenonoff.AppContent.Content.StartActivity2;
import com.dalnenex.smartscreenonoff.AppContent.Content.StartActivity3;
import com.dalnenex.smartscreenonoff.AppContent.Content.StartActivity4;
import com.dalnenex.smartscreenonoff.R;

import java.util.Random;

public class AppBusiness {

    /**
     * Takes a full wake lock with ACQUIRE_CAUSES_WAKEUP, so taking it turns the screen on. The
     * 10000 ms timeout releases it after ten seconds, and ON_AFTER_RELEASE keeps the screen lit a
     * little past that release. The lock object is not stored, so no caller can release it early.
     */
    public static void turnScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "ScreenLock").acquire(10000);
    }

    /**
     * As on the other lock paths, the dismissable "on" notification is posted before the lock
     * call; the ongoing turn-off one comes back at unlock. The floating service is started only
     * when it is not already running. A failure to start it is logged and swallowed.
     */
    public static void turnScreenOff(Context context) {
        showNotification(context, true);
        // If device admin is not active, this only shows a toast. The notification above has
        // already been posted, and the floating service below still starts.
        lockScreenNow(context);
        try {
            if (!Utils.isServiceRunning(context, ShowFloatingService.class))
                context.startService(new Intent(context, ShowFloatingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes 0 to the system SCREEN_OFF_TIMEOUT, which needs the permission to write system
     * settings. The previous value is not saved here. A caller that wants it back should read
     * getScreenOffWithSetting first and later pass that value to setScreenOffWithSetting.
     */
    public static void turnScreenOffWithSetting(Context context) {
        android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    /**
     * Writes the given timeout in milliseconds unchanged. No range check is made, so 0 or a
     * negative value goes straight into the system setting.
     */
    public static void setScreenOffWithSetting(Context context, int screenOffTimeout) {
        android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);
    }

    public static int getScreenOffWithSetting(Context context) {
        // The 30000 ms fallback is used only when the setting is missing.
        int screenOffTimeout = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // Only a positive value is cached, so the 0 written by turnScreenOffWithSetting never
        // overwrites the time to restore. Example: a setting of 60000 is cached and 60000 is
        // returned. A setting of 0 leaves the cache unchanged and returns 0.
        if (screenOffTimeout > 0) {
            try {
                AppCache.getInstance().setTimeSetting(screenOffTimeout);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return screenOffTimeout;
    }

    @SuppressLint("WrongConstant")
    public static void lockScreenNow(Context context) {
        if (DeviceAdminUtil.checkisDeviceAdminEnabled()) {
            DeviceAdminUtil.lockDevice();
        } else {
            Toast.makeText(context, "Please Enable Device admin in app", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @SuppressLint("WrongConstant")
    public static void showIns(Context context, int max, int result, boolean isFaceBook) {
        try {
            int id = new Random().nextInt(max);
            if (id == result) {
                boolean removeAd = CacheBase.getInstance().getBoolean(
                        "ISREMOVEAD", false);
                if (!removeAd && !IMac.isRewarding()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Intent service = new Intent(context,
                                MyService.class);
                        context.startService(service);
                    } else {
                        // Second draw in [0, 4): 1, 2 or 3 open the activity and 0 skips it, so
                        // three of four qualifying calls show it.
                        id = new Random().nextInt(4);
                        if (id != 0)
                            try {
                                Intent intent = new Intent(context, StartActivity2.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 1-in-max draw and the same two ad gates as the overload above, but it always starts
     * MyService, whatever the API level.
     */
    public static void showIns(Context context, int max, int result) {
        try {
            int id = new Random().nextInt(max);
            if (id == result) {
                boolean removeAd = CacheBase.getInstance().getBoolean(
                        "ISREMOVEAD", false);
                if (!removeAd && !IMac.isRewarding()) {
                    Intent service = new Intent(context,
                            MyService.class);
                    context.startService(service);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public static void showInsAc(Context context, int max, int result) {
        try {
            boolean removeAd = CacheBase.getInstance().getBoolean(
                    "ISREMOVEAD", false);
            if (!removeAd) {
                try {
                    CacheBase.getInstance().getString("AppManager", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
            int id = 0;
            if (removeAd || IMac.isRewarding()) {
                return;

            }
            // The floor of 10 caps the chance at 1 in 10. Example: max 4 with result 2 becomes a
            // 1-in-10 chance, and result 12 can then fire only once max is at least 13.
            if (max < 10) {
                max = 10;
            }
            id = new Random().nextInt(max);
            if (id == result) {
                try {
                    Intent intent = new Intent(context, StartActivity3.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public static void createShortCut(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent shortIntent = new Intent(context.getApplicationContext(), StartActivity4.class);
                shortIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                shortIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shortIntent.setAction(Intent.ACTION_VIEW);
                // The label and icon come from resources, so the pinned shortcut follows the
                // device language at creation time.
                ShortcutInfo shrtCut = new ShortcutInfo.Builder(context, "shortcut-lock-2")
                        .setIntent(shortIntent)
                        .setShortLabel(context.getString(R.string.click_to_lock))
                        .setLongLabel(context.getString(R.string.click_to_lock))
                        .setShortLabel(context.getString(R.string.click_to_lock))
                        .setDisabledMessage(context.getString(R.string.click_to_lock))
                        .setIcon(Icon.createWithResource(context, R.drawable.ic_power_button_n))
                        .build();
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    new ShortcutInfo.Builder(context, "my-shortcut").build();
                    PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                            shortIntent, 0);
                    shortcutManager.requestPinShortcut(shrtCut, successCallback.getIntentSender());
                }
            } else {
                try {
                    Intent shortIntent = new Intent(context.getApplicationContext(), StartActivity4.class);
                    shortIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    shortIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent installer = new Intent();
                    installer.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortIntent);
                    installer.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.click_to_lock));
                    installer.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(
                                    context.getApplicationContext(), R.drawable.ic_power_button_n));
                    // Only a launcher that listens for this action adds the shortcut, and nothing
                    // reports back whether one did.
                    installer.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    context.getApplicationContext().sendBroadcast(installer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public static int showNotification(Context context, boolean isOn) {
        try {
            if (!AppCache.getInstance().getCachedNotification()) {
                return 0;
            }

            int mId = 2145;

            boolean turnOff = !isOn;

            String content = context.getString(R.string.notification_turn_off_spiwe);
            if (turnOff) {
                content = context.getString(R.string.notification_turn_off);
                // Clearing the flag lets the next isOn=true call post again. Both variants use id
                // 2145, so each one replaces the other in the shade.
                ShowFloatingService.isShowNotification = false;
            } else {
                if (ShowFloatingService.isShowNotification) {
                    return 0;
                }
                ShowFloatingService.isShowNotification = true;
            }

            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent stopLockIntent = new Intent(context, LockNowActivity.class);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 for this
            // intent before creating a new one, so an intent from a previous post no longer fires.
            PendingIntent stopLockPedingIntent = PendingIntent
                    .getActivity(context, 0,
                            stopLockIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_power_button)
                    .setContentTitle(content)
                    .setShowWhen(false)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentText(content);
            // Only the turn-off notice is ongoing, so the user cannot swipe it away.
            mBuilder.setOngoing(turnOff);
            mBuilder.setContentIntent(stopLockPedingIntent);
            if (turnOff) {
                mBuilder.setPriority(Notification.PRIORITY_MAX
                );
            } else {
                mBuilder.setAutoCancel(true);
                // Swiping the dismissable notice away runs the same LockNowActivity intent as
                // tapping it.
                mBuilder.setDeleteIntent(stopLockPedingIntent);
                mBuilder.setPriority(Notification.PRIORITY_LOW);

            }
            // On O and later the channel importance replaces the builder priority, so both
            // variants appear at low importance. Once the channel exists, the system keeps its
            // importance and alert settings even though it is created again here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel
                        ("my_channel_lock", "Lock", importance);
                // Configure the notification channel.
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setChannelId("my_channel_lock");
                try {
                    // Sound and vibration are cleared on the builder too, and the inner catch
                    // keeps a failure here from stopping the post.
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(new long[0]);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                mNotifyMgr.createNotificationChannel(notificationChannel);
                mNotifyMgr.notify(mId, mBuilder.build());
            } else {
                mNotifyMgr.notify(mId, mBuilder.build());
            }
            return mId;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return 0;
        }
    }

    @SuppressLint("WrongConstant")
    public static int showNotificationNoCheck(Context context, boolean isOn) {
        try {
            if (!AppCache.getInstance().getCachedNotification()) {
                return 0;
            }

            int mId = 2145;
            boolean turnOff = !isOn;
            String content = context.getString(R.string.notification_turn_off_spiwe);
            if (turnOff) {
                content = context.getString(R.string.notification_turn_off);
                ShowFloatingService.isShowNotification = false;
            }

            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent stopLockIntent = new Intent(context, LockNowActivity.class);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Flag 0 reuses an existing PendingIntent with the same request code and intent
            // instead of replacing it.
            PendingIntent stopLockPedingIntent = PendingIntent
                    .getActivity(context, 0, stopLockIntent,
                            0);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_power_button)
                    .setContentTitle(content)
                    .setShowWhen(false)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentText(content);
            mBuilder.setOngoing(turnOff);
            mBuilder.setContentIntent(stopLockPedingIntent);
            if (turnOff) {
                mBuilder.setPriority(Notification.PRIORITY_MAX
                );
            } else {
                mBuilder.setAutoCancel(true);
                mBuilder.setDeleteIntent(stopLockPedingIntent);
                mBuilder.setPriority(Notification.PRIORITY_LOW);

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_lock", "Lock", importance);
                // Configure the notification channel.
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setChannelId("my_channel_lock");
                try {
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(new long[0]);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                mNotifyMgr.createNotificationChannel(notificationChannel);
                mNotifyMgr.notify(mId, mBuilder.build());
            } else {
                mNotifyMgr.notify(mId, mBuilder.build());
            }
            return mId;

        } catch (Exception ignored) {
            ignored.printStackTrace();
            return 0;
        }
    }

    /**
     * Posts the dismissable notice, subject to the same shared-flag guard.
     */
    public static void showNotification(Context context) {
        showNotification(context, false);

    }

    /**
     * Uses id 2146, so it sits beside the 2145 notice instead of replacing it. Both variants get
     * max priority, and the tap intent carries no task flags. It shares isShowNotification with
     * the 2145 methods. Posting the dismissable notice through either one makes the other's
     * isOn=true call return 0 until a turn-off post clears the flag.
     */
    public static int showNotificationToNoForce(Context context, boolean isOn) {
        try {
            if (!AppCache.getInstance().getCachedNotification()) {
                return 0;
            }

            int mId = 2146;

            boolean turnOff = !isOn;

            String content = context.getString(R.string.notification_turn_off_spiwe);
            if (turnOff) {
                content = context.getString(R.string.notification_turn_off);
                ShowFloatingService.isShowNotification = false;
            } else {
                if (ShowFloatingService.isShowNotification) {
                    return 0;
                }
                ShowFloatingService.isShowNotification = true;
            }
            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent stopLockIntent = new Intent(context, LockNowActivity.class);
            PendingIntent stopLockPedingIntent = PendingIntent
                    .getActivity(context, 0, stopLockIntent, 0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_power_button)
                    .setContentTitle(content)
                    .setShowWhen(false)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentText(content);
            mBuilder.setOngoing(turnOff);
            mBuilder.setContentIntent(stopLockPedingIntent);
            mBuilder.setPriority(Notification.PRIORITY_MAX
            );

            if (!turnOff) {
                mBuilder.setAutoCancel(true);
                mBuilder.setDeleteIntent(stopLockPedingIntent);

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel
                        ("my_channel_lock", "Lock", importance);
                // Configure the notification channel.
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setChannelId("my_channel_lock");
                try {
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(new long[0]);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                mNotifyMgr.createNotificationChannel(notificationChannel);
                mNotifyMgr.notify(mId, mBuilder.build());
            } else {
                mNotifyMgr.notify(mId, mBuilder.build());
            }
            return mId;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return 0;
        }
    }

    /**
     * Posts notification 2150 with a Hide action that opens HideNotifyUnlockActivity, and returns
     * the built Notification, or null on any exception. forceClose true makes it ongoing, and
     * false lets it auto-cancel. It ignores both the cached notification option and the shared
     * flag.
     */
    static public Notification showNotificationToShake(Context context, boolean forceClose) {
        try {
            int mId = 2150;
            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent stopLockIntent = new Intent(context, HideNotifyUnlockActivity.class);
            // The request code 2150 keeps this PendingIntent apart from the volume one (2148),
            // which targets the same activity. With one shared code, FLAG_CANCEL_CURRENT in one
            // method would cancel the other's Hide action.
            PendingIntent stopLockPedingIntent = PendingIntent.getActivity(context, mId, stopLockIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_screen_rotation)
                    .setShowWhen(false)
                    .addAction(R.drawable.ic_clear_grey_700_24dp, context.getString(R.string.hide), stopLockPedingIntent)
                    .setContentText(context.getString(R.string.notifi_active_shake));
            mBuilder.setOngoing(forceClose);
            mBuilder.setPriority(Notification.PRIORITY_MIN);
            if (!forceClose) mBuilder.setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel
                        ("my_channel_lock", "Lock", importance);
                // Configure the notification channel.
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setChannelId("my_channel_lock");
                try {
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(new long[0]);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                mNotifyMgr.createNotificationChannel(notificationChannel);
                Notification mNotification = mBuilder.build();
                mNotifyMgr.notify(mId, mNotification);
                return mNotification;
            } else {
                Notification mNotification = mBuilder.build();
                mNotifyMgr.notify(mId, mNotification);
                return mNotification;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    /**
     * Same build as showNotificationToShake, but with id 2148 and the volume icon and text. It
     * returns the posted Notification, or null on failure.
     */
    static public Notification showNotificationToVolume(Context context, boolean forceClose) {
        try {
            int mId = 2148;
            Intent stopLockIntent = new Intent(context, HideNotifyUnlockActivity.class);
            PendingIntent stopLockPedingIntent = PendingIntent.getActivity(context, mId, stopLockIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_volume_up)
                    .setShowWhen(false)
                    .addAction(R.drawable.ic_clear_grey_700_24dp, context.getString(R.string.hide), stopLockPedingIntent)
                    .setContentText(context.getString(R.string.notifi_active_volume));
            mBuilder.setOngoing(forceClose);
            mBuilder.setPriority(Notification.PRIORITY_MIN);
            if (!forceClose) mBuilder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel
                        ("my_channel_lock", "Lock", importance);
// Configure the notification channel.
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setChannelId("my_channel_lock");
                try {
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(new long[0]);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                mNotifyMgr.createNotificationChannel(notificationChannel);
                Notification mNotification = mBuilder.build();
                mNotifyMgr.notify(mId, mNotification);
                return mNotification;
            } else {
                Notification mNotification = mBuilder.build();
                mNotifyMgr.notify(mId, mNotification);
                return mNotification;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    @SuppressLint("WrongConstant")
    static public Notification showNotificationToForce(Context context, boolean isOn) {
        try {
            if (!AppCache.getInstance().getCachedNotification()) {
                return null;
            }

            int mId = 2145;

            boolean turnOff = !isOn;

            String content = context.getString(R.string.notification_turn_off_spiwe);
            if (turnOff) {
                content = context.getString(R.string.notification_turn_off);
                ShowFloatingService.isShowNotification = false;
            } else {
                if (ShowFloatingService.isShowNotification) {
                    return null;
                }
                ShowFloatingService.isShowNotification = true;
            }
            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent stopLockIntent = new Intent(context, LockNowActivity.class);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            stopLockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent stopLockPedingIntent = PendingIntent
                    .getActivity(context, 0, stopLockIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_power_button)
                    .setContentTitle(content)
                    .setShowWhen(false)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentText(content);
            mBuilder.setOngoing(turnOff);
            mBuilder.setContentIntent(stopLockPedingIntent);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            if (!turnOff) {
                mBuilder.setAutoCancel(true);
                mBuilder.setDeleteIntent(stopLockPedingIntent);

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel
                        ("my_channel_lock", "Lock", importance);
                // Configure the notification channel.
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setChannelId("my_channel_lock");
                try {
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(new long[0]);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                mNotifyMgr.createNotificationChannel(notificationChannel);
                Notification mNotification = mBuilder.build();
                mNotifyMgr.notify(mId, mNotification);
                return mNotification;
            } else {
                Notification mNotification = mBuilder.build();
                mNotifyMgr.notify(mId, mNotification);
                return mNotification;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }
}
