/*
 * Covers how the channel signs users in: init setting up the YSDK listeners, login through the UI,
 * YSDK login notices with each flag, platform logins, auto login from a saved record, and logout.
 * The switch-account flag, read through OneSDKChannel.isSwitchAccount, decides whether auto login
 * is refused, so most tests check it next to what heard received. YSDKApi fields such as loginFlag
 * and record steer what the YSDK calls return.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brimemex.onesdk.onesdkcore.param.Param;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class LoginTest extends ChannelTestBase {

    /**
     * A QQ login result for open id qq_user. The server accepts a non-empty token and refuses an
     * empty one, as loginNotifyRefusedByServerSetsSwitchAccount shows.
     */
    private static UserLoginRet signedIn(String token) {
        UserLoginRet ret = new UserLoginRet();
        ret.open_id = "qq_user";
        ret.access_token = token;
        ret.platform = ePlatform.QQ.val();
        return ret;
    }

    /**
     * The message is "m" plus the flag, so flag 3100 gives "m3100" and heard shows both.
     */
    private static UserLoginRet flag(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.msg = "m" + flag;
        return ret;
    }

    /** Hands the game's login listener to the channel through a login that YSDK fails. */
    private void listen() {
        // A nonzero loginFlag makes this login fail before OneSDK is reached. The flag is reset
        // and heard cleared so the test sees only its own notices.
        YSDKApi.loginFlag = 1;
        channel.onesdkLogin();
        YSDKApi.loginFlag = 0;
        heard.clear();
    }

    @Test
    public void initReadsSettingsAndSetsUpYsdk() {
        assertEquals(Collections.singletonList("init"), heard);
        // The rate setting is expected to be 10, which the coin amounts in PayTest rest on.
        assertEquals(10, channel.getInitConfig().get("rate").getIntValue());
        assertNotNull(YSDKApi.userListener);
        // One object serves as both the user listener and the anti-addiction listener.
        assertSame(YSDKApi.userListener, YSDKApi.antiAddictListener);
        assertNotNull(YSDKApi.buglyListener);
    }

    @Test
    public void uiLoginReachesOneSDKAndClearsSwitchAccount() {
        // Switch-account is set first, to show that a successful login clears it.
        OneSDKChannel.saveSwitchAccountStatus(activity, true);
        heard.clear();
        channel.onesdkLogin();
        await("oneOk");
        // The channel success comes before the OneSDK success, and the login request carries the
        // open id as channelUid.
        assertEquals(Arrays.asList("chanOk", "oneOk"), heard);
        assertFalse(OneSDKChannel.isSwitchAccount(activity));
        assertEquals("qq_user", server.lastRequests.get("/login").optString("channelUid"));
    }

    @Test
    public void uiLoginFailures() {
        // Flag 1002 is expected to report channel failure 1 right away, so no await is needed.
        YSDKApi.loginFlag = 1002;
        channel.onesdkLogin();
        assertTrue(heard.contains("chanFail 1 login failed"));

        YSDKApi.loginFlag = 0;
        // With the server stopped, the OneSDK login fails with -1 and switch-account is set, which
        // makes a later auto login refuse.
        server.stop();
        channel.onesdkLogin();
        await("oneFail -1");
        assertTrue(OneSDKChannel.isSwitchAccount(activity));
    }

    @Test
    public void loginNotifySuccessLogsInToOneSDKOnce() throws Exception {
        listen();
        YSDKApi.userListener.OnLoginNotify(signedIn("token"));
        await("oneOk");
        // A second notice with the same token is expected to give only another chanOk. The sleep
        // and idle leave time for a second OneSDK login to show up, and none does.
        YSDKApi.userListener.OnLoginNotify(signedIn("token"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("chanOk", "oneOk", "chanOk"), heard);
    }

    @Test
    public void loginNotifyRefusedByServerSetsSwitchAccount() {
        listen();
        // The server refuses the empty token, which is reported as oneFail 1 and sets
        // switch-account.
        YSDKApi.userListener.OnLoginNotify(signedIn(""));
        await("oneFail 1");
        assertTrue(OneSDKChannel.isSwitchAccount(activity));
    }

    @Test
    public void loginNotifyFailureFlags() {
        listen();
        // A saved record is placed first to show that flag 3100 clears it. This flag leaves
        // switch-account unset.
        YSDKApi.record = signedIn("t");
        YSDKApi.userListener.OnLoginNotify(flag(3100));
        assertTrue(heard.contains("chanFail 3100 m3100"));
        assertNull(YSDKApi.record);
        assertFalse(OneSDKChannel.isSwitchAccount(activity));

        YSDKApi.userListener.OnLoginNotify(flag(2001));
        // Flag 2001 is expected to show a toast containing this text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("微信"));

        // Flag 3101 opens a dialog that cannot be cancelled and that its positive button closes.
        YSDKApi.userListener.OnLoginNotify(flag(3101));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        YSDKApi.record = signedIn("t");
        heard.clear();
        // Flag 3103 clears the record, and 3105 reports a logout and nothing else.
        YSDKApi.userListener.OnLoginNotify(flag(3103));
        assertNull(YSDKApi.record);
        YSDKApi.userListener.OnLoginNotify(flag(3105));
        assertEquals(Collections.singletonList("logout"), heard);

        // An unknown flag passes its flag and message on and sets switch-account. A null result
        // reports -1 with "ret null".
        YSDKApi.userListener.OnLoginNotify(flag(9999));
        assertTrue(heard.contains("chanFail 9999 m9999"));
        assertTrue(OneSDKChannel.isSwitchAccount(activity));

        YSDKApi.userListener.OnLoginNotify(null);
        assertTrue(heard.contains("chanFail -1 ret null"));
    }

    @Test
    public void platformLoginSignsInOnThatPlatform() {
        // A WX login goes through without the UI step, and the login request's loginType is the WX
        // platform value.
        channel.commonCallFunction("msdk_loginWX", null);
        await("oneOk");
        assertEquals(Arrays.asList("init", "chanOk", "oneOk"), heard);
        assertEquals(ePlatform.WX.val(), server.lastRequests.get("/login").optInt("loginType"));
    }

    @Test
    public void autoLoginWithRecordSkipsLoginUi() {
        // With a saved record and no switch-account, auto login goes straight to the OneSDK login
        // with no chanOk.
        YSDKApi.record = signedIn("token");
        channel.commonCallFunction("canAutoLogin", null, this);
        await("oneOk");
        assertEquals(Arrays.asList("init", "oneOk"), heard);
    }

    @Test
    public void autoLoginRefusals() {
        // Each refusal reaches the game's OneSDK listener with code 0 and this message.
        String told = "listener 0 auto login fail, please manage your login logic by yourself!";
        // With no record the call is refused and switch-account is set, which makes the next call
        // refuse even though a record exists.
        channel.commonCallFunction("canAutoLogin", null, this);
        assertEquals(told, heard.get(1));
        assertTrue(OneSDKChannel.isSwitchAccount(activity));

        YSDKApi.record = signedIn("token");
        channel.commonCallFunction("canAutoLogin", null, this);
        assertEquals(told, heard.get(2));

        // Switch-account is cleared and autoLogin set to "false" before init runs again, showing
        // the setting alone refuses. The index is 4 because this init adds "init" at index 3.
        OneSDKChannel.saveSwitchAccountStatus(activity, false);
        channel.getInitConfig().put("autoLogin", new Param("false"));
        channel.init(this);
        channel.commonCallFunction("canAutoLogin", null, this);
        assertEquals(told, heard.get(4));
    }

    @Test
    public void logoutEndsSessionAndNextLoginOpensUi() {
        login();
        // Logout is expected to clear the YSDK record and set switch-account, so the next login
        // opens the UI and gives chanOk again.
        channel.logout();
        assertNull(YSDKApi.record);
        assertTrue(OneSDKChannel.isSwitchAccount(activity));
        assertEquals(Collections.singletonList("logout"), heard);
        channel.onesdkLogin();
        await("oneOk");
        assertEquals(Arrays.asList("logout", "chanOk", "oneOk"), heard);
    }

    @Test
    public void switchAccountFlagOutlivesTheChannel() {
        login();
        channel.logout();
        // A new channel over the same activity still refuses auto login, because the flag is kept
        // per activity and not in the channel.
        register();
        YSDKApi.record = signedIn("token");
        channel.commonCallFunction("canAutoLogin", null, this);
        assertTrue(heard.get(heard.size() - 1).startsWith("listener 0"));
    }
}
