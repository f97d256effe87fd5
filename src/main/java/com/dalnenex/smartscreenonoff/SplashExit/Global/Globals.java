package com.dalnenex.smartscreenonoff.SplashExit.Global;

/**
 * Process-wide state of the double-tap overlay.
 */
public class Globals {
    public static boolean isShown = false, inCall = false, isServiceRunning = false, killedByDelay = false;
}
