/*
 * Adapts YSDK login, in-game-coin payment and anti-addiction notices to the OneSDK channel
 * contract that OneSDKChannelBase defines. onInitImpl sets up YSDKApi and registers one
 * YSDKCallback as the user and anti-addiction listener. A channel login, from the login UI, a
 * stored login record or a direct platform login, fills the shared mTecentUser and then logs into
 * OneSDK with that user's open id and access token. A payment first tries to deduct coins through
 * ConsumePayTask, recharges only the missing amount through YSDKApi.recharge, and after a
 * completed recharge deducts once more. Fields such as mIChannelLogin, mIChannelPay, mOrderParams
 * and mOneSDKOrderId hold the current request between these asynchronous callbacks, so each new
 * login or pay request replaces the previous one.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.channel.common.tecent.activity.ResourceUtil;
import com.channel.common.tecent.utils.ConsumeCallback;
import com.channel.common.tecent.utils.ConsumePayTask;
import com.channel.common.tecent.utils.TecentUser;
import com.brimemex.fatigue.open.ChannelFatigueApi;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonOrderParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevConfig;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter whose overrides are driven by OneSDKChannelBase; login and pay results are
 * reported back through the IChannelLogin and IChannelPay callbacks that were most recently
 * stored.
 */
public final class OneSDKChannel extends OneSDKChannelBase {
    private static final String TAG = "OneSDKChannel";

    /**
     * Function name accepted by commonCallFunction that forwards a string to
     * ImmersiveIconApi.performFeature.
     */
    public static final String KEY_BRIDGE = "bridgeMethod";
    /**
     * Function name for the stored-record auto login in commonCallFunction;
     * commonIsSupportFunction must list the same names that commonCallFunction dispatches.
     */
    private static final String KEY_AUTO_LOGIN = "canAutoLogin";
    /**
     * SharedPreferences key for the switch-account flag; true makes the auto-login path skip the
     * stored login record.
     */
    private static final String SWITCH_ACCOUNT = "switch_account";
    /**
     * Name of the private SharedPreferences file holding the switch-account flag, shared by
     * isSwitchAccount and saveSwitchAccountStatus.
     */
    private static final String FILE_YSDK_INFO = "YsdkInfo";
    /**
     * Function name that only shows a toast; no certification screen is opened.
     */
    public static final String FUN_GET_CERTIFICATIOPN_INTENT = "funGetCertificationIntent";

    //登录接口
    public static final String LOGIN_SCHEME_VERSION = "2";
    //支付接口
    public static final String PAY_SCHEME_VERSION = "3";

    /**
     * getChannelId returns this value and getMainChannelId returns MAIN_CHANNEL_ID; both are the
     * same number.
     */
    private static final int CHANNEL_ID = 57;
    private static final int MAIN_CHANNEL_ID = 57;

    /**
     * CHANNEL_NAME and CHANNEL_VERSION prefix every printOp line and the version is also added to
     * every analytics event by logDaDian.
     */
    private static final String CHANNEL_NAME = "msdk";
    private static final String CHANNEL_VERSION = "4.7.3";

    /**
     * Step labels for printOp, so a log trace reads as INIT, LOGIN, LOGIN_CHANN_SUCCESS,
     * LOGIN_ONE_SUCCESS, and so on.
     */
    interface OP_CHAN {
        String INIT = "INIT";
        String INIT_SUCCESS = "INIT_SUCCESS";
        String INIT_FAIL = "INIT_FAIL";
        String LOGIN = "LOGIN";
        String LOGIN_ONE_SUCCESS = "LOGIN_ONE_SUCCESS";
        String LOGIN_ONE_FAIL = "LOGIN_ONE_FAIL";
        String LOGIN_CHANN_SUCCESS = "LOGIN_CHANN_SUCCESS";
        String LOGIN_CHANN_FAIL = "LOGIN_CHANN_FAIL";
        String LOGIN_CHANN_CANCEL = "LOGIN_CHANN_CANCEL";
        String LOGOUT = "LOGOUT";
        String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";
        String LOGOUT_FAIL = "LOGOUT_FAIL";
        String CREATE_ROLE = "CREATE_ROLE";
        String ENTER_SERVER_ROLE = "ENTER_SERVER_ROLE";

        String PAY = "PAY";
        String PAY_INIT = "PAY_INIT";
        String PAY_SUCCESS = "PAY_SUCCESS";
        String PAY_FAIL = "PAY_FAIL";
        String PAY_CANCEL = "PAY_CANCEL";
        String PAY_UNKNOWN = "PAY_UNKNOWN";
    }

    /**
     * Created on the first saveLoginParams call and overwritten on each later one; loginOneSDK and
     * ConsumePayTask read it, so every call site runs saveLoginParams first.
     */
    private TecentUser mTecentUser = null;
    /**
     * Latest login callback from onLoginImpl; every login result path checks it for null because
     * YSDK notices can arrive before any login request.
     */
    private IChannelLogin mIChannelLogin;
    /**
     * Order of the pay request in progress, read again by OnPayNotify when a recharge completes.
     */
    private OneSDKOrderParams mOrderParams = null;
    private IChannelPay mIChannelPay;
    /**
     * Coins per price unit divided by 100, from the "rate" init config; stays 1 until onInitImpl
     * runs.
     */
    private int mRate = 1;
    private boolean mTestMode;
    private boolean mAutoLogin = true;
    private AntiAddictRet mAntiAddictRet;
    /**
     * True while an anti-addiction instruction is being shown; further instructions are dropped
     * until changeExecuteState(false) clears it.
     */
    private boolean mAntiAddictExecuteState;
    private String mMainActivity;
    private IYsdkLoginCallback mIYsdkLoginCallback;
    /**
     * Set by the commonCallFunction login paths so that onLoginImpl only stores the callback
     * instead of opening the login UI; reset only in onLogoutImpl.
     */
    private boolean isCommonCall = false;
    /**
     * Order id of the pay in progress, taken once per onPayImpl and reused for both deduction
     * passes and every analytics event of that order.
     */
    private String mOneSDKOrderId;



    /**
     * Full coin amount for a price, with no balance taken off.
     */
    private String getCoin(int price, int rate) {
        return getCoin(price, 0, rate);
    }

    /**
     * Returns price / 100 * rate - balance as a BigDecimal string. Example: price 600, rate 10,
     * balance 25 gives 6 * 10 - 25 = "35"; price 650, rate 10, balance 0 gives 6.5 * 10 = "65.0",
     * because the decimal scale of the division carries through.
     */
    private String getCoin(int price, int balance, int rate) {
        // Dividing by 100 always has an exact decimal result, so divide without a rounding mode
        // cannot throw here.
        BigDecimal amount = new BigDecimal(price).divide(new BigDecimal(100));
        BigDecimal coins = amount.multiply(new BigDecimal(rate));
        LogUtil.d(TAG, "getCoin" + coins.subtract(new BigDecimal(balance)).toString());
        return coins.subtract(new BigDecimal(balance)).toString();
    }

