/*
 * Immutable role snapshot passed to createRole, enterServer, levelUp and exitServer, which hand it
 * to the matching submit method.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * The game's role, as reported on create, enter server, level up and exit server.
 */
public class OneSDKUserInfo {
    private final String mRoleId;
    private final String mRoleName;
    private final String mZoneId;
    private final String mZoneName;
    /**
     * Plain ints: the demo passes vip 0 and level 1.
     */
    private final int mVip;
    private final int mLv;

    public OneSDKUserInfo(String roleId, String roleName, String zoneId, String zoneName, int vip, int lv) {
        mRoleId = roleId;
        mRoleName = roleName;
        mZoneId = zoneId;
        mZoneName = zoneName;
        mVip = vip;
        mLv = lv;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public int getVip() {
        return mVip;
    }

    public int getLv() {
        return mLv;
    }
}
