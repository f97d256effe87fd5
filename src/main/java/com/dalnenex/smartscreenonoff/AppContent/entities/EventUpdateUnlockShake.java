package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * EventBus event carrying the new value of a switch.
 */
public class EventUpdateUnlockShake {
    private final boolean isOn;

    public EventUpdateUnlockShake(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean isOn() {
        return isOn;
    }
}
