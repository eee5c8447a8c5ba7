/*
 * Robolectric shadow for the non-SDK class dalvik.system.VMDebug, bound by its class name.
 */
package com.evravex.manager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no instance counter for StrictMode's class-instance limit, which the app's
 * start-up sets; this one reports no instances, so the limit is never exceeded.
 */
@Implements(className = "dalvik.system.VMDebug", isInAndroidSdk = false)
public class VMDebugShadow {
    /**
     * Returns one zero count per class asked for, in an array as long as classes; for three
     * classes this is {0, 0, 0}.
     */
    @Implementation
    protected static long[] countInstancesOfClasses(Class<?>[] classes, boolean assignable) {
        return new long[classes.length];
    }
}
