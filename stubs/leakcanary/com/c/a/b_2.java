// Stand-in for LeakCanary (RefWatcher, obfuscated as com.c.a.b_2): watches nothing.
package com.c.a;

public class b_2 {
}
