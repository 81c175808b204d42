/*
 * Carries the NetMode that init uses to choose the server-address setting. It can only be built
 * through Builder, whose localeMode call is accepted for chaining and has no effect, because the
 * built config keeps only the NetMode.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

/**
 * The channel's development environment: which OneSDK server it talks to.
 */
public class OneSDKDevConfig {
    private final DownloadParams.NetMode mNetMode;

    private OneSDKDevConfig(DownloadParams.NetMode netMode) {
        mNetMode = netMode;
    }

    public DownloadParams.NetMode getNetMode() {
        return mNetMode;
    }

    public static class Builder {
        private final DownloadParams.NetMode mNetMode;

        public Builder(DownloadParams.NetMode netMode) {
            mNetMode = netMode;
        }

        /**
         * MAINLAND is the only locale, so there is nothing to keep.
         */
        public Builder localeMode(OneSDKLocalConfig.LocaleMode localeMode) {
            // The argument is ignored and the same builder is returned, so calls can still be
            // chained.
            return this;
        }

        public OneSDKDevConfig build() {
            return new OneSDKDevConfig(mNetMode);
        }
    }
}
