/*
 * Base for the channel tests. Each test gets a reset YSDKApi, a started server, a set-up Activity,
 * and a channel registered with OneSDKManagerAPI and then inited, with the test class itself
 * acting as every listener. Callbacks append short strings such as "oneOk" or "payFail 2 msg" to
 * heard, and tests either assert on that list or wait on it with await. login drives a full
 * sign-in before pay and role tests, and the server is stopped after every test.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.server.OneSDKServer;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the game: starts the OneSDK server stand-in, registers a new channel and inits it. What
 * the game's listeners hear is kept in {@link #heard}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase implements IChannelInit, IChannelLogin, IChannelLogout, IChannelPay, IOneSDKListener, IOneSDKAPICallback.ICompleteCallback {
    /**
     * A copy-on-write list, so await can iterate it while callbacks from other threads add to it
     * without a ConcurrentModificationException.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    OneSDKServer server;
    Activity activity;
    OneSDKChannel channel;

    @Before
    public void startGame() throws Exception {
        // YSDKApi holds static listeners, records and flags, so it is reset before a new channel
        // registers its listeners.
        YSDKApi.reset();
        server = OneSDKServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        register();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void register() {
        channel = new OneSDKChannel();
        // Registering comes before init. Init is expected to add "init" to heard, as LoginTest
        // checks. Calling register again builds a new channel over the same activity.
        OneSDKManagerAPI.INSTANCE.register(activity, channel, this, this);
        channel.init(this);
    }

    static OneSDKOrderParams order(int price) {
        return new OneSDKOrderParams(price, "coins", "role_1", "Hero", "1", "Server 1", "ext");
    }

    /** Logs in through the UI and waits for the OneSDK login; heard is then cleared. */
    void login() {
        channel.onesdkLogin();
        await("oneOk");
        heard.clear();
    }

    /** Runs the UI thread until a listener hears something that starts with what. */
    void await(String what) {
        // Up to 500 rounds with a 10 ms sleep, so about five seconds plus idle time, before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs work posted to the main thread, such as dialogs and callbacks. The sleep
            // lets background requests make progress.
            shadowOf(Looper.getMainLooper()).idle();
            for (String s : heard) {
                // Matching is by prefix, so await("payFail") accepts any failure code, while
                // await("payFail 2") requires that code.
                if (s.startsWith(what)) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("never heard " + what + ", heard " + heard);
    }

    public void onChannelInitSucceed() { heard.add("init"); }
    public void onOneSDKLoginSucceed() { heard.add("oneOk"); }
    public void onOneSDKLoginFail(int code, String msg) { heard.add("oneFail " + code); }
    public void onCommonChannelLoginSucceed() { heard.add("chanOk"); }
    public void onCommonChannelLoginFail(int code, String msg) { heard.add("chanFail " + code + " " + msg); }
    public void onChannelLogoutSucceed() { heard.add("logout"); }
    public void onCommonChannelPaySucceed() { heard.add("paid"); }
    public void onCommonChannelPayFail(int code, String msg) { heard.add("payFail " + code + " " + msg); }
    public void onCommonChannelPayCancelled() { heard.add("payCancel"); }
    public void onCommonChannelPayUnknow(String msg) { heard.add("payUnknown " + msg); }
    public void onOneSDKListenerCallBack(int code, String msg) { heard.add("listener " + code + " " + msg); }
    public void onComplete() { heard.add("complete"); }
}
