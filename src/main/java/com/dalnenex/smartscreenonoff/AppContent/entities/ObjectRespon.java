package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * The server's answer to a device registration.
 */
public class ObjectRespon {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
