/*
 * Touch handler on the cost chart. The down point is stored on the screen, and on lift isSwipe
 * measures the move from it; a sideways swipe hides the chart.
 */
package com.evravex.manager.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Cost chart of the maintenance record screen: a sideways swipe over it shows the record list.
 */
class BinTouchListener implements View.OnTouchListener {
    private final CMYMaintenanceRecordActivity activity;

    BinTouchListener(CMYMaintenanceRecordActivity activity) {
        this.activity = activity;
    }

    /** A move from the down point mostly sideways and longer than a fifth of the screen width. */
    static boolean isSwipe(CMYMaintenanceRecordActivity activity, MotionEvent event) {
        // For example, on a 1080 px wide screen dx must exceed 216: a move of dx 300, dy 100
        // counts, but dx 300, dy 320 does not.
        float dx = Math.abs(event.getX() - activity.startX);
        float dy = Math.abs(event.getY() - activity.startY);
        return dx > dy && dx > activity.getResources().getDisplayMetrics().widthPixels / 5f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.startX = event.getX();
            activity.startY = event.getY();
            // The down is consumed so the later moves and the lift keep coming to this listener.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && isSwipe(activity, event)) {
            activity.setBinVisible(false);
        }
        // The lift is not consumed, so the view's own handling still runs.
        return false;
    }
}
