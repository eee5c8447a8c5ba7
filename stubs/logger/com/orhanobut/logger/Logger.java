// Stand-in for the orhanobut Logger 1.x (Logger): writes to android.util.Log under the tag given to
// init(tag), unless the level is NONE. Only the methods called here; where the library's d, e and i
// take (String message, Object... args), these take what their callers pass.
package com.orhanobut.logger;

import android.util.Log;

public class Logger {
    private static String tag = "PRETTYLOGGER";
    private static Settings settings = new Settings();

    /** Init with a tag. */
    public static Settings init(String tag) {
        Logger.tag = tag;
        settings = new Settings();
        return settings;
    }

    /** Debug message. */
    public static void d(String message) {
        if (settings.logLevel != LogLevel.NONE) {
            // One plain Log line; the library draws a bordered block around it, with thread and
            // call-stack lines.
            Log.d(tag, message);
        }
    }

    /** Debug value. */
    public static void d(Object value) {
        if (settings.logLevel != LogLevel.NONE) {
            Log.d(tag, String.valueOf(value));
        }
    }

    /** Error with a throwable. */
    public static void e(String message, Throwable throwable) {
        if (settings.logLevel != LogLevel.NONE) {
            Log.e(tag, message, throwable);
        }
    }

    /** Info message. */
    public static void i(String message) {
        if (settings.logLevel != LogLevel.NONE) {
            Log.i(tag, message);
        }
    }
}
