/*
 * Groups the callback that lifecycle steps and role reports complete.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

public interface IOneSDKAPICallback {
    /**
     * Told when a lifecycle step or a role report is done.
     */
    interface ICompleteCallback {
        void onComplete();
    }
}
