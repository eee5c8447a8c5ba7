// Stand-in for the orhanobut Logger (LogLevel, obfuscated as com.b.a.d_2).
package com.b.a;

public enum d_2 {
    FULL,
    NONE
}
