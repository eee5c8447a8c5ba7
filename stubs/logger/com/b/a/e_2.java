// Stand-in for the orhanobut Logger (Logger, obfuscated as com.b.a.e_2): writes to android.util.Log
// under the tag given to a(tag), unless the level is NONE.
package com.b.a;

import android.util.Log;

public class e_2 {
    private static String tag = "PRETTYLOGGER";
    private static Settings settings = new Settings();

    /** Init with a tag. */
    public static Settings a(String tag) {
        e_2.tag = tag;
        settings = new Settings();
        return settings;
    }

    /** Debug message. */
    public static void b(String message) {
        if (settings.logLevel != d_2.NONE) {
            Log.d(tag, message);
        }
    }

    /** Debug value. */
    public static void a(Object value) {
        if (settings.logLevel != d_2.NONE) {
            Log.d(tag, String.valueOf(value));
        }
    }

    /** Error with a throwable. */
    public static void a(String message, Throwable throwable) {
        if (settings.logLevel != d_2.NONE) {
            Log.e(tag, message, throwable);
        }
    }

    /** Info message. */
    public static void c(String message) {
        if (settings.logLevel != d_2.NONE) {
            Log.i(tag, message);
        }
    }
}
