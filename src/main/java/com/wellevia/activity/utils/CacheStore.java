/*
 * Thin wrapper over one private preferences file.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in SharedPreferences.
 */
public class CacheStore {
    private static final String FILE = "activity_web_cache";

    private final SharedPreferences mPrefs;

    private CacheStore(Context context) {
        mPrefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call instead of keeping one. Every wrapper opens the same
     * file, so values put through one are read through any other.
     */
    public static CacheStore getInstance(Context context) {
        return new CacheStore(context);
    }

    /**
     * @return "" when nothing is kept under the key
     */
    public String getValue(String key) {
        return mPrefs.getString(key, "");
    }

    public void putValue(String key, String value) {
        // apply saves in the background, and later getValue calls see the value at once.
        mPrefs.edit().putString(key, value).apply();
    }
}
