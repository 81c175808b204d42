/*
 * ConsumePayTask calls exactly one of these on the UI thread. Success carries the server's code,
 * which may itself mean failure.
 */
package com.channel.common.tecent.utils;

/**
 * Answers a game-coin deduction: onConsumeSuccess when the server answered, with its own code and
 * msg; onConsumeFail when the request failed.
 */
public interface ConsumeCallback {
    void onConsumeSuccess(int code, String msg);

    void onConsumeFail(int code, String msg);
}
