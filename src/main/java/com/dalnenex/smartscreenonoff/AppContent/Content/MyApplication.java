/*
 * onCreate fills the static fields once per process, before any activity, service or receiver of
 * the app is created, so static helpers can use them without a Context of their own.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Holds the application context and the device-admin component for the static helpers.
 */
public class MyApplication extends Application {
    private static Context context;
    public static DevicePolicyManager devicePolicyManager;
    public static ComponentName mAdminName;
    public static boolean appDebug = false;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Names AdminReceiver as the component that DevicePolicyManager calls for this app must
        // refer to.
        mAdminName = new ComponentName(this, AdminReceiver.class);
    }
}
