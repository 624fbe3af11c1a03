/*
 * Keeps the app's settings in the private SharedPreferences file named PREFERENCES_NAME; the one
 * setter stores a millisecond time under PERFORMANCE_HISTORY_LAST_TIME, the key that tests read
 * back.
 */
package com.alvonia.insight.rssapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class AppSettings {

    public static final String PREFERENCES_NAME = "app_settings";
    public static final String PERFORMANCE_HISTORY_LAST_TIME = "performance_history_last_time";

    private final SharedPreferences mPreferences;

    public AppSettings(Context context){
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setPerformanceHistoryLastTime(long time){
        // apply updates the in-memory value at once and writes it to disk later.
        mPreferences.edit().putLong(PERFORMANCE_HISTORY_LAST_TIME, time).apply();
    }
}
