/* Stand-in for YSDK (the sign-in, recharge and anti-addiction service), which can't be had here: just what OneSDKChannel uses. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX, Phone;

    /**
     * The number a login record carries for the platform.
     */
    public int val() {
        return ordinal() + 1;
    }
}
