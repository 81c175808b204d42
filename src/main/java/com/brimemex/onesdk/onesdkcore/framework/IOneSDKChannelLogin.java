/*
 * loginOneSDK calls exactly one of these on the UI thread. On success, ext is the server's "data"
 * field.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Answers the channel's login request to the OneSDK server.
 */
public interface IOneSDKChannelLogin {
    void onOneSDKChannelLoginSucceed(String ext);

    void onOneSDKChannelLoginFailed(int code, String msg);
}
