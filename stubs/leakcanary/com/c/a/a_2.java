// Stand-in for LeakCanary (obfuscated as com.c.a.a_2): there is no analyzer process.
package com.c.a;

import android.app.Application;

public class a_2 {

    /** Whether this is the leak analyzer process; never. */
    public static boolean a(Application application) {
        return false;
    }
}
