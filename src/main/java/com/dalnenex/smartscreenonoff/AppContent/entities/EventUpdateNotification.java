package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * EventBus event carrying the new value of a switch.
 */
public class EventUpdateNotification {
    private final boolean isOn;

    public EventUpdateNotification(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean isOn() {
        return isOn;
    }
}
