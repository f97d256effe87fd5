/*
 * Starts ShowFloatingService on any broadcast it receives, but only when Utils reports it is not
 * already running, so a running service is left alone.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalnenex.smartscreenonoff.AppContent.common.Utils;

public class RestartServiceReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("RestartServiceReceiver", "onReceive");
        try
        {
            if(!Utils.isServiceRunning(context, ShowFloatingService.class)) {

                // The intent is built on the application context. Any exception from the check or
                // the start is printed and dropped.
                context.startService(new Intent(context.getApplicationContext(), ShowFloatingService.class));
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
}
