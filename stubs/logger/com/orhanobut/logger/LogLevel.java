// Stand-in for the orhanobut Logger 1.x: LogLevel.
package com.orhanobut.logger;

public enum LogLevel {
    FULL,
    NONE
}
