// Stand-in for the Baidu map SDK: how the "my location" point is drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        /**
         * The SDK also has FOLLOWING and COMPASS modes.
         */
        NORMAL
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
