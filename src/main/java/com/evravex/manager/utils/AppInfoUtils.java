/*
 * Returns whatever InfoReader.read yields, always passing it the application-wide context rather
 * than the caller's.
 */
package com.evravex.manager.utils;

import android.content.Context;

import com.vendor.lib.util.InfoReader;

public class AppInfoUtils {

    public static String getAppInfo(Context context) {
        return InfoReader.read(context.getApplicationContext());
    }

}
