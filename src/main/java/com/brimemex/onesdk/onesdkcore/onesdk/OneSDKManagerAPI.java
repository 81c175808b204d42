/*
 * A single-slot registry: register attaches the game's Activity and listeners to a channel and
 * keeps it, and getOneSDKAPI returns that channel to the SDK and to ChannelFatigueApi.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;

/**
 * Where the game registers its channel, and where OneSDK finds it again.
 */
public enum OneSDKManagerAPI {
    INSTANCE;

    private OneSDKChannelBase mChannel;

    public void register(Activity activity, OneSDKChannelBase channel, IChannelLogin loginListener, IChannelLogout logoutListener) {
        // The channel is attached before it is stored, so anyone who finds it already sees its
        // Activity. Registering again replaces the earlier channel.
        channel.attach(activity, loginListener, logoutListener);
        mChannel = channel;
    }

    public OneSDKChannelBase getOneSDKAPI() {
        // Returns null until register has run.
        return mChannel;
    }
}
