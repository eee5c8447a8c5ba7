// Stand-in for the Baidu map SDK: anything that can be added to a map.
package com.baidu.mapapi.map;

public interface OverlayOptions {
}
