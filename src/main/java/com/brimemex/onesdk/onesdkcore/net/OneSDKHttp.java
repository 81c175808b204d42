/*
 * Holds the OneSDK server address and sends a JSON POST to that address plus a path, returning the
 * parsed JSON reply. init must set the address first. Callers include loginOneSDK, ConsumePayTask
 * and InnerAnalyticsAPI, all from background threads because the call blocks on the network.
 */
package com.brimemex.onesdk.onesdkcore.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The OneSDK server: its address, set once at init from the dev config's NetMode, and the JSON
 * POST that the login, the game-coin deduction and analytics send to it. Call it off the UI thread.
 */
public class OneSDKHttp {
    /**
     * Volatile because init writes it on the UI thread while background threads read it.
     */
    private static volatile String sServerAddress;

    public static void setServerAddress(String address) {
        sServerAddress = address;
    }

    public static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // Until setServerAddress runs, the URL is "null" plus the path, which has no protocol, so
        // the URL constructor throws MalformedURLException.
        HttpURLConnection conn = (HttpURLConnection) new URL(sServerAddress + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connecting and reading each get 5 seconds, so one post can block for about 10
            // seconds.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is thrown as an IOException
            // without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. With a 4096-byte
            // buffer it never returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object makes the constructor throw JSONException to the
            // caller.
            return new JSONObject(bytes.toString("UTF-8"));
        } finally {
            // The finally block disconnects on every path, including the thrown ones above.
            conn.disconnect();
        }
    }
}
