/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with typed reads that fall
 * back to fixed defaults and writes that commit at once. getInstance builds the instance lazily
 * and builds it again while its preferences are still null. That can happen because the
 * constructor swallows exceptions and leaves both fields unset. Every read and write goes through
 * the single preferences and editor pair opened in the constructor, so those methods need
 * construction to have succeeded.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheBase {
    private static  CacheBase instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private final String prefName = "BatteryNotification";

    /**
     * Synchronized so concurrent first calls share one instance. If the earlier construction
     * failed, preferences is null, and the second check retries construction so a later call can
     * recover instead of returning a wrapper with no backing file.
     */
    public static synchronized CacheBase getInstance() {

        if (instance == null) {
            instance = new CacheBase();
        }
        try{
            if (instance.getSharedPreferences() == null) {
                instance = new CacheBase();
            }
        }catch (Exception e){e.printStackTrace();}
        return instance;
    }

    /**
     * Any exception while opening the file is printed and swallowed, leaving preferences and
     * editor null; the read and write methods need both fields set.
     */
    public CacheBase(){
        try {
            preferences = MyApplication.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public boolean contains(String name) {
        return preferences.contains(name);
    }

    public String getString(String name) {
        return preferences.getString(name, null);
    }

    /**
     * A missing key yields -1, so a stored -1 looks the same as absence; use contains to tell them
     * apart.
     */
    public int getInt(String name) {
        return preferences.getInt(name, -1);
    }

    public int getInt(String name, int defValue) {
        return preferences.getInt(name, defValue);
    }

    public long getLong(String name) {
        return preferences.getLong(name, -1);
    }

    /**
     * The int default is widened to long before the lookup.
     */
    public long getLong(String name, int defValue) {
        return preferences.getLong(name, defValue);
    }

    /**
     * commit writes to disk synchronously on the calling thread; its success flag is not checked
     * here.
     */
    public void clear(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    public String getString(String name, String defaultValue) {
        return preferences.getString(name, defaultValue);
    }

    public boolean getBoolean(String name) {
        return preferences.getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return preferences.getBoolean(name, defaultValue);
    }

    /**
     * A null name makes this a no-op; otherwise the change is committed before returning.
     */
    public void putString(String name, String value) {
        if (name != null) {
            if (value == null) {
                editor.remove(name);
            }
            editor.putString(name, value);
            editor.commit();
        }
    }

    public void putInt(String name, int value) {
        if (name != null) {
            editor.putInt(name, value);
            editor.commit();
        }
    }

    public void putLong(String name, long value) {
        if (name != null) {
            editor.putLong(name, value);
            editor.commit();
        }
    }

    public void putBoolean(String name, boolean value) {
        if (name != null) {
            editor.putBoolean(name, value);
            editor.commit();
        }
    }
}
