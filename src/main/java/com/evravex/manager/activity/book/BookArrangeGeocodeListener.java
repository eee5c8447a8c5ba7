/*
 * Handles the answer to one geocode request for a fixed address; retries reuse that address
 * together with the screen's counter.
 */
package com.evravex.manager.activity.book;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Receives the geocode of the book-arrange screen's pick-up address: a found point is saved as the
 * pick-up point; a failed lookup is asked again until maxGeocodeCount, then the point stays as it
 * is; either way the screen goes on through resetLocation.
 */
final class BookArrangeGeocodeListener implements OnGetGeoCoderResultListener {

    private final CMYBookArrangeActivity activity;
    private final String address;

    BookArrangeGeocodeListener(CMYBookArrangeActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // On failure with retries left, it asks again and returns, so resetLocation waits for a
        // later answer; with none left it falls through and keeps the old savedLatitude and
        // savedLongitude.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            if (activity.geocodeCount < activity.maxGeocodeCount) {
                activity.geocodeAddress(address);
                return;
            }
        } else {
            // The coordinates are kept as decimal strings.
            activity.savedLatitude = "" + result.getLocation().latitude;
            activity.savedLongitude = "" + result.getLocation().longitude;
        }
        // Reached once per finished lookup, whether it succeeded or failed for the last time; with
        // maxGeocodeCount 3 and geocodeCount already 3, a failed answer comes straight here.
        activity.resetLocation();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }
}
