/* Stand-in for YSDK (the sign-in, recharge and anti-addiction service), which can't be had here: just what OneSDKChannel uses. */
package com.tencent.ysdk.module.pay;

/**
 * ret 0: payState 0 paid, 1 cancelled, -1 unknown, other unpaid; ret other than 0: a failure flag.
 */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
}
