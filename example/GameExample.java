/*
 * Runs the game's side of a full session under Robolectric and prints every answer and callback.
 * It starts the local OneSDK server, registers OneSDKChannel through the OneSDKManagerAPI
 * singleton with a single Game object as every listener, and then drives the channel through init,
 * login, pay, enter server, commonCallFunction and logout. After that it exercises the Dfga
 * reporter, WebResponseCache, ActivityContextManager and DeviceState. The order of calls matters:
 * register comes before getOneSDKAPI, init before login and pay because init sets the server
 * address, and settle follows each step that answers from a background thread.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.server.OneSDKServer;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.dfga.IDfgaInterface;
import com.wellevia.activity.manager.ActivityContextManager;
import com.wellevia.activity.models.WebCacheEntry;
import com.wellevia.activity.support.DeviceState;
import com.wellevia.activity.support.WebResponseCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

/**
 * Plays the game's part against the OneSDK server and YSDK stand-ins, printing what each step
 * returns or calls back. Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** The game's listeners: each prints what it hears. */
    static class Game implements IChannelInit, IChannelLogin, IChannelLogout, IChannelPay, IOneSDKListener, IDfgaInterface {
        /**
         * One Game instance serves as the init, login, logout, pay, commonCallFunction and
         * reporter listener, so every callback from any step prints through the same print method.
         */
        public void onChannelInitSucceed() { print("init succeeded"); }
        public void onOneSDKLoginSucceed() { print("OneSDK login succeeded"); }
        public void onOneSDKLoginFail(int code, String msg) { print("OneSDK login failed: " + code + " " + msg); }
        public void onCommonChannelLoginSucceed() { print("YSDK login succeeded"); }
        public void onCommonChannelLoginFail(int code, String msg) { print("YSDK login failed: " + code + " " + msg); }
        public void onChannelLogoutSucceed() { print("logged out"); }
        public void onCommonChannelPaySucceed() { print("paid"); }
        public void onCommonChannelPayFail(int code, String msg) { print("pay failed: " + code + " " + msg); }
        public void onCommonChannelPayCancelled() { print("pay cancelled"); }
        public void onCommonChannelPayUnknow(String msg) { print("pay unknown: " + msg); }
        public void onOneSDKListenerCallBack(int code, String msg) { print("commonCallFunction answered: " + code + " " + msg); }
        public void initAppInfo(Context context, String version) { print("reporter initAppInfo " + version); }
        public void uploadEvent(String key, HashMap value) { print("reporter event " + key + " " + value); }
    }

    /**
     * The "[game]" prefix separates these lines from the SDK's own log output in the test console.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    /** Lets the background requests finish and runs what they post back to the UI thread. */
    static void settle() throws InterruptedException {
        // Forty rounds of a 25 ms sleep give background requests about one second in total. After
        // each sleep, idle() runs what is queued on the main looper, such as loginOneSDK's
        // runOnUiThread answer and ConsumePayTask's onPostExecute, so the callbacks print before
        // the next step starts.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void play() throws Exception {
        // The server starts before anything else and is stopped in the finally block, so a failing
        // step still shuts it down.
        OneSDKServer server = OneSDKServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Game game = new Game();
            // register attaches the Activity and the login and logout listeners before it stores
            // the channel, and the game is passed as both listeners.
            OneSDKManagerAPI.INSTANCE.register(activity, new OneSDKChannel(), game, game);
            // getOneSDKAPI returns the instance registered on the previous line, cast back to its
            // concrete type.
            OneSDKChannel channel = (OneSDKChannel) OneSDKManagerAPI.INSTANCE.getOneSDKAPI();

            // init reads the settings and sets OneSDKHttp's server address, which the login and
            // pay requests below depend on.
            channel.init(game);
            // Login answers from a background thread, so settle() is needed before the result
            // prints.
            channel.onesdkLogin();
            settle();
            print("pay 6.00 for 60 coins, balance 0");
            // The price is in hundredths, so 600 is 6.00. pay mints the OneSDK order id through
            // onPayInit before the channel's pay runs.
            channel.pay(new OneSDKOrderParams(600, "coins_60", "role_1", "Hero", "1", "Server 1", "order-ext"), "order-ext", game);
            settle();
            channel.enterServer(new OneSDKUserInfo("role_1", "Hero", "1", "Server 1", 0, 1), new IOneSDKAPICallback.ICompleteCallback() {
                @Override
                public void onComplete() { print("enter server reported"); }
            });
            // A null OneSDKParam is passed here, and the game is the only listener.
            channel.commonCallFunction("canAutoLogin", null, game);
            settle();
            // No listener is passed, so the varargs array is empty. The effect is read back from
            // ImmersiveIconApi on the next line.
            channel.commonCallFunction(OneSDKChannel.KEY_BRIDGE, new OneSDKParam("openUserCenter"));
            print("bridgeMethod handed YSDK: " + ImmersiveIconApi.getInstance().feature);
            // logout clears the base's OneSDK login flag before the channel's own logout runs.
            channel.logout();

            DfgaManager.getInstance().init(game);
            DfgaManager.getInstance().initAppInfo(activity, "1.0");
            DfgaManager.getInstance().reportActWebShowUrl("https://example.com/act", "1");
            String url = "https://example.com/act?id=1";
            // The cache entry expires 60000 ms after now, so it is still live for both canProceed
            // calls below.
            WebResponseCache.getInstance().saveCache(activity, new WebCacheEntry(url, true, System.currentTimeMillis() + 60000));
            // Both calls use the same URL and differ only in the header map, so any difference in
            // the printed results comes from the kgDisable header.
            print("canProceed with kgDisable=1: " + WebResponseCache.getInstance().canProceed(activity, url, Collections.singletonMap("kgDisable", "1")));
            print("canProceed without the header: " + WebResponseCache.getInstance().canProceed(activity, url, new HashMap<String, String>()));
            ActivityContextManager.getInstance().setContext(activity);
            // markStartTime runs before getStartTimeToken is read on the next line.
            DeviceState.markStartTime();
            print("orientation flag: " + DeviceState.getOrientationFlag() + ", start-time token: " + DeviceState.getStartTimeToken());
            settle();
        } finally {
            server.stop();
        }
    }
}
