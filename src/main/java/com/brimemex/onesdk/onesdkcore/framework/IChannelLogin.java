/*
 * Login listener stored by attach and passed to onLoginImpl, covering both the channel's sign-in
 * and the OneSDK login.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The game's login listener: the channel's own sign-in, then the OneSDK login built on it.
 */
public interface IChannelLogin {
    void onOneSDKLoginSucceed();

    void onOneSDKLoginFail(int code, String msg);

    void onCommonChannelLoginSucceed();

    void onCommonChannelLoginFail(int code, String msg);
}
