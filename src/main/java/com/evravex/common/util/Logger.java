/*
 * A thin gate in front of the orhanobut logger: each method logs only when logLevel is 0, and
 * logWithTag also writes the message to a file in the log folder. The static block configures the
 * library once when the class loads and sets logLevel to 3. Nothing is logged until code assigns 0
 * to the public field.
 */
package com.evravex.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * @desc 日志功能
 */
public class Logger {
    // 日志等级为0时才输出日志
    public static int logLevel = 0;
    static {
        logLevel = 3;
        com.orhanobut.logger.Logger.init("EvravexLog").methodCount(3).hideThreadInfo().logLevel(com.orhanobut.logger.LogLevel.NONE).methodOffset(2);
    }

    public static void logInfo(String message) {
        // Case 0 falls through to default, which only breaks, so any other level skips logging.
        switch (logLevel) {
        case 0:
            com.orhanobut.logger.Logger.i(message);
        default:
            break;
        }
    }

    public static void logValue(String value) {
        switch (logLevel) {
        case 0:
            com.orhanobut.logger.Logger.d((Object) value);
        default:
            break;
        }
    }

    public static void logThrowable(String label, Throwable throwable) {
        switch (logLevel) {
        case 0:
            com.orhanobut.logger.Logger.e(label, throwable);
        default:
            break;
        }
    }

    public static void logWithTag(Class<?> clazz, String message) {
        if (clazz != null && message != null && !"".equals(message)) {
            switch (logLevel) {
            case 0:
                writeToFile(clazz, message);
                com.orhanobut.logger.Logger.d(message);
            default:
                break;
            }
        }
    }

    public static void writeToFile(Class<?> clazz, String message) {
        FileOutputStream os = null;
        try {
            // getLogFile names a new file on each call, so each message goes to its own file; a
            // null result ends the call silently.
            File file = FileUtil.getLogFile();
            if (file == null) {
                return;
            }
            os = new FileOutputStream(file, true);
            if (os != null) {
                Date date = new Date();
                // The header line holds Date fields joined by dashes and then the class's simple
                // name; the message follows on its own line, in default-charset bytes.
                os.write((date.getYear() + "-" + date.getMonth() + "-" + date.getDay() + "-" + date.getHours() + "-" + date.getMinutes() + "-" + date.getSeconds()).getBytes());
                os.write(("    " + (clazz == null ? "" : clazz.getSimpleName()) + "\r\n").getBytes());
                os.write(message.getBytes());
                os.write("\r\n".getBytes());
                os.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close runs in finally, so the stream is released even when a write fails.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
