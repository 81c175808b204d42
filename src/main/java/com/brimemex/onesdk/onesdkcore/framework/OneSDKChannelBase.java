/*
 * Abstract base every channel plug-in extends. The game-facing entries (init, onesdkLogin, pay,
 * logout, role reports, float view and lifecycle) each hand off to the channel's abstract Impl
 * method. The base keeps the state those entries share: the Activity and listeners from attach,
 * the cached settings, the OneSDK login flag and the current order id. attach, through
 * OneSDKManagerAPI.register, must come first, and init must come before login and pay because it
 * sets OneSDKHttp's server address. loginOneSDK is the channel's helper that posts to /login and
 * sets the login flag on success, while logout and onesdkChannelLogoutSuccess clear it.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.net.OneSDKHttp;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * What every OneSDK channel plug-in builds on. The game registers its channel through
 * OneSDKManagerAPI and reaches it through the public entries here; each entry runs the channel's
 * own Impl method.
 */
public abstract class OneSDKChannelBase {
    private static final String TAG = "OneSDKChannelBase";

    private Activity mActivity;
    private IChannelLogin mLoginListener;
    private IChannelLogout mLogoutListener;
    /**
     * Filled on first use by getInitConfig and kept for the life of the object.
     */
    private HashMap<String, Param> mInitConfig;
    /**
     * Volatile because it is written on the UI thread, in loginOneSDK's posted runnable and in
     * logout, and may be read through onesdkIsHasLogin from other threads.
     */
    private volatile boolean mOneSDKLogin;
    /**
     * Replaced at every pay call. The channel reads it through getOneSDKOrderId while its
     * onPayImpl runs.
     */
    private String mOneSDKOrderId;

    /**
     * Called at every init. The NetMode of the returned config selects which setting holds the
     * server address.
     */
    public abstract OneSDKDevConfig initOneSDKDevEnv();

    public abstract void onInitImpl(IChannelInit callback);

    public abstract void onLoginImpl(IChannelLogin callback);

    /**
     * Must return a non-null object, because pay reads its order id straight away.
     */
    public abstract BaseOrderParams onPayInit(OneSDKOrderParams orderParams);

    public abstract void onPayImpl(OneSDKOrderParams orderParams, String ext, IChannelPay callback);

    public abstract void onLogoutImpl(IChannelLogout callback);

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    protected abstract String getLoginSchemeVersion();

    protected abstract String getPaySchemeVersion();

    public abstract int getChannelId();

    public abstract int getMainChannelId();

    public abstract ConfigReader getConfigReader();

    protected abstract void showFloatViewImpl();

    protected abstract void dismissFloatViewImpl();

    protected abstract void destroyFloatViewImpl();

    public abstract void commonCallFunction(String function, OneSDKParam onesdkParam, IOneSDKListener... listeners);

    public abstract boolean commonIsSupportFunction(String function);

