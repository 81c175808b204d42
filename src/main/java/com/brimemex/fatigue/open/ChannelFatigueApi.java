/*
 * Shows the anti-addiction dialog on the Activity of the channel registered with OneSDKManagerAPI.
 * Type 1 builds a dialog that can't be cancelled and whose only button finishes that Activity. Any
 * other type builds a cancellable reminder with a button that only closes it.
 */
package com.brimemex.fatigue.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

/**
 * Shows the anti-addiction notice on the game's Activity.
 */
public class ChannelFatigueApi {
    private static final String TAG = "ChannelFatigueApi";

    /**
     * @param type       1: forced exit, with exitMsg, which can't be dismissed and whose button
     *                   ends the Activity; 0: reminder, with remindMsg, which can be dismissed
     * @param bannedType the ban type, as the caller gives it
     */
    public static void channelFatigue(int type, int bannedType, String exitMsg, String remindMsg) {
        LogUtil.d(TAG, "channelFatigue: type: " + type + " bannedType: " + bannedType);
        // The Activity comes from the channel that OneSDKManagerAPI.register stored, so a channel
        // must be registered before this runs.
        final Activity activity = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("防沉迷提示");
        // Only the value 1 forces an exit. Every other value, including 0 and negative numbers,
        // falls through to the reminder branch.
        if (type == 1) {
            builder.setMessage(exitMsg).setCancelable(false).setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
        } else {
            builder.setMessage(remindMsg).setCancelable(true).setPositiveButton("知道了", null);
        }
        builder.show();
    }
}
