/*
 * The channel calls exactly one of these per order with its outcome.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Tells the game how an order ended.
 */
public interface IChannelPay {
    void onCommonChannelPaySucceed();

    void onCommonChannelPayFail(int code, String msg);

    void onCommonChannelPayCancelled();

    void onCommonChannelPayUnknow(String msg);
}
