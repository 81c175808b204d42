/*
 * An AsyncTask that sends the order, the coin amount and the user's credentials to /consume on a
 * background thread, then reports to ConsumeCallback on the UI thread. A thrown error becomes a
 * null result with its message kept in mError. Otherwise the server's code and msg go to
 * onConsumeSuccess whatever the code is. OneSDKHttp's address must already be set by init.
 */
package com.channel.common.tecent.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.brimemex.onesdk.onesdkcore.net.OneSDKHttp;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import org.json.JSONObject;

/**
 * Asks the OneSDK server, in the background, to deduct the order's game coins from the user's
 * balance, and answers on the UI thread.
 */
public class ConsumePayTask extends AsyncTask<Void, Void, JSONObject> {
    private static final String TAG = "ConsumePayTask";

    private final OneSDKOrderParams mOrderParams;
    private final String mOrderId;
    private final String mPaySchemeVersion;
    private final TecentUser mUser;
    private final String mCoin;
    private final ConsumeCallback mCallback;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the background
     * step finishes.
     */
    private String mError;

    /**
     * The activity argument is not kept.
     */
    public ConsumePayTask(Activity activity, OneSDKOrderParams orderParams, String orderId, String paySchemeVersion, TecentUser user, String coin, ConsumeCallback callback) {
        mOrderParams = orderParams;
        mOrderId = orderId;
        mPaySchemeVersion = paySchemeVersion;
        mUser = user;
        mCoin = coin;
        mCallback = callback;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            // The body combines the OneSDK order id, the game's order fields and the user's
            // credentials. The price is sent in hundredths, as given.
            JSONObject body = new JSONObject()
                    .put("paySchemeVersion", mPaySchemeVersion)
                    .put("orderId", mOrderId)
                    .put("productId", mOrderParams.getProductId())
                    .put("price", mOrderParams.getPrice())
                    .put("roleId", mOrderParams.getRoleId())
                    .put("serverId", mOrderParams.getServerId())
                    .put("coin", mCoin)
                    .put("openId", mUser.getOpenId())
                    .put("openKey", mUser.getUserKey())
                    .put("payToken", mUser.getPayKey())
                    .put("pf", mUser.getPf())
                    .put("pfKey", mUser.getPfKey())
                    .put("acctType", mUser.getAcctType())
                    .put("testMode", mUser.isTestMode());
            return OneSDKHttp.post("/consume", body);
        } catch (Exception e) {
            LogUtil.e(TAG, "doInBackground: " + e);
            mError = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // null comes only from the catch in doInBackground, so the failure code is always -1 with
        // the error message.
        if (result == null) {
            mCallback.onConsumeFail(-1, mError);
        } else {
            // A reply without "code" is reported as -1 through onConsumeSuccess, so callers must
            // check the code rather than rely on which method was called.
            mCallback.onConsumeSuccess(result.optInt("code", -1), result.optString("msg"));
        }
    }
}
