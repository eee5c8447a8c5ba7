// Stand-in for the Baidu search SDK: result of a reverse geocode request.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    /** Region names of the point. */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    private final LatLng location;
    private final List<PoiInfo> poiList;
    private final AddressComponent addressDetail;

    public ReverseGeoCodeResult(ERRORNO error, LatLng location, List<PoiInfo> poiList,
            AddressComponent addressDetail) {
        super(error);
        this.location = location;
        this.poiList = poiList;
        this.addressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
