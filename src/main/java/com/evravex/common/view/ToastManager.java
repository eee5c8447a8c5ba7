/*
 * Process-wide toast helper: init stores one instance bound to the application context, and show
 * puts up a short toast on the main thread whichever thread calls it.
 */
package com.evravex.common.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts from any thread; {@link #init} must run first, with the application.
 */
public class ToastManager {
    /**
     * Replaced by each init; getInstance returns null until init has run.
     */
    private static ToastManager instance;
    private final Application application;
    /**
     * Tied to the main looper, so any Runnable posted here runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ToastManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new ToastManager(application);
    }

    public static ToastManager getInstance() {
        return instance;
    }

    public void show(int resId) {
        show(application.getString(resId));
    }

    public void show(final String text) {
        // A null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast is made at once; any other thread hands the same call to
        // the main-thread handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
