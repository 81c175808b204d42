/* Stand-in for YSDK (the sign-in, recharge and anti-addiction service), which can't be had here: just what OneSDKChannel uses. */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The stand-in's login UI signs in at once, so the options change nothing.
 */
public class YsdkLoginConfig {
    public static class Builder {
        public Builder configPhoneLoginPlatform(boolean show) {
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            return this;
        }

        public Builder configCouponViewShownInActivityClassName(String className) {
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            return this;
        }

        public YsdkLoginConfig create() {
            return new YsdkLoginConfig();
        }
    }
}