    /**
     * Fixes the core environment to the mainland online network mode and mainland locale for this
     * channel.
     */
    @Override
    public OneSDKDevConfig initOneSDKDevEnv() {

        return new OneSDKDevConfig.Builder(DownloadParams.NetMode.MAINLAND_ONLINE).localeMode(OneSDKLocalConfig.LocaleMode.MAINLAND).build();
    }

    /**
     * Reads the init config, configures YSDKApi and reports init success straight after the setup
     * calls, without waiting for any YSDK result.
     */
    @Override
    public void onInitImpl(IChannelInit callback) {
        LogUtil.d(TAG, "onInitImpl: ");
        printOp(OP_CHAN.INIT);

        // Config keys testMode, rate, autoLogin and MainActivity must all be present; their values
        // feed the login config, coin conversion and anti-addiction logging.
        mTestMode = getInitConfig().get("testMode").getBooleanValue();
        mRate = getInitConfig().get("rate").getIntValue();
        mAutoLogin = getInitConfig().get("autoLogin").getBooleanValue();
        mMainActivity = getInitConfig().get("MainActivity").getStringValue();
        LogUtil.d(TAG, "onInitImpl mRate:" + mRate);

        // The permission switch is set before YSDKApi.init; onLoginImpl sets it again before each
        // login.
        YSDKApi.setSensitivePermissionSwitchStatus(true);
        YSDKApi.init(false);
        // One YSDKCallback instance serves both as the user listener and the anti-addiction
        // listener, so login notices and limit notices share its handlers.
        YSDKCallback listener = new YSDKCallback();
        YSDKApi.setUserListener(listener);
        // Attaches a timestamp and the channel version to crash reports; no extra binary data is
        // supplied.
        YSDKApi.setBuglyListener(new BuglyListener() {

            @Override
            public String OnCrashExtMessageNotify() {
                LogUtil.d(TAG, "OnCrashExtMessageNotify called");
                Date curDate = new Date();
                // The hh pattern is a 12-hour clock with no AM/PM marker in this format.
                return "new Upload extra crashing message for bugly on "
                        + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(curDate) + " onechannelversion: " + getChannelVersion();
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return null;
            }
        });

        YSDKApi.setAntiAddictListener(listener);
        // Anti-addiction logging follows the testMode config value.
        YSDKApi.setAntiAddictLogEnable(mTestMode);

        callback.onChannelInitSucceed();
        printOp(OP_CHAN.INIT_SUCCESS);
    }

    /**
     * Stores the login callback for later results; the login UI is opened here only when no
     * commonCallFunction login path has taken over.
     */
    @Override
    public void onLoginImpl(IChannelLogin callback) {
        LogUtil.d(TAG, "onLoginImpl: ");
        printOp(OP_CHAN.LOGIN);

        YSDKApi.setSensitivePermissionSwitchStatus(true);
        mIChannelLogin = callback;
        if(!isCommonCall){
            startLogin();
        }
    }

