/*
 * Immutable set of user id, role id and server id. GameUserInfoHolder fills any missing value with
 * an empty string.
 */
package com.wellevia.activity.models;

public class GameUserInfo {
    private final String mUid;
    private final String mRoleId;
    private final String mServiceId;

    public GameUserInfo(String uid, String roleId, String serviceId) {
        mUid = uid;
        mRoleId = roleId;
        mServiceId = serviceId;
    }

    public String getUid() {
        return mUid;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getServiceId() {
        return mServiceId;
    }
}
