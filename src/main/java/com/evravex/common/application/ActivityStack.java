/*
 * Process-wide singleton over static concurrent queues of activities and fragments; it supports
 * removing an activity and finishing activities by class name.
 */
package com.evravex.common.application;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ActivityStack {

    private static ActivityStack instance = null;
    private static final ConcurrentLinkedQueue<Activity> activities = new ConcurrentLinkedQueue<Activity>();
    private static final ConcurrentLinkedQueue<Fragment> fragments = new ConcurrentLinkedQueue<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void remove(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public void finishByClassName(String className) {
        // Removing from a ConcurrentLinkedQueue while iterating it does not throw. Every activity
        // whose fully qualified class name matches is removed and finished, not just the first.
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                remove(activity);
                activity.finish();
            }
        }
    }

}
