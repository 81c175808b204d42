/*
 * Each NetMode constant's name is used by init as a settings key.
 */
package com.brimemex.onesdk.onesdkcore.net;

public class DownloadParams {
    /**
     * Each mode names the setting that holds its OneSDK server address.
     */
    public enum NetMode {
        MAINLAND_ONLINE
    }
}
