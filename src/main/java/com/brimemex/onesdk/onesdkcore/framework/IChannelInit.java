/*
 * Listener the game passes to init, told once the channel's init succeeds.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Tells the game how the channel's init ended.
 */
public interface IChannelInit {
    void onChannelInitSucceed();
}
