/*
 * Fires after a geocode request and, only when markGeocodeTimedOut reports true, goes on with
 * whatever point is saved at that moment.
 */
package com.evravex.manager.activity;

/**
 * Posted 3000 ms after each geocode request of {@link CMYMapActivity}: marks the lookup as timed
 * out, so later results are dropped, and hands on the saved point as it stands.
 */
class GeocodeTimeoutTask implements Runnable {

    private final CMYMapActivity activity;

    GeocodeTimeoutTask(CMYMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CMYMapActivity.markGeocodeTimedOut(activity)) {
            activity.onLocationReady();
        }
    }
}
