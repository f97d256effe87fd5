package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component; its policy (res/xml/device_admin.xml) allows lockNow.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
