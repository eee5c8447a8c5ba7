// Stand-in for the umeng analytics SDK's com.umeng.analytics.MobclickAgent: no-op. The names and
// signatures are those of com.umeng.analytics:analytics 6.0.1 (served by Maven Central); that jar is
// not used because its AnalyticsConfig lacks the setChannel(String) the app calls (see
// AnalyticsConfig), and the two classes belong together.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /** Page start. */
    public static void onPageStart(String pageName) {
    }

    /** Page end. */
    public static void onPageEnd(String pageName) {
    }

    /** Session resume. */
    public static void onResume(Context context) {
    }

    /** Session pause. */
    public static void onPause(Context context) {
    }

    /** Error report given as text. */
    public static void reportError(Context context, String error) {
    }

    /** Event. */
    public static void onEvent(Context context, String eventId) {
    }

    /** Event with attributes and a value. */
    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
    }

    /** Error report. */
    public static void reportError(Context context, Throwable error) {
    }

    /** Save before the process is killed. */
    public static void onKillProcess(Context context) {
    }

    /** Session continue time in milliseconds. */
    public static void setSessionContinueMillis(long millis) {
    }

    /** Whether the SDK catches uncaught exceptions. */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    /** Automatic activity duration tracking switch (off when pages are tracked by hand). */
    public static void openActivityDurationTrack(boolean enabled) {
    }
}
