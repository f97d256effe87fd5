package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * EventBus event carrying the new value of a switch.
 */
public class EventUpdateDouble {
    private final boolean isOn;

    public EventUpdateDouble(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean isOn() {
        return isOn;
    }
}
