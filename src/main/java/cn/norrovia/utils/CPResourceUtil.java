/*
 * Turns resource names into IDs at run time; each getter fixes the resource type, and all share
 * one lookup in the app's own package.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class CPResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdByName(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    private static int getIdByName(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so an unknown name gives 0, not an
        // exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
