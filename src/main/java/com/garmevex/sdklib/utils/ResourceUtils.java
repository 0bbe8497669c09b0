/*
 * Resolves resource IDs from names at run time through Resources.getIdentifier, looking in the
 * app's own package or in the platform "android" package. VerifyUtils, for example, looks up its
 * toast strings by name this way.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getResByName(Context context, String resType, String name) {
        if (name != null) {
            String packageName = context.getPackageName();
            // getIdentifier returns 0 for an unknown name or type. Passing that 0 on to calls such
            // as context.getString throws Resources.NotFoundException.
            return context.getResources().getIdentifier(name, resType, packageName);
        } else {
            // A null name is rejected up front. An empty name is passed through and simply finds
            // nothing.
            throw new NullPointerException("getResByName-name is null");
        }
    }

    public static int getIdByName(Context context, String name) {
        // Each typed helper only fixes the resource type string passed to getResByName.
        return getResByName(context, "id", name);
    }

    public static int getLayoutByName(Context context, String name) {
        return getResByName(context, "layout", name);
    }

    public static int getDrawableByName(Context context, String name) {
        return getResByName(context, "drawable", name);
    }

    public static int getStringByName(Context context, String name) {
        return getResByName(context, "string", name);
    }

    public static int getStyleByName(Context context, String name) {
        return getResByName(context, "style", name);
    }

    public static int getAnimByName(Context context, String name) {
        return getResByName(context, "anim", name);
    }

    public static int getColorByName(Context context, String name) {
        return getResByName(context, "color", name);
    }

    /**
     * Looks up an "id" entry in the platform package "android". It returns 0 when nothing is found.
     */
    public static int getAndroidIdByName(Context context, String name) {
        if (name != null) {
            return context.getResources().getIdentifier(name, "id", "android");
        } else {
            throw new NullPointerException("getResByName-name is null");
        }
    }
}
