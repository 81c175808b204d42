/*
 * Loads onesdk_channel.properties from the app's assets and wraps each value in a Param, keyed by
 * the property name. OneSDKChannelBase.getInitConfig calls read once and caches the map. init then
 * looks up the key named after the dev config's NetMode, such as MAINLAND_ONLINE, to get the
 * server address.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Reads the channel's settings file from the app's assets.
 */
public class OneSDKChannelConfigReader implements ConfigReader {
    private static final String TAG = "OneSDKChannelConfigReader";
    private static final String CONFIG_FILE = "onesdk_channel.properties";

    private final Activity mActivity;

    public OneSDKChannelConfigReader(Activity activity) {
        mActivity = activity;
    }

    @Override
    public HashMap<String, Param> read() {
        HashMap<String, Param> config = new HashMap<>();
        Properties properties = new Properties();
        // If the file is missing or unreadable, the error is logged and an empty map is returned,
        // not an exception.
        try (InputStream in = mActivity.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            LogUtil.e(TAG, "read " + CONFIG_FILE + ": " + e);
        }
        // Every value is kept as a string, and conversion happens later through Param's getters.
        for (String key : properties.stringPropertyNames()) {
            config.put(key, new Param(properties.getProperty(key)));
        }
        return config;
    }
}
