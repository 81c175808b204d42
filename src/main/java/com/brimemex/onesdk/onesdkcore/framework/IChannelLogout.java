/*
 * Stored by attach and called by logout and onesdkChannelLogoutSuccess.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The game's logout listener.
 */
public interface IChannelLogout {
    void onChannelLogoutSucceed();
}
