/* Stand-in for YSDK (the sign-in, recharge and anti-addiction service), which can't be had here: just what OneSDKChannel uses. */
package com.tencent.ysdk.framework.login;

public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
