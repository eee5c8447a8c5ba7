/*
 * Base for screens that show a Baidu map. When an instance is built it loads the location,
 * direction and marker icons. Before the parent's onCreate runs, it builds a map view centred on
 * the position last saved in preferences. When no position is saved, mapView is left null.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;

/**
 * Base class for baidu map activities
 */
public class CMYBaiduActivity extends CMYMapActivity {

    /**
     * Location mode
     */
    protected MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

    /**
     * Map view
     */
    protected MapView mapView;

    /**
     * Location icon
     */
    protected BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.cmy_location_marker);

    /**
     * Location direction icon
     */
    protected BitmapDescriptor directionIcon = BitmapDescriptorFactory.fromResource(R.drawable.cmy_dir_marker);

    /**
     * marker icon
     */
    protected BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.cmy_location_ic);

    /**
     * first location flag
     */
    protected boolean isFirstLocation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // saved as "latitude,longitude"
        String latlng = CMYApplication.getInstance().getPrefs().getString("location", "");
        
        // The saved text is split at the comma: the first part is the latitude and the second the
        // longitude. For example, "30.27,120.15" gives latitude 30.27 and longitude 120.15.
        if (!TextUtils.isEmpty(latlng)) {
            String[] params = latlng.split(",");
            double longitude = Double.parseDouble(params[1]);
            double latitude = Double.parseDouble(params[0]);

            LatLng location = new LatLng(latitude, longitude);
            // The map opens with its camera on the saved point, and it exists before
            // super.onCreate is called.
            mapView = new MapView(this, new BaiduMapOptions().mapStatus(
                    new MapStatus.Builder().target(location).build()));
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * This is empty and final, so subclasses cannot supply their own initViews.
     */
    protected final void initViews() {
    }
}
