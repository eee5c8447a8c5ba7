// Stand-in for the Baidu map SDK: there is no Baidu Maps app to open, so app navigation fails
// (callers then fall back to the web version) and web navigation does nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        throw new IllegalStateException("Baidu Maps app is not installed");
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
    }
}
