// Stand-in for the Baidu search SDK: a geocode places only an address that names its point the way
// this reverse geocode writes it ("北纬30.27000 东经120.15000"), any other text is RESULT_NOT_FOUND;
// a reverse geocode answers the asked point with one place named after its coordinates. Every
// request is answered later on the main thread, through the listener set at that time.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(final GeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    Matcher point = Pattern.compile("北纬(-?[0-9.]+) 东经(-?[0-9.]+)")
                            .matcher(option.address == null ? "" : option.address);
                    listener.onGetGeoCodeResult(point.find()
                            ? new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, new LatLng(
                                    Double.parseDouble(point.group(1)), Double.parseDouble(point.group(2))))
                            : new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                }
            }
        });
    }

    public void reverseGeoCode(final ReverseGeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    if (option.location == null) {
                        listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
                                SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null));
                        return;
                    }
                    PoiInfo place = new PoiInfo();
                    place.name = "地图选点";
                    place.address = String.format(Locale.ROOT, "北纬%.5f 东经%.5f ",
                            option.location.latitude, option.location.longitude);
                    // The AddressComponent here is new and empty, so its province, city and
                    // district are null, while the SDK fills them in for a point it finds.
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                            option.location, Collections.singletonList(place),
                            new ReverseGeoCodeResult.AddressComponent()));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
