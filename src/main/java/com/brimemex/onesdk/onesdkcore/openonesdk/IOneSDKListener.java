/*
 * Answers commonCallFunction with a code and message.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * The game's listener for commonCallFunction.
 */
public interface IOneSDKListener {
    void onOneSDKListenerCallBack(int code, String msg);
}
