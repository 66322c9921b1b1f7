/*
 * Single store over the private cs_master SharedPreferences file. getInstance creates it once, and
 * later calls return the same object whatever context they pass. instance() lets code without a
 * context reach the store, but it returns null before the first getInstance.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聚合SDK的本地存储
 */
public class AppPreference {
    private static AppPreference instance;
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        // Uses the application context, so the store does not hold on to the activity that created
        // it.
        preferences = context.getApplicationContext().getSharedPreferences("cs_master", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized AppPreference getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreference(context);
        }
        return instance;
    }

    /**
     * 已由 getInstance(Context) 创建的实例, 之前为 null
     */
    public static AppPreference instance() {
        return instance;
    }

    public void setUserName(String userName) {
        putString("user_name", userName);
    }

    public String getUserName() {
        // Returns "" when no user name has been saved.
        return getString("user_name", "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after this sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
