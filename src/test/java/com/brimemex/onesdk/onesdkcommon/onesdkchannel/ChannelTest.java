/*
 * Checks the channel's side features against the YSDK test API: bridge calls and the supported
 * function names, anti-addiction notices and the dialog or popup each kind shows, role reports,
 * lifecycle forwarding, the identity values sent to the server, YSDK's own user notices, and
 * float-view calls. Private state is read by reflection. Channel behaviour that reaches neither
 * the server nor a listener is checked through log lines under the OneSDKChannel tag via
 * ShadowLog.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.brimemex.onesdk.R;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Vector;

public class ChannelTest extends ChannelTestBase {

    /**
     * The content carries the type, so type 2 gives "content 2" and a dialog's message shows which
     * notice produced it.
     */
    private static AntiAddictRet notice(int ret, int type, int modal) {
        AntiAddictRet notice = new AntiAddictRet();
        notice.ret = ret;
        notice.type = type;
        notice.modal = modal;
        notice.content = "content " + type;
        notice.url = "https://example.com/rules";
        return notice;
    }

    /**
     * Matches by substring within the OneSDKChannel tag only, so part of a message is enough.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSDKChannel")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bridgeAndCertification() {
        // Only this call passes a non-empty string. The int, empty and null params that follow are
        // expected to leave "openForum" in place.
        channel.commonCallFunction(OneSDKChannel.KEY_BRIDGE, new OneSDKParam("openForum"));
        channel.commonCallFunction(OneSDKChannel.KEY_BRIDGE, new OneSDKParam(42));
        channel.commonCallFunction(OneSDKChannel.KEY_BRIDGE, new OneSDKParam(""));
        channel.commonCallFunction(OneSDKChannel.KEY_BRIDGE, null);
        assertEquals("openForum", ImmersiveIconApi.getInstance().feature);

        // This function is expected to show a toast containing the text below rather than return
        // an intent.
        channel.commonCallFunction(OneSDKChannel.FUN_GET_CERTIFICATIOPN_INTENT, null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("实名认证"));

        for (String name : new String[]{"canAutoLogin", "bridgeMethod", "msdk_loginQQ", "msdk_loginWX", "funGetCertificationIntent"}) {
            assertTrue(name, channel.commonIsSupportFunction(name));
        }
        // Names outside the supported set, including the empty name, report false.
        assertFalse(channel.commonIsSupportFunction("msdk_loginPhone"));
        assertFalse(channel.commonIsSupportFunction(""));
    }

    @Test
    public void antiAddictionNotices() throws Exception {
        // mAntiAddictRet is private, so it is read by reflection.
        Field kept = OneSDKChannel.class.getDeclaredField("mAntiAddictRet");
        kept.setAccessible(true);
        // A login-limit notice with ret 1 is expected to be ignored, leaving the field null. One
        // with ret 0 is kept as the very same object.
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(1, 1, 0));
        assertNull(kept.get(channel));
        AntiAddictRet loginLimit = notice(0, 1, 0);
        YSDKApi.antiAddictListener.onLoginLimitNotify(loginLimit);
        assertSame(loginLimit, kept.get(channel));

        // A time-limit notice with a nonzero ret is expected to show nothing and leave
        // antiAddictExecuted null.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(1, 2, 0));
        assertNull(YSDKApi.antiAddictExecuted);

        // Type 1 with modal 0 gives a cancelable dialog showing the content and is marked
        // executed. The login notice kept earlier is expected to be cleared.
        AntiAddictRet reminder = notice(0, 1, 0);
        YSDKApi.antiAddictListener.onTimeLimitNotify(reminder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("content 1", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        assertSame(reminder, YSDKApi.antiAddictExecuted);
        assertNull(kept.get(channel));

        // Type 2 gives a dialog that cannot be cancelled. Its positive button is expected to
        // finish the activity once the main looper runs the posted work.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(0, 2, 0));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("content 2", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // After a login, type 3 with modal 1 opens a popup. Closing it is expected to clear the
        // YSDK login record.
        login();
        AntiAddictRet page = notice(0, 3, 1);
        YSDKApi.antiAddictListener.onTimeLimitNotify(page);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertSame(page, YSDKApi.antiAddictExecuted);
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        assertNull(YSDKApi.record);
    }

    @Test
    public void roleReportsComplete() {
        // heard is cleared so that only the four role reports count, each expected to answer
        // "complete".
        heard.clear();
        OneSDKUserInfo role = new OneSDKUserInfo("role_1", "Hero", "1", "Server 1", 0, 1);
        channel.createRole(role, this);
        // Only enterServer is expected to start the anti-addiction game timer; createRole does
        // not.
        assertFalse(YSDKApi.antiAddictGameStarted);
        channel.enterServer(role, this);
        assertTrue(YSDKApi.antiAddictGameStarted);
        channel.levelUp(role, this);
        channel.exitServer(role, this);
        assertEquals(Collections.nCopies(4, "complete"), heard);
    }

    @Test
    public void lifecycle() {
        // Each YSDKIconSwitch value is checked after its own onCreate: "false" leaves notch
        // support unset and "true" sets it.
        channel.getInitConfig().put("YSDKIconSwitch", new Param("false"));
        channel.onCreate(null, this);
        assertNull(YSDKApi.notchSupport);
        channel.getInitConfig().put("YSDKIconSwitch", new Param("true"));
        channel.onCreate(null, this);
        assertTrue(YSDKApi.notchSupport);

        // The request code is expected to be passed on to YSDK unchanged.
        channel.onActivityResult(7, 0, new Intent(), this);
        assertEquals(Integer.valueOf(7), YSDKApi.activityResultRequestCode);

        channel.onStart(this);
        channel.onRestart(this);
        channel.onResume(this);
        channel.onPause(this);
        channel.onStop(this);
        channel.onSaveInstanceState(new Bundle(), this);
        channel.onRestoreInstanceState(new Bundle(), this);
        channel.onRequestPermissionsResult(1, new String[0], new int[0], this);
        channel.onNewIntent(new Intent(), this);
        channel.onConfigurationChanged(new Configuration(), this);
        channel.onDestroy(this);
        channel.onRelease(this);
        // subList starts at 1 to skip the "init" from setup. The fifteen calls, onCreate twice and
        // then onActivityResult through onRelease, each answer "complete".
        assertEquals(Collections.nCopies(15, "complete"), heard.subList(1, heard.size()));
    }

    @Test
    public void identityIsCarriedByLoginAndDeduction() throws Exception {
        // Id 57 is expected to reach the login request, along with scheme version "2" for login
        // and "3" for consume.
        assertEquals("msdk", channel.getChannelName());
        assertEquals("4.7.3", channel.getChannelVersion());
        assertEquals(57, channel.getChannelId());
        assertEquals(57, channel.getMainChannelId());
        login();
        assertEquals(57, server.lastRequests.get("/login").getInt("channelId"));
        assertEquals("2", server.lastRequests.get("/login").getString("loginSchemeVersion"));
        // With no balance set the pay fails, but the consume request is still sent, so its body
        // can be checked.
        channel.pay(order(600), "ext", this);
        await("payFail");
        assertEquals("3", server.lastRequests.get("/consume").getString("paySchemeVersion"));
    }

    @Test
    public void ysdkOwnNoticesAreLogged() {
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3301;
        // For these YSDK notices only the log is checked.
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        assertTrue(logged("need login"));

        UserRelationRet relation = new UserRelationRet();
        relation.persons = new Vector<>();
        PersonInfo person = new PersonInfo();
        person.nickName = "Nick";
        relation.persons.add(person);
        YSDKApi.userListener.OnRelationNotify(relation);
        assertTrue(logged("nick_name: Nick"));

        // The crash report's extra message is expected to end with the channel version.
        assertTrue(YSDKApi.buglyListener.OnCrashExtMessageNotify().endsWith("onechannelversion: 4.7.3"));
    }

    @Test
    public void floatViewReachesTheChannel() {
        // The three float-view calls are expected to reach the channel's Impl methods, which are
        // seen only in the log.
        channel.showFloatView();
        channel.dismissFloatView();
        channel.destroyFloatView();
        assertTrue(logged("showFloatViewImpl"));
        assertTrue(logged("dismissFloatViewImpl"));
        assertTrue(logged("destroyFloatViewImpl"));
    }
}