    /**
     * Reuses a stored login record when its flag is 0, logging straight into OneSDK; any other
     * flag falls back to the full login UI.
     */
    private void loginMsdk() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        LogUtil.d(TAG, "loginMsdk ret = " + ret);
        if (ret.flag == 0) {
            saveLoginParams(ret);
            loginOneSDK();
        } else {
            startLogin();
        }
    }

    /**
     * Logs into OneSDK with mTecentUser, so saveLoginParams must have run first. On success the
     * switch-account flag is cleared so the next auto login may use the stored record; on failure
     * it is set so the next auto login skips that record.
     */
    private void loginOneSDK() {
        CommonLoginParams params = new CommonLoginParams();
        // The channel uid is the open id and the channel token is the access token stored as the
        // user key.
        params.setChannelUid(mTecentUser.getOpenId());
        params.setChannelToken(mTecentUser.getUserKey());
        params.setLoginType(mTecentUser.getAcctType());
        params.setDebugMode(mTestMode);
        LogUtil.d(TAG, "loginOneSDK: mTecentUser = " + mTecentUser);
        loginOneSDK(getActivity(), params, new IOneSDKChannelLogin() {
            @Override
            public void onOneSDKChannelLoginSucceed(String ext) {
                LogUtil.d(TAG, "loginOneSDK: SDKCoreFacade.getInstance().loginCommonSDK succeed: " + ext);
                saveSwitchAccountStatus(getActivity(), false);
                if (mIChannelLogin != null) {
                    mIChannelLogin.onOneSDKLoginSucceed();
                }
                printOp(OP_CHAN.LOGIN_ONE_SUCCESS);
            }

            @Override
            public void onOneSDKChannelLoginFailed(int code, String msg) {
                LogUtil.d(TAG, "loginOneSDK: SDKCoreFacade.getInstance().loginCommonSDK failed");
                LogUtil.d(TAG, "loginOneSDK: code: " + code + " msg: " + msg);
                saveSwitchAccountStatus(getActivity(), true);
                if (mIChannelLogin != null) {
                    mIChannelLogin.onOneSDKLoginFail(code, msg);
                }
                printOp(OP_CHAN.LOGIN_ONE_FAIL, msg);
            }
        });
    }

    /**
     * Builds the YSDK login UI config from init values and opens the login UI; each call replaces
     * mIYsdkLoginCallback.
     */
    private void startLogin() {
        LogUtil.d(TAG, "startLogin: ");
        YsdkLoginConfig config = new YsdkLoginConfig.Builder().
                /* 是否展示手机登录按钮 */
                        configPhoneLoginPlatform(true).
                /* 在登录页面展示的登录平台 */
                        configLoginPlatform(ePlatform.QQ, ePlatform.WX, ePlatform.Phone).
                /* 展示优惠券的Activity类名 */
                        configCouponViewShownInActivityClassName(mMainActivity).
                /* 是否自动登录 */
                        configYsdkAutoLogin(mAutoLogin).
                /* 是否跳过YSDK防沉迷 */
                        configSkipYsdkAntiAddiction(false).
                /* 是否打开防沉迷弹窗 */
                        configYsdkAntiAddictionDialog(true).
                /* 是否显示关闭按钮 */
                        configShowCloseButton(true).
                /* 是否显示登陆失败Toast*/
                        configShowLoginFailToast(true).create();

        // Handles login UI outcomes: success fills mTecentUser and continues into OneSDK login,
        // kick-out reports a channel logout, and a time-limit notice is passed to timeLimitNotify.
        mIYsdkLoginCallback = new IYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(@NonNull UserLoginRet loginRet, @NonNull IYsdkLoginController controller) {
                LogUtil.d(TAG, "onYsdkLoginSuccess: " + loginRet);

                // 通知YSDK游戏登录成功
                controller.onGameLoginSuccess();

                if (loginRet == null) {
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onCommonChannelLoginFail(-1, "ret null");
                    }
                    printOp(OP_CHAN.LOGIN_CHANN_FAIL, "ret null");
                    return;
                }
                // A nonzero ret is reported as a channel login failure even though it arrives in
                // the success callback.
                if (loginRet.ret != 0) {
                    String text = "ret=" + loginRet.ret + " msg=" + loginRet.msg;
                    LogUtil.d(TAG, "onYsdkLoginSuccess login error : " + text);
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onCommonChannelLoginFail(loginRet.ret, loginRet.msg);
                    }
                    printOp(OP_CHAN.LOGIN_CHANN_FAIL, text);
                    return;
                } else {
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onCommonChannelLoginSucceed();
                    }
                    printOp(OP_CHAN.LOGIN_CHANN_SUCCESS, loginRet.open_id);
                    // 保存登录信息
                    saveLoginParams(loginRet);
                    // Skips a second OneSDK login when the base already counts one as done, while
                    // still refreshing the stored user data above.
                    if (!onesdkIsHasLogin()) {
                        loginOneSDK();
                    }
                }
            }

            @Override
            public boolean onYsdkLoginFail(@NonNull UserLoginRet loginRet) {
                LogUtil.d(TAG, "onYsdkLoginFail: " + loginRet);
                return false;
            }

            // A kick-out logs out of YSDK first and then tells the base that the channel logged
            // out, without calling mIChannelLogin.
            @Override
            public void onYsdkLoginKickOut(@NonNull UserLoginRet loginRet) {
                LogUtil.d(TAG, "onYsdkLoginKickOut: " + loginRet);
                YSDKApi.logout();

                onesdkChannelLogoutSuccess();

            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet loginRet) {
                LogUtil.d(TAG, "onYsdkLoginUiClose: ");
            }

            // Login-limit notices from this callback are only logged; onLoginLimitNotify in
            // YSDKCallback is the path that stores them.
            @Override
            public void onAntiAddictionLoginLimit(@NonNull AntiAddictRet antiAddictRet) {
                LogUtil.d(TAG, "onAntiAddictionLoginLimit: ");
            }

            @Override
            public void onAntiAddictionTimeLimit(@NonNull AntiAddictRet antiAddictRet) {
                LogUtil.d(TAG, "onAntiAddictionTimeLimit: ");
                timeLimitNotify(antiAddictRet);
            }
        };
        // The result arrives later through mIYsdkLoginCallback, not as a return value.
        YSDKApi.loginWithUi(config, mIYsdkLoginCallback);
    }

    /**
     * @param loginRet not null
     */
    private void saveLoginParams(UserLoginRet loginRet) {
        LogUtil.d(TAG, "saveLoginParams: " + loginRet);
        // Keeps the same TecentUser object across logins and overwrites its fields, including the
        // test-mode flag, each time.
        if (mTecentUser == null) {
            mTecentUser = new TecentUser();
        }
        mTecentUser.setPlatform(loginRet.platform);
        // Pay key comes from the pay token, and user key from the access token.
        mTecentUser.setPayKey(loginRet.getPayToken());
        mTecentUser.setOpenId(loginRet.open_id);
        mTecentUser.setPf(loginRet.pf);
        mTecentUser.setPfKey(loginRet.pf_key);
        mTecentUser.setUserKey(loginRet.getAccessToken());
        mTecentUser.setTestMode(mTestMode);
    }

    /**
     * Wraps the order in CommonOrderParams for the base; no YSDK call happens at this step.
     */
    @Override
    public BaseOrderParams onPayInit(OneSDKOrderParams orderParams) {
        CommonOrderParams params = new CommonOrderParams(orderParams);

        printOp(OP_CHAN.PAY_INIT, getPayPrintInfo(orderParams));
        return params;
    }

    /**
     * Starts a pay: stores callback and order, takes a fresh OneSDK order id, and tries a full
     * coin deduction that may fall through to a recharge.
     */
    @Override
    public void onPayImpl(OneSDKOrderParams orderParams, String ext, IChannelPay callback) {
        LogUtil.d(TAG, "onPayImpl: orderParams: " + orderParams + " \nextra: " + ext);

        mIChannelPay = callback;
        mOrderParams = orderParams;

        mOneSDKOrderId = getOneSDKOrderId();
        printOp(OP_CHAN.PAY, " orderid: " + mOneSDKOrderId + getPayPrintInfo(orderParams));
        // ifPay true lets the first deduction fall through to a recharge when the balance is
        // short.
        doConsume(orderParams, getCoin(orderParams.getPrice(), mRate), true);

    }

    /**
     * Tries to pay the order from the game-coin balance through ConsumePayTask. A "success"
     * message completes the order. "token_invalide" fails the order, forces a channel logout and a
     * new login. Any other message is read as JSON holding the current balance.
     */
    private void doConsume(final OneSDKOrderParams orderParams, String coin, final boolean ifPay) {
        // Two passes run through here: from onPayImpl with ifPay true, and from OnPayNotify after
        // a completed recharge with ifPay false. Example: price 600 at rate 10 needs 60 coins; a
        // reported balance of 25 recharges "35" on the first pass, and a second shortfall then
        // fails with code -2 instead of recharging again.
        LogUtil.d(TAG, "doConsume: params: " + orderParams + "\ncoin: " + coin + " ifpay: " + ifPay);
        UserLoginRet loginRet = new UserLoginRet();
        // The login record is read again here so the pay uses current tokens; a flag other than 0
        // ends the pay, logs out and opens the login UI.
        YSDKApi.getLoginRecord(loginRet);
        if (loginRet.flag == 0) {
            saveLoginParams(loginRet);
            LogUtil.d(TAG, "doConsume:" + loginRet);

            {
                // Analytics start event for the deduction, keyed by the current OneSDK order id.
                Map<String, String> info = new HashMap<>();
                info.put("orderId", mOneSDKOrderId);
                info.put("productId", orderParams.getProductId());
                info.put("price", "" + orderParams.getPrice());
                logDaDian("deductGameCoinsBegin", info);
            }

            // The task gets the pay scheme version, the refreshed mTecentUser and the coin amount;
            // its callback decides between success, expired token and short balance by the message
            // text.
            new ConsumePayTask(getActivity(), orderParams, mOneSDKOrderId, getPaySchemeVersion(), mTecentUser, coin, new ConsumeCallback() {
                @Override
                public void onConsumeSuccess(int code, String msg) {
                    LogUtil.d(TAG, "doConsume: succeed code: " + code + " msg: " + msg);
                    // Analytics for the deduction are logged by code before the message text is
                    // examined.
                    consumeDadian(orderParams, code, msg);
                    // Only the exact message "success" completes the pay.
                    if (msg.equals("success")) {
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPaySucceed();
                        }
                        printOp(OP_CHAN.PAY_SUCCESS);
                    } else if (msg.equals("token_invalide")) {
                        Toast.makeText(getActivity(), "用户登陆失效，请重新登陆", Toast.LENGTH_LONG).show();
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayFail(code, "用户登陆失效，请重新登陆");
                        }
                        onesdkChannelLogoutSuccess();
                        startLogin();
                    } else {
                        // Any other message is taken as JSON carrying the current balance; bad
                        // JSON counts as a balance of 0.
                        int balance = getBalance(msg);
                        if (ifPay) {
                            // Recharges only the difference between the needed coins and the
                            // balance.
                            tecentPayment(getCoin(orderParams.getPrice(), balance, mRate), orderParams);
                        } else {
                            // On the second pass the shortfall ends the pay with code -2 and a tip
                            // that includes the balance.
                            String tip = "余额不足，当前余额为：" + balance;
                            if (mIChannelPay != null) {
                                mIChannelPay.onCommonChannelPayFail(-2, tip);
                            }
                            printOp(OP_CHAN.PAY_FAIL, tip);
                        }

                        // Logged for both passes whenever the message carried a balance.
                        Map<String, String> info = new HashMap<>();
                        info.put("orderId", mOneSDKOrderId);
                        info.put("productId", orderParams.getProductId());
                        info.put("price", "" + orderParams.getPrice());
                        info.put("balance", "" + balance);

                        logDaDian("payRemainingBalance", info);
                    }
                }

                // Task failure goes straight to the pay callback with the task's own code and
                // message.
                @Override
                public void onConsumeFail(int code, String msg) {
                    String tip = "failed code: " + code + " msg: " + msg;
                    LogUtil.d(TAG, "doConsume: " + tip);
                    if (mIChannelPay != null) {
                        mIChannelPay.onCommonChannelPayFail(code, msg);
                    }
                    printOp(OP_CHAN.PAY_FAIL, tip);

                    Map<String, String> info = new HashMap<>();
                    info.put("orderId", mOneSDKOrderId);
                    info.put("productId", orderParams.getProductId());
                    info.put("price", "" + orderParams.getPrice());
                    info.put("failreason", tip);
                    logDaDian("deductGameCoinsFail", info);
                }
            }).execute();
        } else {
            // Reached when the stored login record has a nonzero flag.
            LogUtil.d(TAG, "msg" + loginRet.flag);
            Log.d(TAG, "当前token失效，需要重新的登陆");
            if (mIChannelPay != null) {
                mIChannelPay.onCommonChannelPayFail(-2, "当前token失效，需要重新的登陆");
            }
            printOp(OP_CHAN.PAY_FAIL);
            // The channel logout is reported before the login UI is reopened.
            onesdkChannelLogoutSuccess();
            startLogin();
        }
    }

    /**
     * Codes 0 and 1006 count as a successful deduction for analytics.
     */
    private void consumeDadian(OneSDKOrderParams param, int code, String msg) {
        String productId = param.getProductId();
        String price = param.getPrice() + "";
        // Any code other than 0 or 1006 logs deductGameCoinsFail with the code and message; those
        // two log deductGameCoinsSuccess.
        if(code != 0 && code != 1006){
            Map<String, String> info = new HashMap<>();

            info.put("orderId", mOneSDKOrderId);
            info.put("productId", productId);
            info.put("price", price);

            info.put("failreason", "code: " + code + " msg: " + msg);

            logDaDian("deductGameCoinsFail", info);
        }else{
            Map<String, String> info = new HashMap<>();

            info.put("orderId", mOneSDKOrderId);
            info.put("productId", productId);
            info.put("price", price);

            logDaDian("deductGameCoinsSuccess", info);
        }
    }

    /**
     * Reads the "balance" integer from a JSON message; null, empty or malformed text and a missing
     * key all give 0. Example: {"balance":25} returns 25.
     */
    private int getBalance(String msg) {
        LogUtil.d(TAG, "getBalance: " + msg);
        int balance = 0;
        if (! TextUtils.isEmpty(msg)){
            try {
                JSONObject json = new JSONObject(msg);
                balance = json.optInt("balance");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return balance;
    }

    /**
     * Listener for YSDK user, pay and anti-addiction notices; being an inner class, every
     * instance, including the one made per recharge, works on this channel's shared fields.
     */
    private class YSDKCallback implements UserListener, PayListener, AntiAddictListener {

        // 用于支付完成回调处理
        @Override
        public void OnPayNotify(final PayRet ret) {
            LogUtil.d(TAG, "YSDKCallback OnPayNotify ret = " + ret);
            // A null result fails the current pay with code -1.
            if (ret == null) {
                if (mIChannelPay != null) {
                    mIChannelPay.onCommonChannelPayFail(-1, "ret null");
                }
                printOp(OP_CHAN.PAY_FAIL, "ret null");
                return;
            }

            // ret 0 means the notice carries a pay state; otherwise the flag decides the result.
            if (ret.ret == 0) {
                LogUtil.d(TAG, "YSDKCallback OnPayNotify 应用宝返回code：" + ret.payState);
                switch (ret.payState) {
                    case 0://支付完成
                        // After a completed recharge the full coin amount is deducted again with
                        // ifPay false, so a further shortfall fails instead of recharging.
                        doConsume(mOrderParams, getCoin(mOrderParams.getPrice(), mRate), false);
                        break;
                    case 1://支付取消
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayCancelled();
                        }
                        printOp(OP_CHAN.PAY_CANCEL);

                        break;
                    case -1: //支付结果未知
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayUnknow("支付结果未知");
                        }
                        printOp(OP_CHAN.PAY_UNKNOWN);
                        break;
                    default://支付失败
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayFail(2, "支付失败");
                        }
                        printOp(OP_CHAN.PAY_FAIL);
                        break;
                }

            } else {
                LogUtil.d(TAG, "YSDKCallback OnPayNotify 应用宝返回flag：" + ret.flag);
                // Flags 3100, 4001 and 4002 have their own handling; all other flags fail the pay
                // with the flag as code.
                switch (ret.flag) {
                    // Shows the expired-login message, then reports a channel logout and reopens
                    // the login UI.
                    case 3100:
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayFail(ret.flag, "登陆态过期，请重新登陆");
                        }
                        printOp(OP_CHAN.PAY_FAIL, "登陆态过期，请重新登陆");

                        onesdkChannelLogoutSuccess();
                        startLogin();
                        break;
                    // This flag counts as a user cancel rather than a failure.
                    case 4001:
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayCancelled();
                        }
                        printOp(OP_CHAN.PAY_CANCEL);
                        break;
                    case 4002:
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayFail(ret.flag, "支付失败");
                        }
                        printOp(OP_CHAN.PAY_FAIL, ret.flag + "");
                        break;
                    default:
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayFail(ret.flag, "支付失败");
                        }
                        printOp(OP_CHAN.PAY_FAIL, ret.flag + "");
                        break;
                }
            }
        }

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            LogUtil.d(TAG, "YSDKCallback OnLoginNotify ret = " + loginRet);
            if (loginRet == null) {
                if (mIChannelLogin != null) {
                    mIChannelLogin.onCommonChannelLoginFail(-1, "ret null");
                }
                printOp(OP_CHAN.LOGIN_CHANN_FAIL, "ret null");
                return;
            }
            LogUtil.d(TAG, "YSDKCallback OnLoginNotify: flag: " + loginRet.flag);

            // Unlisted flags also set the switch-account flag through loginMsdkFailed, so later
            // auto logins skip the stored record.
            switch (loginRet.flag) {

                // Same path as the login UI success: report channel success, refresh mTecentUser,
                // then log into OneSDK once.
                case 0://登录成功
                    LogUtil.d(TAG, "YSDKCallback OnLoginNotify CallbackFlag.eFlag_Succ hasLogin: " + onesdkIsHasLogin());
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onCommonChannelLoginSucceed();
                    }
                    printOp(OP_CHAN.LOGIN_CHANN_SUCCESS, loginRet.open_id);
                    // 保存登录信息
                    saveLoginParams(loginRet);

                    //ysdk登录成功,登陆OneSDK
                    if (!onesdkIsHasLogin()) {
                        loginOneSDK();
                    }
                    LogUtil.d(TAG, "YSDKCallback OnLoginNotify: is guest? " + YSDKApi.isVisitorState());
                    break;
                // Each of these flags fails the login with its flag and message, then logs out of
                // YSDK.
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 2000:
                case 2002:
                case 2003:
                case 2004:
                case 3100:
                    // The text is only used for logging and printOp.
                    String loginCancelText = "ret=" + loginRet.flag + " msg=" + loginRet.msg;
                    LogUtil.d(TAG, "YSDKCallback OnLoginNotify login error : " + loginCancelText);
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onCommonChannelLoginFail(loginRet.flag, loginRet.msg);
                    }
                    printOp(OP_CHAN.LOGIN_CHANN_FAIL, loginCancelText);
                    YSDKApi.logout();
                    break;

                // Fails with code -1 and a toast, without logging out of YSDK.
                case 2001: // 微信客户端版本过低
                    Toast.makeText(getActivity(), "您的微信客户端版本过低，请升级微信客户端。", Toast.LENGTH_LONG).show();
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onCommonChannelLoginFail(-1, "您的微信客户端版本过低，请升级微信客户端。");
                    }
                    printOp(OP_CHAN.LOGIN_CHANN_FAIL, "您的微信客户端版本过低，请升级微信客户端。");
                    break;

                // Fails the login, logs out and shows a non-cancelable real-name dialog.
                case 3101: // 未实名
                    LogUtil.d(TAG, "YSDKCallback OnLoginNotify login error : ret=" + loginRet.flag + " msg=" + loginRet.msg);
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onCommonChannelLoginFail(loginRet.flag, loginRet.msg);
                    }
                    printOp(OP_CHAN.LOGIN_CHANN_FAIL, "Login_NotRegisterRealName");
                    YSDKApi.logout();
                    // 提示实名认证
                    showNeedRealDialog();
                    break;
                // Logs out of YSDK without calling the login callback.
                case 3103:
                    LogUtil.d(TAG, "YSDKCallback OnLoginNotify login error : ret=" + loginRet.flag + " msg=" + loginRet.msg);
                    YSDKApi.logout();
                    break;
                // Logs out of YSDK and reports a channel logout to the base, without calling the
                // login callback.
                case 3105:
                    YSDKApi.logout();
                    onesdkChannelLogoutSuccess();
                    break;
                default:
                    String text = "ret=" + loginRet.flag + " msg=" + loginRet.msg;
                    LogUtil.d(TAG, "YSDKCallback OnLoginNotify login error : " + text);
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onCommonChannelLoginFail(loginRet.flag, loginRet.msg);
                    }
                    printOp(OP_CHAN.LOGIN_CHANN_FAIL, text);

                    // Marks the switch-account flag so the next auto login does not reuse the
                    // stored record.
                    loginMsdkFailed("YSDKCallback OnLoginNotify login error : ret=" + loginRet.flag + " msg=" + loginRet.msg);

                    YSDKApi.logout();
                    break;
            }
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            LogUtil.d(TAG, "OnWakeupNotify: " + wakeupRet);
            if (wakeupRet == null) {
                return;
            }
            LogUtil.d(TAG, "OnWakeupNotify called");
            LogUtil.d(TAG, "OnWakeupNotify flag:" + wakeupRet.flag);
            LogUtil.d(TAG, "OnWakeupNotify msg:" + wakeupRet.msg);
            LogUtil.d(TAG, "OnWakeupNotify platform:" + wakeupRet.platform);

            // Every branch only writes a log line.
            switch (wakeupRet.flag) {
                case 3302:
                    break;
                case 3301: // 游戏要重新登录
                    Log.d(TAG, "need login");
                    break;
                case 3303: // 唤醒与之前登录的不是同一个账号
                    Log.d(TAG, "diff account");
                    break;
                default:
                    Log.d(TAG, "logout");
                    break;
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            LogUtil.d(TAG, "OnRelationNotify: " + relationRet);

            if (relationRet == null) {
                return;
            }

            String relationText = "";
            relationText += "flag:" + relationRet.flag + "\n";
            relationText += "msg:" + relationRet.msg + "\n";
            relationText += "platform:" + relationRet.platform + "\n";
            if (relationRet.persons != null && relationRet.persons.size() > 0) { // 拉取的内容包含在persons中

                // Only the first entry is logged even when several persons are returned.
                PersonInfo personInfo = relationRet.persons.firstElement();

                String nickName = "nick_name: " + personInfo.nickName + "\n";
                String openId = "open_id: " + personInfo.openId + "\n";
                String userId = "userId: " + personInfo.userId + "\n";
                String gender = "gender: " + personInfo.gender + "\n";
                String pictureSmall = "picture_small: " + personInfo.pictureSmall + "\n";
                String pictureMiddle = "picture_middle: " + personInfo.pictureMiddle + "\n";
                String picture = "picture_large: " + personInfo.pictureLarge + "\n";
                String province = "provice: " + personInfo.province + "\n";
                String city = "city: " + personInfo.city + "\n";
                String country = "country: " + personInfo.country + "\n";

                relationText += "UserInfoResponse json: \n" + nickName + openId + userId + gender
                        + pictureSmall + pictureMiddle + picture + province + city + country;
            } else {
                relationText += "relationRet.persons is bad";
            }

            LogUtil.d(TAG, "OnRelationNotify" + relationText);

        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
            if (antiAddictRet == null) {
                LogUtil.e(TAG, "onLoginLimitNotify: param null");
                return;
            }
            LogUtil.d(TAG, "onLoginLimitNotify: "
                    + " ret: " + antiAddictRet.ret
                    + " type: " + antiAddictRet.type
                    + " title: " + antiAddictRet.title
                    + " content: " + antiAddictRet.content
                    + " url: " + antiAddictRet.url
                    + " modal: " + antiAddictRet.modal
                    + " ruleFamily: " + antiAddictRet.ruleFamily);
            // Notices with a nonzero ret are dropped after logging.
            if (antiAddictRet.ret == 0) {
                LogUtil.d(TAG, "onLoginLimitNotify: record antiaddict info, wait one login success to notify");
                mAntiAddictRet = antiAddictRet;
            }
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
            timeLimitNotify(antiAddictRet);
        }
    }

    /**
     * Null and nonzero-ret notices are logged and dropped; only ret 0 reaches executeInstruction.
     */
    private void timeLimitNotify(AntiAddictRet antiAddictRet) {
        if (antiAddictRet == null) {
            LogUtil.e(TAG, "timeLimitNotify: param null");
            return;
        }
        LogUtil.d(TAG, "timeLimitNotify: "
                + " ret: " + antiAddictRet.ret
                + " type: " + antiAddictRet.type
                + " title: " + antiAddictRet.title
                + " content: " + antiAddictRet.content
                + " url: " + antiAddictRet.url
                + " modal: " + antiAddictRet.modal
                + " ruleFamily: " + antiAddictRet.ruleFamily);

        if (antiAddictRet.ret == 0) {
            executeInstruction(antiAddictRet);
        }
    }

    /**
     * 未实名提示
     */
    private void showNeedRealDialog() {
        // The dialog can only be dismissed with its button, since cancel and outside touch are
        // turned off after showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("游戏温馨提示");
        builder.setMessage("根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialoginterface, final int i) {
                if (dialoginterface != null) {
                    dialoginterface.dismiss();
                }

            }
        });
        // Cancel flags are set on the dialog returned by show, after it is already on screen.
        AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 防沉迷强制逻辑
     */

    public void executeInstruction(AntiAddictRet antiAddictRet) {
        // Acts on an anti-addiction instruction by its type: 3 shows a web popup, 1 and 2 go to
        // ChannelFatigueApi, anything else is logged. Any throwable resets the execute state so
        // later instructions are not blocked.
        try {
            LogUtil.d(TAG, "executeInstruction: " + antiAddictRet);
            // Captured here so the close button can check it after this method returns.
            int modal = antiAddictRet.modal;
            // 强制退出
            int bannedType = 2;
            LogUtil.d(TAG, "executeInstruction: bannedType: " + bannedType);
            LogUtil.d(TAG, "executeInstruction: type: " + antiAddictRet.type);
            switch (antiAddictRet.type) {
                case 3://弹出网页
                    // The guard stays set while the popup is open; only the close button clears
                    // it, so instructions arriving meanwhile are ignored.
                    if (!mAntiAddictExecuteState) {
                        mAntiAddictExecuteState = true;
                        // Layout and view ids are looked up by name at runtime; a missing resource
                        // throws and lands in the catch below.
                        View view = View.inflate(getActivity(), ResourceUtil.getResLayoutId(getActivity(), "onesdk_pop_window_web_layout"), null);
                        WebView webView = view.findViewById(ResourceUtil.getResViewId(getActivity(), "pop_window_webview"));
                        Button close = view.findViewById(ResourceUtil.getResViewId(getActivity(), "pop_window_close"));
                        // The instruction page at antiAddictRet.url is loaded in an in-app WebView
                        // with JavaScript on.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new WebViewClient());
                        webView.loadUrl(antiAddictRet.url);

                        // Fixed size of 1000 by 1000 pixels, not scaled to the screen.
                        final PopupWindow popupWindow = new PopupWindow(view, 1000, 1000);
                        popupWindow.setTouchable(true);
                        // Outside touches do not dismiss the popup, so the close button is the way
                        // out.
                        popupWindow.setOutsideTouchable(false);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // modal 1 also logs out of YSDK before the popup closes.
                                if (modal == 1) {
                                    YSDKApi.logout();
                                }
                                popupWindow.dismiss();
                                changeExecuteState(false);
                            }
                        });
                        // The execution is reported to YSDK right after showing, not when the user
                        // closes it.
                        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                    }
                    break;
                // Type 2 is passed to ChannelFatigueApi as a forced case with bannedType and
                // content; type 1 as a plain notice with the content in the last argument.
                case 1:
                case 2:
                    LogUtil.d(TAG, "executeInstruction: ExecuteState: " + mAntiAddictExecuteState);
                    if (!mAntiAddictExecuteState) {
                        mAntiAddictExecuteState = true;
                        if (antiAddictRet.type == 2) {
                            LogUtil.d(TAG, "executeInstruction: 强制退出提醒 bannedType: " + bannedType);
                            LogUtil.d(TAG, "executeInstruction: channelFatigue: bannedType: " + bannedType);
                            ChannelFatigueApi.channelFatigue(1, bannedType, antiAddictRet.content, null);
                        } else {
                            LogUtil.d(TAG, "executeInstruction: 提醒");
                            ChannelFatigueApi.channelFatigue(0, 0, null, antiAddictRet.content);
                        }

                        // For these types the guard is released right after the ChannelFatigueApi
                        // call, so it only blocks re-entry during that call.
                        changeExecuteState(false);
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                        // Clears the notice stored by onLoginLimitNotify.
                        mAntiAddictRet = null;
                    } else {
                        LogUtil.e(TAG, "executeInstruction: ExecuteState: " + mAntiAddictExecuteState);
                    }
                    break;

                default:
                    LogUtil.e(TAG, "executeInstruction: " + antiAddictRet.type);
                    break;
            }
        } catch (Throwable e) {
            // Catches Throwable so a failure in view or WebView setup cannot leave the guard stuck
            // at true.
            Log.e(TAG, "executeInstruction: ", e);
            e.printStackTrace();
            changeExecuteState(false);
        }
    }

    /**
     * Sole setter for the guard besides the direct sets in executeInstruction.
     */
    private void changeExecuteState(boolean state) {
        LogUtil.d(TAG, "changeExecuteState: " + state);
        mAntiAddictExecuteState = state;
    }

    /**
     * Sets the switch-account flag so the next auto login skips the stored record.
     */
    private void loginMsdkFailed(String ext) {
        LogUtil.d(TAG, "loginMsdkFailed: " + ext);
        saveSwitchAccountStatus(getActivity(), true);
    }

    /**
     * Logs out of YSDK, sets the switch-account flag and reports success at once; clearing
     * isCommonCall lets the next onLoginImpl open the login UI again.
     */
    @Override
    public void onLogoutImpl(IChannelLogout callback) {
        LogUtil.d(TAG, "onLogoutImpl: ");

        printOp(OP_CHAN.LOGOUT);
        YSDKApi.logout();

        saveSwitchAccountStatus(getActivity(), true);

        callback.onChannelLogoutSucceed();
        printOp(OP_CHAN.LOGOUT_SUCCESS);
        isCommonCall = false;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    protected String getLoginSchemeVersion() {
        return LOGIN_SCHEME_VERSION;
    }

    @Override
    protected String getPaySchemeVersion() {
        return PAY_SCHEME_VERSION;
    }

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public int getMainChannelId() {
        return MAIN_CHANNEL_ID;
    }

    /**
     * A new reader is built for the current activity on every call.
     */
    @Override
    public ConfigReader getConfigReader() {
        return new OneSDKChannelConfigReader(getActivity());
    }

    @Override
    protected void submitCreateRoleUserinfo(OneSDKUserInfo onesdkUserInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        LogUtil.d(TAG, "submitCreateRoleUserinfo: " + onesdkUserInfo);
        // The base submit runs before the create-role step is printed.
        super.submitCreateRoleUserinfo(onesdkUserInfo, callback);
        printOp(OP_CHAN.CREATE_ROLE, getRolePrintInfo(onesdkUserInfo));
    }

    @Override
    protected void submitEnterServerUserinfo(OneSDKUserInfo onesdkUserInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        super.submitEnterServerUserinfo(onesdkUserInfo, callback);

        // Tells YSDK anti-addiction that play has started, after the base handles the enter-server
        // data.
        YSDKApi.setAntiAddictGameStart();

        LogUtil.d(TAG, "submitEnterServerUserinfo: " + onesdkUserInfo);
        printOp(OP_CHAN.ENTER_SERVER_ROLE, getRolePrintInfo(onesdkUserInfo));
    }

    @Override
    protected void submitLevelUpUserinfo(OneSDKUserInfo onesdkUserInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        super.submitLevelUpUserinfo(onesdkUserInfo, callback);
        LogUtil.d(TAG, "submitLevelUpUserinfo: " + onesdkUserInfo);
    }

    @Override
    protected void submitExitServerUserinfo(OneSDKUserInfo onesdkUserInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        super.submitExitServerUserinfo(onesdkUserInfo, callback);
        LogUtil.d(TAG, "submitExitServerUserinfo: " + onesdkUserInfo);
    }

    @Override
    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onRelease(callback);
        LogUtil.d(TAG, "onRelease");
    }

    /**
     * Applies the YSDKIconSwitch and YSDKIconCutouts init values after the base onCreate; notch
     * support is only set when the icon switch is on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onCreate(savedInstanceState, callback);
        LogUtil.d(TAG, "onCreate: " + savedInstanceState);

        HashMap<String, Param> initConfig = getInitConfig();
        boolean iconSwitch = initConfig.get("YSDKIconSwitch").getBooleanValue();
        boolean iconCutouts = initConfig.get("YSDKIconCutouts").getBooleanValue();
        LogUtil.d(TAG, "onCreate: YSDKIconSwitch: " + iconSwitch + " YSDKIconCutouts: " + iconCutouts);
        if (iconSwitch) {
            YSDKApi.setNotchSupport(iconCutouts);
        }

    }

    @Override
    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onStart(callback);
        LogUtil.d(TAG, "onStart");
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onRestart(callback);
        LogUtil.d(TAG, "onRestart");
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onResume(callback);
        LogUtil.d(TAG, "onResume");
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onPause(callback);
        LogUtil.d(TAG, "onPause");
    }

    @Override
    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onStop(callback);
        LogUtil.d(TAG, "onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onSaveInstanceState(outState, callback);
        LogUtil.d(TAG, "onSaveInstanceState: " + outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onRestoreInstanceState(savedInstanceState, callback);
        LogUtil.d(TAG, "onRestoreInstanceState: " + savedInstanceState);
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onDestroy(callback);
        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        LogUtil.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode + "\npermissions: " + Arrays.toString(permissions) + "\ngrantResults: " + Arrays.toString(grantResults));
    }

    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onNewIntent(intent, callback);
        LogUtil.d(TAG, "onNewIntent");
        if (intent != null) {
            LogUtil.d(TAG, "onNewIntent: extras: " + intent.getExtras());
        }
    }



    /**
     * Forwards results to YSDKApi on the UI thread; when called off that thread the forward is
     * posted and may run after the base call below.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }
        });
        super.onActivityResult(requestCode, resultCode, data, callback);
        LogUtil.d(TAG, "onActivityResult: requestCode: " + requestCode + " resultCode: " + resultCode);
        if (data != null) {
            LogUtil.d(TAG, "onActivityResult: extras: " + data.getExtras());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onConfigurationChanged(newConfig, callback);
        LogUtil.d(TAG, "onConfigurationChanged " + newConfig);
        if (newConfig != null) {
            LogUtil.d(TAG, "onConfigurationChanged: orientation: " + newConfig.orientation);
        }
    }



    /**
     * The float view hooks only log; this channel shows no float view of its own.
     */
    @Override
    protected void showFloatViewImpl() {
        LogUtil.d(TAG, "showFloatViewImpl");

    }

    @Override
    protected void dismissFloatViewImpl() {
        LogUtil.d(TAG, "dismissFloatViewImpl");
    }

    @Override
    protected void destroyFloatViewImpl() {
        LogUtil.d(TAG, "destroyFloatViewImpl");
    }



    /**
     * Reads the switch-account flag, false when it was never saved.
     */
    public static boolean isSwitchAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_YSDK_INFO, Context.MODE_PRIVATE);
        boolean status = prefs.getBoolean(SWITCH_ACCOUNT, false);
        LogUtil.d(TAG, "isSwitchAccount: " + status);
        return status;
    }

    /**
     * apply writes asynchronously; the new value is already visible to isSwitchAccount in the same
     * process.
     */
    public static void saveSwitchAccountStatus(Context context, boolean status) {
        LogUtil.d(TAG, "saveSwitchAccountStatus: " + status);
        SharedPreferences prefs = context.getSharedPreferences(FILE_YSDK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(SWITCH_ACCOUNT, status);
        prefsEditor.apply();
    }

    /**
     * Dispatches optional channel functions on the UI thread; an empty name is logged and ignored
     * before any posting.
     */
    @Override
    public void commonCallFunction(final String function, final OneSDKParam onesdkParam, final IOneSDKListener... listeners) {
        LogUtil.d(TAG, "commonCallFunction: " + function);
        if (TextUtils.isEmpty(function)) {
            LogUtil.e(TAG, "commonCallFunction: " + function);
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Auto login reuses a stored login record when auto login is enabled, the
                // switch-account flag is clear and the record flag is 0; all other cases tell
                // listener 0 to handle login itself.
                if (KEY_AUTO_LOGIN.equals(function)) {
                    if (mAutoLogin) {
                        if (!isSwitchAccount(getActivity())) {
                            UserLoginRet ret = new UserLoginRet();
                            LogUtil.d(TAG, "loginMsdk ret = " + ret);
                            YSDKApi.getLoginRecord(ret);
                            if (ret.flag == 0) {
                                // Set before onesdkLogin so that any onLoginImpl call made during
                                // that step stores the callback without opening the login UI.
                                isCommonCall = true;
                                OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
                                // saveLoginParams must run before loginOneSDK, which reads
                                // mTecentUser.
                                saveLoginParams(ret);
                                loginOneSDK();
                                return;
                            } else {
                                // A bad record sets the switch-account flag, so later auto-login
                                // calls skip the record until a OneSDK login succeeds.
                                loginMsdkFailed(ret.toString());
                            }
                        }
                    }
                    // Code 0 with this message means the caller must run its own login flow; the
                    // success path returns before reaching here.
                    if (listeners != null && listeners.length > 0) {
                        if (listeners[0] != null) {
                            listeners[0].onOneSDKListenerCallBack(
                                    0,
                                    "auto login fail, please manage your login logic by yourself!");
                        }
                    }
                } else if (KEY_BRIDGE.equals(function)) {
                    // Requires a non-empty object array whose first item is a non-empty string;
                    // anything else is ignored.
                    if (onesdkParam == null || onesdkParam.getmObjects() == null || onesdkParam.getmObjects().length == 0) {
                        return;
                    }
                    Object obj = onesdkParam.getmObjects()[0];
                    if (obj instanceof String) {
                        String str = (String) obj;
                        if (!TextUtils.isEmpty(str)) {
                            ImmersiveIconApi.getInstance().performFeature(str);
                            LogUtil.d(KEY_BRIDGE, "bridgeMethod->" + str);
                        }
                    }
                } else if (function.equals("msdk_loginQQ")) {
                    // The direct platform login skips the login UI config, so the result is
                    // handled by OnLoginNotify rather than mIYsdkLoginCallback.
                    isCommonCall = true;
                    OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
                    YSDKApi.login(ePlatform.QQ);
                } else if (function.equals("msdk_loginWX")) {
                    isCommonCall = true;
                    OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
                    YSDKApi.login(ePlatform.WX);
                } else if (FUN_GET_CERTIFICATIOPN_INTENT.equals(function)) {
                    // Only shows a toast asking the user to complete certification elsewhere.
                    Toast.makeText(getActivity(), "为了您能更好的体验游戏，请自行打开游戏个人中心，或去下载本游戏的应用市场或APP，进行实名认证。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must stay in step with the names dispatched by commonCallFunction; an empty or unknown name
     * returns false.
     */
    @Override
    public boolean commonIsSupportFunction(String function) {
        LogUtil.d(TAG, "commonIsSupportFunction: " + function);
        if (TextUtils.isEmpty(function)) {
            LogUtil.e(TAG, "commonIsSupportFunction: " + function);
            return false;
        }
        if(KEY_AUTO_LOGIN.equals(function)){
            return true;
        }else if(KEY_BRIDGE.equals(function)){
            return true;
        }else if(function.equals("msdk_loginQQ")){
            return true;
        }else if(function.equals("msdk_loginWX")){
            return true;
        }else if(FUN_GET_CERTIFICATIOPN_INTENT.equals(function)){
            return true;
        }
        return false;
    }

    /**
     * Example output for INIT: "[msdk 4.7.3]: INIT".
     */
    private void printOp(String op) {
        Log.d(TAG, String.format("[%s %s]: %s", CHANNEL_NAME, CHANNEL_VERSION, op));
    }

    /**
     * Same as the one-argument form with the tip appended after a comma.
     */
    private void printOp(String op, String tip) {
        Log.d(TAG, String.format("[%s %s]: %s, %s", CHANNEL_NAME, CHANNEL_VERSION, op, tip));
    }

    /**
     * Builds a one-line order summary for logs; a null order gives an empty string.
     */
    private String getPayPrintInfo(OneSDKOrderParams orderParams) {
        if (orderParams == null) {
            return "";
        }
        return " productid: " + orderParams.getProductId()
                + " price: " + orderParams.getPrice()
                + " roleid: " + orderParams.getRoleId()
                + " rolename: " + orderParams.getRoleName()
                + " serverid: " + orderParams.getServerId()
                + " servername: " + orderParams.getServerName();
    }

    /**
     * Zone id and name are printed under the server labels.
     */
    private String getRolePrintInfo(OneSDKUserInfo userinfo) {
        if (userinfo == null) {
            return "";
        }
        return " roleid: " + userinfo.getRoleId()
                + " rolename: " + userinfo.getRoleName()
                + " serverid: " + userinfo.getZoneId()
                + " servername: " + userinfo.getZoneName()
                + " vip: " + userinfo.getVip()
                + " lv: " + userinfo.getLv();
    }

    /**
     * Starts a YSDK recharge for the given coin amount on the UI thread; the result reaches
     * OnPayNotify of a new YSDKCallback, which uses the shared mOrderParams and mIChannelPay.
     */
    public void tecentPayment(final String price, final OneSDKOrderParams orderParams) {
        LogUtil.d(TAG, "tecentPayment: price: " + price + "\nparms: " + orderParams);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                byte[] bmpByteArray = null;
                try {
                    // A missing drawable or decode failure is caught, and the recharge then goes
                    // ahead with a null image.
                    int resId = ResourceUtil.getResDrawableId(getActivity(), "onesdk_sample_yuanbao");
                    Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), resId);
                    LogUtil.d(TAG, "tecentPayment resId = " + resId);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    //压缩位图
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    // PNG is lossless, so the quality value 100 has no effect on the bytes.
                    bmpByteArray = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtil.d(TAG, "tecentPayment serverid = " + orderParams.getServerId());
                LogUtil.d(TAG, "tecentPayment price = " + price);
                LogUtil.d(TAG, "tecentPayment ext = " + orderParams.getExt());
                // The order's ext value is passed through to the recharge call unchanged.
                YSDKApi.recharge("1", price, false, bmpByteArray, orderParams.getExt(), new YSDKCallback());

            }
        });

    }

    /**
     * Sends an analytics event with channelVersion and a millisecond timestamp under "t" added; an
     * empty event name is dropped and a null map is replaced by a new one.
     */
    private static void logDaDian(String eventName, Map<String, String> detailInfo) {

        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (detailInfo == null) {
            detailInfo = new HashMap<>();
        }
        // Writes into the caller's map, so the two added keys replace any same-named entries the
        // caller set.
        detailInfo.put("channelVersion", CHANNEL_VERSION);
        detailInfo.put("t", "" + System.currentTimeMillis());

        InnerAnalyticsAPI.getInstance().logEvent(eventName, detailInfo);
    }

}
