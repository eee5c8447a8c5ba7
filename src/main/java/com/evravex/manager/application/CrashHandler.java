/*
 * Serves as the default uncaught-exception handler. It builds a report from the exception's
 * message, the messages of up to 20 causes and the throw site. A new thread writes the report to
 * the local log, Umeng and the NBS agent. The crashing thread sleeps one second, giving that
 * thread time to finish, then calls finishApp(1).
 */
package com.evravex.manager.application;

import android.content.Context;

import com.evravex.manager.utils.DefaultsHolder;
import com.networkbench.agent.impl.NBSAppAgent;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The max counter and the self-cause check both stop the cause walk. For
                    // example, A caused by B caused by C yields message lines A, B, C, and a null
                    // message appears as "null".
                    int max = 20;
                    Throwable throwableTemp = throwable;
                    StringBuilder sb = new StringBuilder(String.valueOf(throwable.getMessage())).append("\n");
                    while (throwableTemp.getCause() != null && max-- > 0) {
                        if (throwableTemp == throwableTemp.getCause())
                            break;
                        throwableTemp = throwableTemp.getCause();
                        sb.append(throwableTemp.getMessage()).append("\n");
                    }

                    sb.append(buildCrashInfo(throwable));

                    DefaultsHolder.writeLog(getClass(), sb.toString());
                    com.umeng.analytics.MobclickAgent.reportError(context, throwable);
                    NBSAppAgent.setUserCrashMessage("CMYCrashHandler", sb.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        try {
            // The one-second wait happens on the crashing thread while the report thread runs.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Called after the wait whether or not the report thread has finished.
        StatisticsManager.getInstance().finishApp(1);
    }

    private static String buildCrashInfo(Throwable e) {
        // Frame [0] of the crash's own trace is the throw site; an empty trace throws here.
        StackTraceElement[] stackTrace = e.getStackTrace();
        StringBuilder sb = new StringBuilder();
        // This runs inside the report thread, so the recorded name is that thread's, not the
        // crashed thread passed to uncaughtException.
        sb.append(" |***ThreadName:" + Thread.currentThread().getName());
        sb.append("  |***MethodName:" + stackTrace[0].getMethodName());
        sb.append("  |***LineAt:" + stackTrace[0].getLineNumber());
        return sb.toString();
    }
}
