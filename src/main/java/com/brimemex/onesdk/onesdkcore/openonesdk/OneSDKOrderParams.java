/*
 * Immutable order from the game, passed to onPayInit and onPayImpl and sent field by field in
 * ConsumePayTask's /consume body.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * The game's order. The price is in hundredths.
 */
public class OneSDKOrderParams {
    /**
     * This is in hundredths, so 600 means 6.00. It is sent as the integer 600.
     */
    private final int mPrice;
    private final String mProductId;
    private final String mRoleId;
    private final String mRoleName;
    private final String mServerId;
    private final String mServerName;
    /**
     * Kept separately from the ext argument that pay also receives.
     */
    private final String mExt;

    public OneSDKOrderParams(int price, String productId, String roleId, String roleName, String serverId, String serverName, String ext) {
        mPrice = price;
        mProductId = productId;
        mRoleId = roleId;
        mRoleName = roleName;
        mServerId = serverId;
        mServerName = serverName;
        mExt = ext;
    }

    public int getPrice() {
        return mPrice;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getExt() {
        return mExt;
    }
}
