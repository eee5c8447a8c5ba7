// Stand-in for the QQ SDK (ThreadManager, obfuscated as com.tencent.open.d.i): the main-thread handler.
package com.tencent.open.d;

import android.os.Handler;
import android.os.Looper;

public class i {
    private static Handler mainHandler;

    public static synchronized Handler a() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
