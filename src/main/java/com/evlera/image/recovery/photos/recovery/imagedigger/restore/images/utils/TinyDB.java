/*
 * Each getInstance call builds a new wrapper, but every wrapper opens the same "TinyDB"
 * preferences through the application context, so they all share values and none holds an
 * activity.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store over the app's SharedPreferences, so values outlive the activity that
 * wrote them.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    private TinyDB(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("TinyDB", Context.MODE_PRIVATE);
    }

    public static TinyDB getInstance(Context context) {
        return new TinyDB(context);
    }

    /**
     * A key that was never written reads as 0.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk later, so a read right after a put
        // already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }
}
