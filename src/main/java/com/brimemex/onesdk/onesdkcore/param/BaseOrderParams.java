/*
 * Base of each channel's order. Every instance gets a fresh order id when constructed.
 */
package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

import java.util.UUID;

/**
 * The OneSDK order made from the game's order. Its id is minted when it is made.
 */
public class BaseOrderParams {
    /**
     * A random UUID with its four dashes removed, leaving 32 hex characters.
     */
    private final String mOrderId = UUID.randomUUID().toString().replace("-", "");

    public BaseOrderParams(OneSDKOrderParams orderParams) {
    }

    public String getOrderId() {
        return mOrderId;
    }
}
