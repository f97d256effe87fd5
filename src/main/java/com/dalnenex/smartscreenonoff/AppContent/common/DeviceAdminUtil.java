/*
 * Checks whether the app's device admin is active, locks the screen, removes the admin before
 * opening the app's settings page, and opens the screen that grants the admin. It works through
 * the DevicePolicyManager and admin ComponentName held in static fields of MyApplication, which
 * must be set before anything here can succeed. checkisDeviceAdminEnabled and lockDevice treat a
 * null manager or component as admin not active and log the reason.
 */
package com.dalnenex.smartscreenonoff.AppContent.common;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dalnenex.smartscreenonoff.AppContent.Content.MyApplication;
import com.dalnenex.smartscreenonoff.R;

public class DeviceAdminUtil {
    private final static String TAG = "DeviceAdminUtil";

    /**
     * Returns true only when both static fields are set and isAdminActive confirms the component,
     * and logs one line for each outcome.
     */
    public static boolean checkisDeviceAdminEnabled() {
        if (MyApplication.devicePolicyManager == null || MyApplication.mAdminName == null) {
            MyLogger.l(TAG, "device managet is null");
            return false;
        }
        boolean admin = MyApplication.devicePolicyManager.isAdminActive(MyApplication.mAdminName);
        if (admin) {
            MyLogger.l(TAG, "Permision is enabled");
            return true;
        } else {
            MyLogger.l(TAG, "No admin permision");
            return false;
        }
    }

    /**
     * Returns true only after lockNow was called. It returns false when a field is null, when the
     * admin is inactive, or when the call throws; the exception is printed and swallowed.
     */
    public static boolean lockDevice() {
        try {

            if (MyApplication.devicePolicyManager == null || MyApplication.mAdminName == null) {
                MyLogger.l(TAG, "device policy is null, cannot lock device");
                return false;
            }
            boolean admin = MyApplication.devicePolicyManager.isAdminActive(MyApplication.mAdminName);
            if (admin) {
                MyApplication.devicePolicyManager.lockNow();
                return true;
            } else {
                MyLogger.l(TAG, "no permisioon unable to lock");
                return false;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }


    /**
     * The admin is removed first because the system refuses to uninstall an app whose device admin
     * is active. The app's details page then opens, where the user can uninstall. Starting it
     * needs a context that can launch activities, such as an Activity.
     */
    public static void removeAdminAndUninstall(Context mContext) {
        if (MyApplication.devicePolicyManager != null && MyApplication.mAdminName != null) {
            boolean admin = MyApplication.devicePolicyManager.isAdminActive(MyApplication.mAdminName);
            if (admin) {
                MyApplication.devicePolicyManager.removeActiveAdmin(MyApplication.mAdminName);
            }
        }
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    public static void openDeviceManagerEnableAction(Activity current) {
        // Uses request code 1, which is what the caller's onActivityResult receives.
        openDeviceManagerEnableAction(current, 1);
    }

    /**
     * When the admin is already active, it opens the system settings DeviceAdminAdd component
     * directly for this admin, and a failure to start it is logged through MyLogger.e. Otherwise
     * it sends ACTION_ADD_DEVICE_ADMIN with the explanation text. Both branches report back with
     * the given request code.
     */
    public static void openDeviceManagerEnableAction(Activity current, int code) {
        if (DeviceAdminUtil.checkisDeviceAdminEnabled()) {

            Intent activationIntent = new Intent();
            try {
                activationIntent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.DeviceAdminAdd"));
                activationIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, MyApplication.mAdminName);
                current.startActivityForResult(activationIntent, code);
            } catch (Exception e) {
                MyLogger.e(e);
            }
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, MyApplication.mAdminName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    current.getString(R.string.explanation_avadmin));
            current.startActivityForResult(intent, code);
        }
    }

    /**
     * Same two branches as the Activity overload, but through startActivity, so no result comes
     * back. Only the first branch catches a failure to start.
     */
    public static void openDeviceManagerEnableAction(Context mContext) {
        if (DeviceAdminUtil.checkisDeviceAdminEnabled()) {

            Intent activationIntent = new Intent();
            try {
                activationIntent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.DeviceAdminAdd"));
                activationIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, MyApplication.mAdminName);
                mContext.startActivity(activationIntent);
            } catch (Exception e) {
                MyLogger.e(e);
            }
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, MyApplication.mAdminName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    mContext.getString(R.string.explanation_avadmin));
            mContext.startActivity(intent);
        }
    }
}
