/*
 * Plain holder for one signed-in user's values. Each setter stores its argument unchecked, so
 * every string stays null until it is set.
 */
package com.channel.common.tecent.utils;

/**
 * The YSDK user's login: open id, tokens and the platform, which is also the account type.
 */
public class TecentUser {
    private int mPlatform;
    private String mPayKey;
    private String mOpenId;
    private String mPf;
    private String mPfKey;
    private String mUserKey;
    private boolean mTestMode;

    /**
     * This is the only writer of the value that getAcctType reads back.
     */
    public void setPlatform(int platform) {
        mPlatform = platform;
    }

    /**
     * There is no field of its own behind this getter: it returns whatever setPlatform stored
     * last, and 0 before any call.
     */
    public int getAcctType() {
        return mPlatform;
    }

    public String getPayKey() {
        return mPayKey;
    }

    public void setPayKey(String payKey) {
        mPayKey = payKey;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getPf() {
        return mPf;
    }

    public void setPf(String pf) {
        mPf = pf;
    }

    public String getPfKey() {
        return mPfKey;
    }

    public void setPfKey(String pfKey) {
        mPfKey = pfKey;
    }

    public String getUserKey() {
        return mUserKey;
    }

    public void setUserKey(String userKey) {
        mUserKey = userKey;
    }

    /**
     * This is false until setTestMode(true) is called, because boolean fields start false.
     */
    public boolean isTestMode() {
        return mTestMode;
    }

    public void setTestMode(boolean testMode) {
        mTestMode = testMode;
    }
}
