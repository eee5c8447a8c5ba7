// Stand-in for the umeng analytics SDK's com.umeng.analytics.AnalyticsConfig: no-op.
// Maven Central serves com.umeng.analytics:analytics 6.0.1, but its AnalyticsConfig has no public
// setter taking a String, and the app sets the channel with the older setChannel(String); so this
// stand-in is kept instead of the served jar.
package com.umeng.analytics;

public class AnalyticsConfig {

    /** Sets the channel sent with analytics (the app passes its packaged app information). */
    public static void setChannel(String value) {
    }
}
