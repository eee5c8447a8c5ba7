// Stand-in for the litesuits log helper: writes to android.util.Log.
package com.litesuits.log;

import android.util.Log;

public class LogUtils {

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
