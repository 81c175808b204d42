/*
 * Holds the varargs array as passed. The getter returns that same array, not a copy.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * The objects the game hands to commonCallFunction.
 */
public class OneSDKParam {
    private final Object[] mObjects;

    public OneSDKParam(Object... objects) {
        mObjects = objects;
    }

    public Object[] getmObjects() {
        return mObjects;
    }
}
