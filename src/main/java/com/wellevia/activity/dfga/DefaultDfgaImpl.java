/*
 * Fallback reporter that only logs each call, so reporting works even when the game supplies
 * nothing.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

/**
 * The reporter DfgaManager uses when the game hands in none: it writes each call to the log.
 */
public class DefaultDfgaImpl implements IDfgaInterface {
    @Override
    public void initAppInfo(Context context, String version) {
        Logger.d("DefaultDfgaImpl initAppInfo version = " + version);
    }

    @Override
    public void uploadEvent(String key, HashMap value) {
        // Concatenation prints a null key or map as "null" rather than throwing.
        Logger.d("DefaultDfgaImpl uploadEvent " + key + " = " + value);
    }
}
