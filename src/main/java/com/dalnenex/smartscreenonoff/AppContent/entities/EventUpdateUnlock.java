package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * EventBus event carrying the new value of a switch.
 */
public class EventUpdateUnlock {
    private final boolean isOn;

    public EventUpdateUnlock(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean isOn() {
        return isOn;
    }
}
