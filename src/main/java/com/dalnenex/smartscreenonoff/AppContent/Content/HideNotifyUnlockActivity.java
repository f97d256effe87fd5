package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

/**
 * The "Hide" action of the volume and shake notifications: hides them from now on.
 */
public class HideNotifyUnlockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCache.getInstance().setCachedUnlockOffNotify(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(2148);
        notificationManager.cancel(2150);
        finish();
    }
}
