/*
 * A shared log tag, for use with Log or Utils.logDebug.
 */
package com.dalnenex.smartscreenonoff.AppContent.doubletouch;

public interface ContextConstatns {
    String MAIN_SERVICE_LOG_TAG = "MainService";
}
