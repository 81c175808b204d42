/*
 * Posts an event name and its fields as JSON to the OneSDK server's /event path, on a new thread
 * per event. The JSON body is built on the caller's thread, and only the POST runs in the
 * background. Errors at either stage are logged and swallowed.
 */
package com.brimemex.onesdk.analytics;

import com.brimemex.onesdk.onesdkcore.net.OneSDKHttp;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the channel's events to the OneSDK server's event endpoint, off the UI thread.
 */
public class InnerAnalyticsAPI {
    private static final String TAG = "InnerAnalyticsAPI";
    private static final InnerAnalyticsAPI INSTANCE = new InnerAnalyticsAPI();

    public static InnerAnalyticsAPI getInstance() {
        return INSTANCE;
    }

    /**
     * A failure is logged, never thrown.
     */
    public void logEvent(final String eventName, Map<String, String> fields) {
        // The body is built before any thread starts, so a JSON error returns early and no request
        // is made.
        final JSONObject body = new JSONObject();
        try {
            body.put("event", eventName).put("fields", new JSONObject(fields));
        } catch (Exception e) {
            LogUtil.e(TAG, "logEvent " + eventName + ": " + e);
            return;
        }
        // Each call starts its own thread, so events are not sent in any guaranteed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server's answer is discarded, and only a thrown error is noticed.
                    OneSDKHttp.post("/event", body);
                } catch (Exception e) {
                    LogUtil.e(TAG, "logEvent " + eventName + ": " + e);
                }
            }
        }).start();
    }
}
