/* Stand-in for YSDK (the sign-in, recharge and anti-addiction service), which can't be had here: just what OneSDKChannel uses. */
package com.tencent.ysdk.api;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * Signs in at once, keeps the login record and the listeners it is given, and answers a recharge
 * unpaid. What YSDK would send on its own (anti-addiction notices, wake-up, relation, crash
 * message) is sent only by a test's own call, through the listeners kept here; so is a sign-in
 * failure flag or another recharge answer.
 */
public final class YSDKApi {
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    public static BuglyListener buglyListener;
    public static IYsdkLoginCallback loginCallback;
    /** The login record; null once logged out. */
    public static UserLoginRet record;
    /** Set by a test: the flag the next sign-ins answer with (0 signs in). */
    public static int loginFlag;
    /** Set by a test: what a recharge answers; null answers unpaid. */
    public static PayRet payAnswer;
    /** What YSDK was last asked or told. */
    public static String rechargeValue;
    public static Boolean notchSupport;
    public static boolean antiAddictGameStarted;
    public static AntiAddictRet antiAddictExecuted;
    public static Integer activityResultRequestCode;

    private YSDKApi() {
    }

    /** Forgets everything, as a new process would. */
    public static void reset() {
        userListener = null;
        antiAddictListener = null;
        buglyListener = null;
        loginCallback = null;
        record = null;
        loginFlag = 0;
        payAnswer = null;
        rechargeValue = null;
        notchSupport = null;
        antiAddictGameStarted = false;
        antiAddictExecuted = null;
        activityResultRequestCode = null;
    }

    /**
     * The body is empty in this stub, whereas YSDK's init sets the SDK up for use.
     */
    public static void init(boolean debug) {
    }

    public static void setSensitivePermissionSwitchStatus(boolean on) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        antiAddictExecuted = ret;
    }

    public static void setNotchSupport(boolean support) {
        notchSupport = support;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultRequestCode = requestCode;
    }

    public static boolean isVisitorState() {
        return false;
    }

    /** A sign-in that a test makes fail answers here too, with ret other than 0. */
    public static void loginWithUi(YsdkLoginConfig config, IYsdkLoginCallback callback) {
        loginCallback = callback;
        callback.onYsdkLoginSuccess(signIn(ePlatform.QQ), new IYsdkLoginController() {
            @Override
            public void onGameLoginSuccess() {
            }
        });
    }

    public static void login(ePlatform platform) {
        userListener.OnLoginNotify(signIn(platform));
    }

    private static UserLoginRet signIn(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = loginFlag;
        ret.ret = loginFlag == 0 ? 0 : 1;
        ret.platform = platform.val();
        if (loginFlag == 0) {
            ret.msg = "success";
            ret.open_id = platform.name().toLowerCase() + "_user";
            ret.access_token = UUID.randomUUID().toString();
            ret.pay_token = UUID.randomUUID().toString();
            ret.pf = "desktop_m_" + platform.name().toLowerCase();
            ret.pf_key = UUID.randomUUID().toString();
            record = ret;
        } else {
            ret.msg = "login failed";
        }
        return ret;
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = -1;
            ret.msg = "not logged in";
            return;
        }
        ret.ret = record.ret;
        ret.flag = record.flag;
        ret.msg = record.msg;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.access_token = record.access_token;
        ret.pay_token = record.pay_token;
    }

    public static void logout() {
        record = null;
    }

    /**
     * YSDK opens its payment screen and answers after the user pays or leaves. This stub answers
     * at once, before returning, and ignores zoneId, isCanChange, resData and ext.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ext, PayListener listener) {
        rechargeValue = saveValue;
        PayRet ret = payAnswer;
        if (ret == null) {
            ret = new PayRet();
            ret.payState = 2;
        }
        listener.OnPayNotify(ret);
    }
}
