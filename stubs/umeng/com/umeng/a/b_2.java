// Stand-in for the umeng analytics SDK (MobclickAgent, obfuscated as com.umeng.a.b_2): no-op.
package com.umeng.a;

import android.content.Context;

import java.util.Map;

public class b_2 {

    /** Page start. */
    public static void a(String pageName) {
    }

    /** Page end. */
    public static void b(String pageName) {
    }

    /** Session resume. */
    public static void a(Context context) {
    }

    /** Session pause. */
    public static void b(Context context) {
    }

    /** Event. */
    public static void a(Context context, String eventId) {
    }

    /** Event. */
    public static void b(Context context, String eventId) {
    }

    /** Event with attributes and a value. */
    public static void a(Context context, String eventId, Map<String, String> attributes, int value) {
    }

    /** Error report. */
    public static void a(Context context, Throwable error) {
    }

    /** Save before the process is killed. */
    public static void c(Context context) {
    }

    /** Session continue time in milliseconds. */
    public static void a(long millis) {
    }

    /** Crash catching switch. */
    public static void a(boolean enabled) {
    }

    /** Tracking switch. */
    public static void b(boolean enabled) {
    }
}
