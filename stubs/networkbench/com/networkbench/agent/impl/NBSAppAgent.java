// Stand-in for the Tingyun (NetworkBench) monitoring SDK: no-op.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private final String licenseKey;
    private boolean locationServiceEnabled;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        this.locationServiceEnabled = enabled;
        return this;
    }

    /**
     * In the Tingyun SDK this starts monitoring the app; this stub starts nothing, and the license
     * key stays unread.
     */
    public void startInApplication(Context context) {
    }

    public void start(Context context) {
    }

    public static void beginTracer(String name) {
    }

    public static void endTracer(String name) {
    }

    public static void onEvent(String event) {
    }

    public static void setUserCrashMessage(String key, String value) {
    }
}
