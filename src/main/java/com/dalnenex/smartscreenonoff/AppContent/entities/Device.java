/*
 * Only setters exist, so the fields can be read out only by reflection, as in Gson-style
 * serialization; renaming a field would change the key the server receives.
 */
package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * The device registration sent to the server.
 */
public class Device {
    private String devicecode;
    private String devicetoken;
    private int devicetype;
    private boolean isactive;
    private String lang;

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setIsactive(boolean isactive) {
        this.isactive = isactive;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
