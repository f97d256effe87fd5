/*
 * Reacts to any broadcast it receives, whatever its action or extras, by asking AppBusiness to
 * show the app's notification.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnenex.smartscreenonoff.AppContent.common.AppBusiness;

public class OffBroadcastReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppBusiness.showNotification(context);
    }
}
