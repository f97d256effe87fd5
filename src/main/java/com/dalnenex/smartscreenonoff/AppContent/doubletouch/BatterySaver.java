package com.dalnenex.smartscreenonoff.AppContent.doubletouch;

import android.content.Context;
import android.provider.Settings;

/**
 * Turns the system battery saver on or off; the mode at creation is kept to put it back. Writing it
 * needs a grant that most apps lack, so a refusal leaves the mode as it is.
 */
public class BatterySaver {
    private final Context context;
    public boolean originalBatterySaverMode;

    public BatterySaver(Context context) {
        this.context = context;
        originalBatterySaverMode = Settings.Global.getInt(context.getContentResolver(), "low_power", 0) == 1;
    }

    public void setSystemBatterySaver(boolean on) {
        try {
            Settings.Global.putInt(context.getContentResolver(), "low_power", on ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
