/*
 * Records where a touch on the record list starts and, on release, asks BinTouchListener.isSwipe
 * whether the gesture was a swipe.
 */
package com.evravex.manager.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Record list of the maintenance record screen: a sideways swipe over it shows the cost chart.
 */
class ListTouchListener implements View.OnTouchListener {
    private final CMYMaintenanceRecordActivity activity;

    ListTouchListener(CMYMaintenanceRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.startX = event.getX();
            activity.startY = event.getY();
            // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener; the
            // start point is stored on the screen for isSwipe to compare against.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && BinTouchListener.isSwipe(activity, event)) {
            activity.setBinVisible(true);
        }
        return false;
    }
}
