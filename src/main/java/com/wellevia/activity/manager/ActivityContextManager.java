/*
 * Process-wide singleton holding a single Context. getContext returns null until setContext is
 * called, and each call replaces the one held before.
 */
package com.wellevia.activity.manager;

import android.content.Context;

/**
 * Holds the context the game hands in.
 */
public class ActivityContextManager {
    private static final ActivityContextManager INSTANCE = new ActivityContextManager();

    private Context mContext;

    public static ActivityContextManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