    /**
     * Called by OneSDKManagerAPI when the game registers this channel.
     */
    public void attach(Activity activity, IChannelLogin loginListener, IChannelLogout logoutListener) {
        mActivity = activity;
        mLoginListener = loginListener;
        mLogoutListener = logoutListener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public HashMap<String, Param> getInitConfig() {
        // The reader runs only on the first call. Later calls return the same map, so changes to
        // the settings file after that are not seen.
        if (mInitConfig == null) {
            mInitConfig = getConfigReader().read();
        }
        return mInitConfig;
    }

    // ---- The game's entries ----

    /**
     * The dev config's NetMode names the setting that holds the OneSDK server address.
     */
    public void init(IChannelInit callback) {
        // For example, NetMode MAINLAND_ONLINE looks up the key "MAINLAND_ONLINE", and that value
        // becomes the address every OneSDKHttp.post uses. The settings must hold that key before
        // onInitImpl is reached.
        OneSDKDevConfig devConfig = initOneSDKDevEnv();
        OneSDKHttp.setServerAddress(getInitConfig().get(devConfig.getNetMode().name()).getStringValue());
        onInitImpl(callback);
    }

    public void onesdkLogin() {
        // It uses the listener stored at attach rather than one from the caller.
        onLoginImpl(mLoginListener);
    }

    public void pay(OneSDKOrderParams orderParams, String ext, IChannelPay callback) {
        // The id is minted before onPayImpl, so the channel can already read it through
        // getOneSDKOrderId. A second pay replaces the id even if the first order has not ended.
        mOneSDKOrderId = onPayInit(orderParams).getOrderId();
        onPayImpl(orderParams, ext, callback);
    }

    public void logout() {
        // The flag is cleared before the channel's logout runs, so it stays false whatever the
        // channel's logout reports.
        mOneSDKLogin = false;
        onLogoutImpl(mLogoutListener);
    }

    public void createRole(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        submitCreateRoleUserinfo(userInfo, callback);
    }

    public void enterServer(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        submitEnterServerUserinfo(userInfo, callback);
    }

    public void levelUp(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        submitLevelUpUserinfo(userInfo, callback);
    }

    public void exitServer(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        submitExitServerUserinfo(userInfo, callback);
    }

    public void showFloatView() {
        showFloatViewImpl();
    }

    public void dismissFloatView() {
        dismissFloatViewImpl();
    }

    public void destroyFloatView() {
        destroyFloatViewImpl();
    }

    // ---- For the channel ----

    protected String getOneSDKOrderId() {
        return mOneSDKOrderId;
    }

    protected boolean onesdkIsHasLogin() {
        return mOneSDKLogin;
    }

    /**
     * The channel's session has ended (kick-out, expired token): the OneSDK login no longer holds.
     */
    protected void onesdkChannelLogoutSuccess() {
        // The flag is cleared before the game's listener hears about it, so a check made from
        // inside the callback already sees false.
        mOneSDKLogin = false;
        if (mLogoutListener != null) {
            mLogoutListener.onChannelLogoutSucceed();
        }
    }

    /**
     * Logs in to the OneSDK server off the UI thread and answers on the UI thread.
     */
    protected void loginOneSDK(final Activity activity, final CommonLoginParams params, final IOneSDKChannelLogin callback) {
        // Worked outcomes: a response of {"code":0,"data":"x"} calls
        // onOneSDKChannelLoginSucceed("x"). A response of {"code":5,"msg":"bad"} calls
        // onOneSDKChannelLoginFailed(5,"bad"). A response without "code" fails with -1, as does
        // any thrown error, which passes its message, or "null" when it has none.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                try {
                    JSONObject body = new JSONObject()
                            .put("channelId", getChannelId())
                            .put("loginSchemeVersion", getLoginSchemeVersion())
                            .put("channelUid", params.getChannelUid())
                            .put("channelToken", params.getChannelToken())
                            .put("loginType", params.getLoginType())
                            .put("debugMode", params.isDebugMode());
                    JSONObject result = OneSDKHttp.post("/login", body);
                    code = result.optInt("code", -1);
                    msg = code == 0 ? result.optString("data") : result.optString("msg");
                } catch (Exception e) {
                    LogUtil.e(TAG, "loginOneSDK: " + e);
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                // The values are copied into final locals so the UI-thread runnable can capture
                // them.
                final int finalCode = code;
                final String finalMsg = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalCode == 0) {
                            // The flag is set on the UI thread just before the callback, so
                            // onesdkIsHasLogin already returns true inside
                            // onOneSDKChannelLoginSucceed.
                            mOneSDKLogin = true;
                            callback.onOneSDKChannelLoginSucceed(finalMsg);
                        } else {
                            callback.onOneSDKChannelLoginFailed(finalCode, finalMsg);
                        }
                    }
                });
            }
        }).start();
    }

    // ---- Lifecycle and role reports: each tells its callback that the step is done ----

    private static void complete(IOneSDKAPICallback.ICompleteCallback callback) {
        // A null callback is skipped, so the game may pass none.
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * By default, each role report does nothing except report itself complete at once. A channel
     * overrides these to send the report.
     */
    protected void submitCreateRoleUserinfo(OneSDKUserInfo onesdkUserInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitEnterServerUserinfo(OneSDKUserInfo onesdkUserInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitLevelUpUserinfo(OneSDKUserInfo onesdkUserInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitExitServerUserinfo(OneSDKUserInfo onesdkUserInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    /**
     * The lifecycle hooks here behave the same way: they complete their callback at once unless a
     * channel overrides them.
     */
    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }
}
