package com.evravex.manager.activity.helper;

import android.content.Context;

/**
 * Values the screens keep in string resources.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** The charset name held by the string resource resId (e.g. "UTF-8"). */
    public static String getCharset(Context context, int resId) {
        return context.getString(resId);
    }
}
