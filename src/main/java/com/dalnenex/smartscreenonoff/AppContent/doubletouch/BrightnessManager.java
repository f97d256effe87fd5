/*
 * The originals are read once in the constructor, so a caller can later restore them with
 * setBrightness(getOriginalBrightness(), getOriginalBrightnessMode()). Missing values fall back to
 * 128 and manual mode.
 */
package com.dalnenex.smartscreenonoff.AppContent.doubletouch;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Keeps the screen brightness and its mode as they were at creation, and writes new ones.
 */
public class BrightnessManager {
    private final ContentResolver resolver;
    private final int originalBrightness;
    private final int originalBrightnessMode;

    public BrightnessManager(Context context) {
        resolver = context.getContentResolver();
        originalBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        originalBrightnessMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public int getOriginalBrightness() {
        return originalBrightness;
    }

    public int getOriginalBrightnessMode() {
        return originalBrightnessMode;
    }

    /**
     * Both writes go to Settings.System, which from Android M needs the write-settings grant;
     * brightness is in the range 0 to 255.
     */
    public void setBrightness(int brightness, int mode) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
