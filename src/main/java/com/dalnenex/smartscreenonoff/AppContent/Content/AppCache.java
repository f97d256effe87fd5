/*
 * Holds the preference key names for the app's settings and wraps a shared CacheBase with typed
 * getters and setters, each falling back to a fixed default when the key is absent. Callers go
 * through the synchronized getInstance, which creates the cached instance lazily. It also
 * re-fetches CacheBase when the reference is missing or reports no SharedPreferences. Some getters
 * catch exceptions and return their default, while the rest let CacheBase exceptions reach the
 * caller.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.os.Build;

public class AppCache {

    public String CachedUnlockOffNotify = "CachedUnlockOffNotify";

    /**
     * Public, so code can still build separate instances outside getInstance; each one captures
     * CacheBase through the field initialiser when constructed.
     */
    public AppCache() {

    }

    private static AppCache instance;
    public static synchronized AppCache getInstance() {
        try {
            if (instance == null)
                instance = new AppCache();

            // The cacheBase field initialiser runs once at construction, so a CacheBase obtained
            // too early is replaced here on a later call. If construction itself throws, the stack
            // trace is printed and the previous instance, possibly null, is returned.
            if (instance.cacheBase == null || instance.cacheBase.getSharedPreferences() == null)
                instance.cacheBase = CacheBase.getInstance();
        } catch (Exception er) {
            er.printStackTrace();
        }
        return instance;
    }

    private CacheBase cacheBase = CacheBase.getInstance();
    public String Cached_First = "Cached_First";
    /**
     * The stored key string ends in 2 and differs from the field name; readers and writers agree
     * only by both using this field.
     */
    public String Cached_TimeDoubleTap = "Cached_TimeDoubleTap2";
    public String Cached_DoubleTap = "Cached_DoubleTap";
    public String Cached_Notification = "Cached_Notification";
    public String Cached_Lock_Smart = "Cached_Lock_Smart";
    public String Cached_UnLock = "Cached_UnLock";
    public String Cached_AppVersion = "Cached_AppVersion";
    public String Cached_Time_Setting = "Cached_Time_Setting";
    public String Cached_OpenApp = "Cached_OpenApp";
    public String Cached_Floating_Alpha = "Cached_Floating_Alpha";
    public String Cached_Floating_Time = "Cached_Floating_Time";
    public String Cached_Floating = "Cached_Floating";
    public String Cached_OpenOnHome = "Cached_OpenOnHome";
    public String Cached_UnLock_Shake = "Cached_UnLock_Shake";
    public String Cached_UnLock_Shake_Q = "Cached_UnLock_Shake_Q";

    /**
     * Defaults to 30000 both when nothing is stored and when the read throws.
     */
    public int getTimeSetting() {
        int timeSet=30000;
        try{
            timeSet = cacheBase.getInt(Cached_Time_Setting, 30000);
        }catch (Exception e){
            e.printStackTrace();
        }
        return timeSet;
    }
    /**
     * Reads through CacheBase.getInstance() rather than the cacheBase field, and this class has no
     * setter for the key. Values below 1 fall back to 25, so a stored 0 or -5 returns 25.
     */
    public int getTimeToShow(){
        int status = 25;
        try{
            status = CacheBase.getInstance().getInt("RANDOMTOADSSSS", 25);
            if (status<1) status=25;
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Returns 13 when nothing is stored or when the read throws.
     */
    public int getCacheUnLockShakeQ() {
        try {
            return cacheBase.getInt(Cached_UnLock_Shake_Q, 13);
        }catch (Exception e){
            e.printStackTrace();
            return 13;
        }
    }
    public void setCacheUnLockShakeQ(int value) {
        cacheBase.putInt(Cached_UnLock_Shake_Q, value);
    }

    /**
     * No try/catch here, so exceptions from CacheBase reach the caller; the same holds for the
     * other plain getters and all setters.
     */
    public int getFloatingAlpha() {
        return cacheBase.getInt(Cached_Floating_Alpha, 4);
    }
    public void setFloatingAlpha(int value) {
        cacheBase.putInt(Cached_Floating_Alpha, value);
    }

    public int getFloatingTime() {
        return cacheBase.getInt(Cached_Floating_Time, 5000);
    }

    public void setFloatingTime(int value) {
        cacheBase.putInt(Cached_Floating_Time, value);
    }

    public void setTimeSetting(int value) {
        cacheBase.putInt(Cached_Time_Setting, value);
    }

    /**
     * Returns -1 when nothing has been stored.
     */
    public int getAppVersion() {
        return cacheBase.getInt(Cached_AppVersion, -1);
    }

    public void setAppVersion(int value) {
        cacheBase.putInt(Cached_AppVersion, value);
    }

    public boolean getCachedLockSmart() {
        return cacheBase.getBoolean(Cached_Lock_Smart, false);
    }

    public void setCachedLockSmart(boolean value) {
        cacheBase.putBoolean(Cached_Lock_Smart, value);
    }

    public int getCachedTimeDoubleTap() {
        return cacheBase.getInt(Cached_TimeDoubleTap, 0);
    }

    public void setCachedTimeDoubleTap(int value) {
        cacheBase.putInt(Cached_TimeDoubleTap, value);
    }

    /**
     * Only the default depends on the device: false when Build.DEVICE or Build.MODEL matches a
     * list entry ignoring case, true otherwise. A stored value takes precedence, so on a listed
     * device setCachedNotification(true) makes this return true.
     */
    public boolean getCachedNotification() {
        boolean isShowNotify = true;
        try {
            String deviceFix = Build.DEVICE;
            String modelFix = Build.MODEL;
            String[] listDevice = new String[]{"j7e3g","on7xelte","j3y17lte","A37f","j7y17lte","mobell","SHV-E160L",
                "SOV31","HWTIT-L6735","K33a42","a5xelte","jadelte","SM-C710F","A3300-HV"};
            for (String s : listDevice) {
                if (deviceFix.equalsIgnoreCase(s) || modelFix.equalsIgnoreCase(s)){
                    isShowNotify = false;
                    break;
                }
            }
        }catch (Exception er){
            er.printStackTrace();
        }
        return cacheBase.getBoolean(Cached_Notification, isShowNotify);
    }

    public boolean getCachedDoubleTap() {
        return cacheBase.getBoolean(Cached_DoubleTap, false);
    }

    public void setCachedDoubleTap(boolean value) {
        cacheBase.putBoolean(Cached_DoubleTap, value);
    }

    public void setCachedNotification(boolean value) {
        cacheBase.putBoolean(Cached_Notification, value);
    }

    public void setCachedFloating(boolean value) {
        cacheBase.putBoolean(Cached_Floating, value);
    }

    /**
     * Defaults to true; every other boolean getter here except getCachedNotification defaults to
     * false.
     */
    public boolean getCachedFloating() {
        return cacheBase.getBoolean(Cached_Floating, true);
    }

    public void setCachedFirst(int value) {
        cacheBase.putInt(Cached_First, value);
    }
    public void setCachedUnlock(boolean value) {
        cacheBase.putBoolean(Cached_UnLock, value);
    }
    public boolean getCachedUnlock() {
        boolean status = false;
        try{
            status = cacheBase.getBoolean(Cached_UnLock, false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }
    /**
     * Returns -1 when nothing has been stored.
     */
    public int getCachedFirst() {
        return cacheBase.getInt(Cached_First, -1);
    }

    public boolean getCachedOpenApp(){
        return cacheBase.getBoolean(Cached_OpenApp, false);
    }
    public void  setCachedOpenApp(boolean value){
        cacheBase.putBoolean(Cached_OpenApp, value);
    }


    public void setCachedOpenOnHome(boolean value){
        cacheBase.putBoolean(Cached_OpenOnHome, value);
    }
    public boolean getCachedOpenOnHome(){
        return cacheBase.getBoolean(Cached_OpenOnHome, false);
    }


    public boolean getCachedUnLockShake() {
            return  cacheBase.getBoolean(Cached_UnLock_Shake, false);
    }


    public void setCachedUnLockShake(boolean value){
        cacheBase.putBoolean(Cached_UnLock_Shake, value);
    }


    /**
     * Uses the CachedUnlockOffNotify key field declared at the top; a failed read yields false.
     */
    public boolean getCachedUnlockOffNotify() {
        boolean status = false;
        try {
           status = cacheBase.getBoolean(CachedUnlockOffNotify, false);
       }catch (Exception e){
           e.printStackTrace();
       }
       return status;
    }
    public void setCachedUnlockOffNotify(boolean value) {
        cacheBase.putBoolean(CachedUnlockOffNotify, value);
    }
}
