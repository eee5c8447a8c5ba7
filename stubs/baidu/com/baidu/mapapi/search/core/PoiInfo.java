// Stand-in for the Baidu search SDK: a point of interest near a reverse-geocoded point.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
}
