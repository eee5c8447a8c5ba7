// Stand-in for the orhanobut Logger: the settings returned by e_2.a(tag).
package com.b.a;

public class Settings {
    int methodCount = 2;
    boolean showThreadInfo = true;
    d_2 logLevel = d_2.FULL;
    int methodOffset;

    /** Method count. */
    public Settings a(int methodCount) {
        this.methodCount = methodCount;
        return this;
    }

    /** Hides thread information. */
    public Settings a() {
        this.showThreadInfo = false;
        return this;
    }

    /** Log level. */
    public Settings a(d_2 logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /** Method offset. */
    public Settings b(int methodOffset) {
        this.methodOffset = methodOffset;
        return this;
    }
}
