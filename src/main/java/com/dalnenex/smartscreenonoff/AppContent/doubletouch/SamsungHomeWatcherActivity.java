/*
 * Runs over the lock screen with the screen kept on, while MainService shows its window on Samsung
 * devices. A Home press finishes it, sets stoppedByShortcut and stops the service. It also
 * finishes when MainService's onDestroy sends the finish broadcast.
 */
package com.dalnenex.smartscreenonoff.AppContent.doubletouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class SamsungHomeWatcherActivity extends AppCompatActivity implements ContextConstatns {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it is active for the activity's
     * whole life.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        registerReceiver(finishReceiver, new IntentFilter("samsung_home_button_activity_finish_self"));
        Window window = getWindow();
        // Lets the activity show above the keyguard and keep the display on while it is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                finish();
                // Set before the stop request, so the service's stop is recorded as coming from a
                // shortcut.
                MainService.stoppedByShortcut = true;
                Utils.stopMainService(SamsungHomeWatcherActivity.this);
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

}
