/*
 * Sends a debug message to Logger.logInfo.
 */
package com.evravex.manager.utils;

import com.evravex.common.util.Logger;

/**
 * [调试日志]<br/>
 */
public class LogUtils {

    public static void debug(String message) {
        Logger.logInfo(message);
    }

}
