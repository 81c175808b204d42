/*
 * Wraps one setting string and converts it when asked.
 */
package com.brimemex.onesdk.onesdkcore.param;

/**
 * One setting value, read as the caller needs it.
 */
public class Param {
    private final String mValue;

    public Param(String value) {
        mValue = value;
    }

    public boolean getBooleanValue() {
        // Returns true only for "true" in any case, and false for anything else, including null.
        return Boolean.parseBoolean(mValue);
    }

    public int getIntValue() {
        // A non-numeric value throws NumberFormatException.
        return Integer.parseInt(mValue);
    }

    public String getStringValue() {
        return mValue;
    }
}
