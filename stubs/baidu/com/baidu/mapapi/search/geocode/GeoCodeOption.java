// Stand-in for the Baidu search SDK: an address to geocode.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    private String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
