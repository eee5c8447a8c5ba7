/*
 * Waits two seconds on whatever thread runs it, then sends message 1 to the screen's handler.
 */
package com.evravex.manager.activity.book;

/**
 * Started on a submit of the book-arrange screen: two seconds later it asks the screen's handler
 * (message 1) to enable the submit button again.
 */
final class SubmitResetTask implements Runnable {
    private final CMYBookArrangeActivity activity;

    SubmitResetTask(CMYBookArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The sleep blocks the thread it runs on, so this task belongs on a background thread.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // An interrupt returns without sending the message, so the button stays as it is.
            return;
        }
        activity.handler.sendEmptyMessage(1);
    }
}
