/*
 * Handles forward-geocode answers for the map screen, sharing the timeout flag, the retry counter
 * and the saved coordinates with that screen and with GeocodeTimeoutTask.
 */
package com.evravex.manager.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Receives the GeoCoder results of {@link CMYMapActivity#geocodeAddress}: a found point is saved
 * and handed on; a failed lookup is asked again until maxGeocodeCount; after the timeout nothing.
 */
class GeocodeResultListener implements OnGetGeoCoderResultListener {

    private final CMYMapActivity activity;

    GeocodeResultListener(CMYMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Once geocodeTimedOut is set, a late answer changes nothing.
        if (activity.geocodeTimedOut) {
            return;
        }
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // The retry asks for activity.address again; this listener never raises geocodeCount
            // itself, and after the last allowed retry a failure just returns, leaving the timeout
            // task to go on.
            if (activity.geocodeCount < activity.maxGeocodeCount) {
                activity.geocodeAddress(activity.address);
            }
            return;
        }
        // The coordinates are kept as decimal strings, so a latitude of 39.9 is stored as "39.9".
        activity.savedLatitude = "" + result.getLocation().latitude;
        activity.savedLongitude = "" + result.getLocation().longitude;
        activity.onLocationReady();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }
}
