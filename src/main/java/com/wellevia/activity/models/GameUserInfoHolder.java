/*
 * Stores the whole JSON object as one string in a private preferences file and parses it again on
 * every read, so each caller gets a new object.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the game user's info, as the game hands it in, in SharedPreferences. The role id is under
 * "roleId", the user id under "uid" and the server id under "serviceId".
 */
public class GameUserInfoHolder {
    private static final String FILE = "activity_game_user";
    private static final String KEY = "gameUserInfo";
    private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();

    public static GameUserInfoHolder getInstance() {
        return INSTANCE;
    }

    public void setGameUserInfo(Context context, JSONObject gameUserInfo) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following read already sees the new info.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, gameUserInfo.toString()).apply();
    }

    /**
     * @return null when the game has handed in none
     */
    public JSONObject getGameUserInfo(Context context) {
        String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Stored text that does not parse as JSON is treated the same as no info.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Never null: the fields are empty when the game has handed in no info.
     */
    public GameUserInfo getGameUserInfoBean(Context context) {
        JSONObject json = getGameUserInfo(context);
        if (json == null) {
            json = new JSONObject();
        }
        // optString gives "" for an absent key, so a stored object such as {"uid":"7"} yields uid
        // "7" and empty role and server ids.
        return new GameUserInfo(json.optString("uid"), json.optString("roleId"), json.optString("serviceId"));
    }
}
