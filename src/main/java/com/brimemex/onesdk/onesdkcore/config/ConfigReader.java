/*
 * Implemented per channel. OneSDKChannelBase calls read only once and caches the result.
 */
package com.brimemex.onesdk.onesdkcore.config;

import com.brimemex.onesdk.onesdkcore.param.Param;

import java.util.HashMap;

/**
 * Turns a channel's settings into the values OneSDKChannelBase keeps.
 */
public interface ConfigReader {
    HashMap<String, Param> read();
}
