package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * EventBus event carrying the new value of a switch.
 */
public class EventChangeSupportDouble {
    private final boolean isOn;

    public EventChangeSupportDouble(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean isOn() {
        return isOn;
    }
}
