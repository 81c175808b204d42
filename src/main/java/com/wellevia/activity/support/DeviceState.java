/*
 * Supplies device state: the screen orientation as a "1"/"0" flag and a hashed token of the first
 * recorded start time, alongside constant key names for such values.
 */
package com.wellevia.activity.support;

import android.content.res.Configuration;

import com.wellevia.activity.manager.ActivityContextManager;
import com.wellevia.activity.utils.HashUtils;

/**
 * 设备当前状态，包括横竖屏等
 */
public class DeviceState {
    /**
     * 会话
     */
    public static final String sessionKey = "session";

    /**
     * 横竖屏
     */
    public static final String portraitKey = "portrait";

    /**
     * 游戏语言
     */
    public static final String gameLanguageKey = "gameLanguage";

    /**
     * 作战板素材拼接域名
     */
    public static final String boardMaterialHostKey = "boardMaterialHost";

    /**
     * 蓝牙当前名字
     */
    public static final String bluetoothNameKey = "bluetoothName";

    /**
     * 首次标记的启动时间，未标记时为 -1
     */
    private static long startTime = -1;

    /**
     * 方向标识符。1—竖屏； 0—横屏或无可用上下文
     */
    public static String getOrientationFlag() {
        if (ActivityContextManager.getInstance().getContext() != null) {
            // Anything that is not landscape counts as portrait, including an undefined
            // orientation.
            boolean isPortrait = ActivityContextManager.getInstance().getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            if (isPortrait) {
                return "1";
            } else {
                return "0";
            }
        }

        return "0";
    }

    /**
     * 获取启动时间-经过Hash处理后的
     */
    public static String getStartTimeToken() {
        // Before markStartTime has run, this hashes the text "-1", so every caller gets the same
        // token until then.
        return HashUtils.hash(String.valueOf(startTime));
    }

    /**
     * 标记启动时间-第一次调用时
     */
    public static void markStartTime() {
        // Only the first call records the time; once startTime is non-negative, later calls keep
        // the first value.
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        }
    }
}
