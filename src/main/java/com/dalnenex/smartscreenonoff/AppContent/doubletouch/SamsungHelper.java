package com.dalnenex.smartscreenonoff.AppContent.doubletouch;

import android.content.Context;
import android.provider.Settings;

/**
 * The touch-key lights of Samsung devices, kept in the system setting "button_key_light".
 */
public class SamsungHelper {
    private final Context context;
    private int buttonsLight = -1;

    public SamsungHelper(Context context) {
        this.context = context;
    }

    /**
     * Reads the current setting, which setButtonsLight(true) puts back.
     */
    public int getButtonsLight() {
        buttonsLight = Settings.System.getInt(context.getContentResolver(), "button_key_light", -1);
        return buttonsLight;
    }

    public void setButtonsLight(boolean on) {
        if (!Utils.isSamsung(context) || buttonsLight == -1) return;
        try {
            Settings.System.putInt(context.getContentResolver(), "button_key_light", on ? buttonsLight : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
