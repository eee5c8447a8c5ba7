// Stand-in for the orhanobut Logger 1.x: the settings returned by Logger.init(tag).
package com.orhanobut.logger;

/**
 * Only logLevel is read here; the library also prints thread and call-stack lines.
 */
public class Settings {
    int methodCount = 2;
    boolean showThreadInfo = true;
    LogLevel logLevel = LogLevel.FULL;
    int methodOffset;

    /** Method count. */
    public Settings methodCount(int methodCount) {
        this.methodCount = methodCount;
        return this;
    }

    /** Hides thread information. */
    public Settings hideThreadInfo() {
        this.showThreadInfo = false;
        return this;
    }

    /** Log level. */
    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /** Method offset. */
    public Settings methodOffset(int methodOffset) {
        this.methodOffset = methodOffset;
        return this;
    }
}
