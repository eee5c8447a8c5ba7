/*
 * Static aliases over the inherited Logger methods, so callers can log through this class. Several
 * names share one target; for example, log and saveLastUrlPart both end in logValue. None of them
 * adds formatting or keeps state.
 */
package com.evravex.manager.utils;

import com.evravex.common.util.Logger;

/**
 * [日志]<br/>
 * 按 Logger 的日志等级输出；logInfo 直接继承自 Logger。
 */
public class DefaultsHolder extends Logger {

    public static void log(String message) {
        logValue(message);
    }

    public static void logDebug(String message) {
        logInfo(message);
    }

    public static void logError(String message, Throwable throwable) {
        logThrowable(message, throwable);
    }

    /**
     * [写日志文件]<br/>
     * 同时输出到日志。
     */
    public static void writeLog(Class<?> clazz, String message) {
        logWithTag(clazz, message);
    }

    /**
     * [记录H5跳转动作]<br/>
     * 如 "product-detail"。
     */
    public static void saveLastUrlPart(String part) {
        logValue(part);
    }

}
