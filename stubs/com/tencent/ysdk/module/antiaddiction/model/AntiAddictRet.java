/* Stand-in for YSDK (the sign-in, recharge and anti-addiction service), which can't be had here: just what OneSDKChannel uses. */
package com.tencent.ysdk.module.antiaddiction.model;

/**
 * An anti-addiction notice: type 1 reminder, 2 forced exit, 3 web page.
 */
public class AntiAddictRet {
    public int ret;
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public String ruleFamily;
}
