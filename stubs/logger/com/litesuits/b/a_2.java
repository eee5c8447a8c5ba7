// Stand-in for the litesuits log helper (obfuscated as com.litesuits.b.a_2): writes to android.util.Log.
package com.litesuits.b;

import android.util.Log;

public class a_2 {

    /** Debug message. */
    public static void b(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
