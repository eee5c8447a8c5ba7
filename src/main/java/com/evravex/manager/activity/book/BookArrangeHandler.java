/*
 * Delivers the submit-reset signal on the given Looper while holding the screen only weakly.
 */
package com.evravex.manager.activity.book;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of the book-arrange screen: message 1 (from SubmitResetTask) enables its
 * submit button again, unless the screen is gone.
 */
final class BookArrangeHandler extends Handler {
    private final WeakReference<CMYBookArrangeActivity> activity;

    BookArrangeHandler(CMYBookArrangeActivity activity, Looper looper) {
        super(looper);
        // The weak reference lets the screen be collected while a message is still queued.
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        CMYBookArrangeActivity screen = activity.get();
        // Any other message code is ignored, as is a message that arrives after the screen is
        // finishing or collected.
        if (msg.what == 1 && screen != null && !screen.isFinishing()) {
            screen.resetSubmitButton();
        }
    }
}
