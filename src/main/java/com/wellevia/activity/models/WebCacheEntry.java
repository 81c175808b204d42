/*
 * Immutable record of one cached page. It only holds values, and nothing here compares the expiry
 * time with the clock.
 */
package com.wellevia.activity.models;

/**
 * A web page's cache entry: its url, whether showing it is disabled, and when it expires (epoch ms).
 */
public class WebCacheEntry {
    private final String mUrl;
    private final boolean mDisable;
    private final long mExpireTime;

    public WebCacheEntry(String url, boolean disable, long expireTime) {
        mUrl = url;
        mDisable = disable;
        mExpireTime = expireTime;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean getDisable() {
        return mDisable;
    }

    public long getExpireTime() {
        return mExpireTime;
    }
}
