package com.dalnenex.smartscreenonoff.AppContent.Content;

/**
 * Target of the pinned "click to lock" shortcut: locks as LockNowActivity does.
 */
public class StartActivity4 extends LockNowActivity {
}
