// Stand-in for the umeng analytics SDK (analytics configuration, obfuscated as com.umeng.a.a_2): no-op.
package com.umeng.a;

public class a_2 {

    /** Sets the app information sent with analytics. */
    public static void a(String value) {
    }
}
