package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * The server's answer to the ads-info call: the reload interval in hours and the ad draw bound.
 */
public class ObjectResponAppManager {
    private boolean status;
    private Obj obj;

    public boolean isStatus() {
        return status;
    }

    public Obj getObj() {
        return obj;
    }

    public static class Obj {
        private Application application;

        public Application getApplication() {
            return application;
        }
    }

    public static class Application {
        private int timeToReloadConfig;
        private int randomToAds;

        public int getTimeToReloadConfig() {
            return timeToReloadConfig;
        }

        public int getRandomToAds() {
            return randomToAds;
        }
    }
}
