// Stand-in for the Baidu map SDK: options for a new MapView.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    private MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
        return this;
    }

    MapStatus getMapStatus() {
        return mapStatus;
    }
}
