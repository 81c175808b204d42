/*
 * Wraps the game's order only to mint a new OneSDK order id through BaseOrderParams. The order
 * itself is not kept.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

public class CommonOrderParams extends BaseOrderParams {
    public CommonOrderParams(OneSDKOrderParams orderParams) {
        super(orderParams);
    }
}
