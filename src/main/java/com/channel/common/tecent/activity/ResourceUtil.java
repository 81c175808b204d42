/*
 * Looks up resource ids by name in the app's own package, so plug-in code can find layouts, views
 * and drawables without generated R constants. getIdentifier returns 0 when no resource matches,
 * so callers should check for 0.
 */
package com.channel.common.tecent.activity;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package.
 */
public class ResourceUtil {
    public static int getResLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getResViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getResDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
