/*
 * Holds the channel's sign-in result for loginOneSDK, which sends all four fields in the /login
 * body as channelUid, channelToken, loginType and debugMode.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

/**
 * What a channel hands to the OneSDK login: its own user id, token and login type.
 */
public class CommonLoginParams {
    /**
     * Unset fields keep Java defaults: null strings, loginType 0 and debugMode false. These are
     * sent as they are.
     */
    private String mChannelUid;
    private String mChannelToken;
    private int mLoginType;
    private boolean mDebugMode;

    public String getChannelUid() {
        return mChannelUid;
    }

    public void setChannelUid(String channelUid) {
        mChannelUid = channelUid;
    }

    public String getChannelToken() {
        return mChannelToken;
    }

    public void setChannelToken(String channelToken) {
        mChannelToken = channelToken;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }
}
