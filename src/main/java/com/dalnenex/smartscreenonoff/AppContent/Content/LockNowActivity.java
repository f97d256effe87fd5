package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dalnenex.smartscreenonoff.AppContent.common.AppBusiness;
import com.dalnenex.smartscreenonoff.AppContent.common.DeviceAdminUtil;

/**
 * Locks the screen. With smart lock on, or without device admin, the screen-off timeout is set to
 * 0 and the user's timeout is put back once the screen is off or this screen closes; otherwise
 * device admin locks at once.
 */
public class LockNowActivity extends Activity {
    private BroadcastReceiver screenOffReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the write-settings grant the timeout cannot be set: device admin is tried instead.
        boolean canWrite = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this);
        if (canWrite && (AppCache.getInstance().getCachedLockSmart() || !DeviceAdminUtil.checkisDeviceAdminEnabled())) {
            AppBusiness.getScreenOffWithSetting(this);
            AppBusiness.turnScreenOffWithSetting(this);
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            AppBusiness.showNotification(this, true);
            return;
        }
        AppBusiness.turnScreenOff(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            AppBusiness.setScreenOffWithSetting(this, AppCache.getInstance().getTimeSetting());
        }
        super.onDestroy();
    }
}
