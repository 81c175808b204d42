/*
 * Only holds the callback interface used when an activity page is shown by type.
 */
package com.wellevia.activity;

public class ActivitySDK {
    /**
     * Hears whether the activity page was shown.
     */
    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int errorCode, String msg);
    }
}
