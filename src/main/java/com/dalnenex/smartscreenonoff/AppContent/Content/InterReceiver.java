package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnenex.smartscreenonoff.AppContent.common.IMac;

/**
 * On unlock and on a wifi change, refreshes the ads info and the daily config from the server and
 * registers the device.
 */
public class InterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IMac.callToGetManager(context, context.getPackageName(), true);
        IMac.callGetConfig();
        IMac.sendToServer(context, IMac.getAndroidID(context));
    }
}
