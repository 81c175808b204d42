/* Stand-in for YSDK (the sign-in, recharge and anti-addiction service), which can't be had here: just what OneSDKChannel uses. */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

public interface IYsdkLoginCallback {
    void onYsdkLoginSuccess(UserLoginRet loginRet, IYsdkLoginController controller);

    boolean onYsdkLoginFail(UserLoginRet loginRet);

    void onYsdkLoginKickOut(UserLoginRet loginRet);

    void onYsdkLoginUiClose(UserLoginRet loginRet);

    void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet);

    void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet);
}
