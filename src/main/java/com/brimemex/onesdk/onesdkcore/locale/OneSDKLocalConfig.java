/*
 * Locale modes passed to OneSDKDevConfig.Builder.localeMode, which ignores them.
 */
package com.brimemex.onesdk.onesdkcore.locale;

public class OneSDKLocalConfig {
    public enum LocaleMode {
        MAINLAND
    }
}
