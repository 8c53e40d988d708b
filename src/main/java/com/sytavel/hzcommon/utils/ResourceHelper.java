/*
 * Looks up resource ids by type and name at run time, so the SDK's resources resolve in whatever
 * app package holds them.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package.
 */
public class ResourceHelper {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringById(Context context, String name) {
        int id = getIdByName(context, "string", name);
        // getIdentifier gives 0 for a missing string, and the name itself is returned, so
        // getStringById(ctx, "abc") gives "abc".
        return id == 0 ? name : context.getString(id);
    }
}
