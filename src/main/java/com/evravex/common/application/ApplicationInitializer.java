/*
 * Startup steps run from the application's onCreate: set up the toast manager with the
 * application, then call warmUp, whose body is empty.
 */
package com.evravex.common.application;

import android.app.Application;

import com.evravex.common.view.ToastManager;

class ApplicationInitializer {

    public static void initialize(Application application) {
        ToastManager.init(application);
        warmUp(application);
    }

    private static synchronized void warmUp(Application application) {
    }
}
