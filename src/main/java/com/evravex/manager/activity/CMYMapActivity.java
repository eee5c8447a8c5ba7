/*
 * Base for screens that need the device position, the current city or server calls. startLocation
 * runs a Baidu location client that reports to onReceiveLocation. That method keeps the last
 * location and updates the stored current city. On a report with nonzero coordinates, it saves
 * them as "latitude,longitude" and stops the client. geocodeAddress looks up an address within the
 * stored city and schedules a timeout task. sendRequest posts form fields to the API and sets the
 * shared requestCode before passing each answer on.
 */
package com.evravex.manager.activity;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.request.CommonBaseRequest;
import com.evravex.common.util.StringUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * Activity for maps
 *
 */
public abstract class CMYMapActivity extends CMYActivity implements BDLocationListener{

    /**
     * Location client
     */
    protected LocationClient locationClient;

    /**
     * Latitude
     */
    protected String latitude = "0";

    /**
     * Longitude
     */
    protected String longitude = "0";

    /**
     * Last received location
     */
    protected BDLocation location;
    
    /**
     * Geo Code count
     */
    protected int geocodeCount = 0;
    
    /**
     * Max Geo Code count
     */
    protected int maxGeocodeCount = 3;

    /**
     * Handle for GeoCoder
     */
    private GeoCoder geoCoder;

    protected String savedLatitude = "0";

    protected String savedLongitude = "0";
    
    /**
     * indicate GeoCoder timed out or not
     */
    boolean geocodeTimedOut = false;
    
    /**
     * target address
     */
    String address;

    /**
     * Marks the pending geocode as timed out
     */
    static boolean markGeocodeTimedOut(CMYMapActivity activity) {
        activity.geocodeTimedOut = true;
        return true;
    }

    protected final void startLocation() {
        try {
            // The client is built and configured only once per activity; later calls, such as from
            // a locate button, just start it again.
            if (locationClient == null) {
                locationClient = new LocationClient(mContext);
                LocationClientOption option = new LocationClientOption();
                // GPS is off, coordinates come in Baidu's bd09ll system, a fix is requested every
                // 1000 ms and address details are asked for.
                option.setOpenGps(false);
                option.setCoorType("bd09ll");
                option.setScanSpan(1000);
                option.setAddrType("all");
                locationClient.setLocOption(option);
                locationClient.registerLocationListener(this);
            }

            // Any exception from building or starting the client is caught and dropped, so the
            // screen carries on without a position.
            locationClient.start();
        } catch (Exception e) {
        }
    }

	public void onLocationReady() {
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The field is set first because updateCurrentCity, including subclass overrides, reads
		// this.location.
		this.location = location;

		if (this.location != null) {
            updateCurrentCity();

            this.latitude = "" + this.location.getLatitude();
            this.longitude = "" + this.location.getLongitude();

            // A zero latitude or longitude counts as no fix: nothing is saved and the client keeps
            // reporting every second. A fix of 30.27, 120.15 is saved as "30.27,120.15", and then
            // the client is stopped.
            if (Double.parseDouble(this.latitude) != 0
                    && Double.parseDouble(this.longitude) != 0) {
                    CMYApplication.getInstance().getPrefs().putString("location",
                            this.latitude + "," + this.longitude);
                if (this.locationClient != null) {
                    this.locationClient.stop();
                }
            }
        }
	}
	
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        super.onDestroy();
    }

    public void updateCurrentCity() {
        // This needs a non-null location, which onReceiveLocation checks before calling it. Every
        // "市" is removed, so "杭州市" is stored as "杭州". An empty city keeps the one stored before.
        String city = this.location.getCity();
        
        if (!StringUtils.isEmpty(city)) {
            CMYApplication.getInstance().getPrefs().putString(
                    "current_city",
                    city.replace("市", ""));
        }
    }

    /**
     * Listener for GeoCoder results
     */
    public OnGetGeoCoderResultListener geoCodeListener = new GeocodeResultListener(this);

    /**
     * Geocodes the given address within the current city
     */
    protected final void geocodeAddress(String address) {
        geocodeCount ++;
        this.address = address;
        
        // One GeoCoder is created on first use and reused by later calls.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        
        // Lookups are limited to the stored current city, or 杭州 when none is stored.
        String city = CMYApplication.getInstance().getPrefs().getString("current_city", "杭州");
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
        // Each call posts its own timeout task on the calling thread's looper to run 3000 ms
        // later, and geocodeCount counts the calls.
        new Handler().postDelayed(new GeocodeTimeoutTask(this), 3000L);
    }

    /**
     * The request being answered; handleResponse tells several requests apart by it.
     */
    protected int requestCode;

    /**
     * Sends the request body's fields (none for null) as the named method; the answer reaches
     * handleResponse with requestCode set to code.
     */
    protected final void sendRequest(String url, CommonBaseRequest request, final int code) {
        RequestParams params = new RequestParams();
        if (request != null) {
            for (Map.Entry<String, Object> field : request.toMap().entrySet()) {
                // Each value passes through String.valueOf, so a null field is sent as the text
                // "null".
                params.put(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        startProgressDialog();
        // each answer is read under its own request's code, also when another request was sent since
        ApiClient.request(url, params, new ApiClient.ResponseHandler() {
            @Override
            public void handleResponse(JsonObjectWrapper response) {
                // The shared field is overwritten right before each dispatch, so it must be read
                // during the handler call, not later.
                requestCode = code;
                responseHandler.handleResponse(response);
            }

            @Override
            public void handleFailure(String message) {
                requestCode = code;
                responseHandler.handleFailure(message);
            }
        });
    }
}
