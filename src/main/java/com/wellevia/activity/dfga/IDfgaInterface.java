/*
 * Contract for reporting app info and named events, each event carrying a map of fields.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * The game's event reporter, handed in through DfgaManager.init.
 */
public interface IDfgaInterface {
    void initAppInfo(Context context, String version);

    void uploadEvent(String key, HashMap value);
}
