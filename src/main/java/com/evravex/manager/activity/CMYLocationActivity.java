/*
 * Serves as an abstract base activity that gets the device location and saves it to preferences.
 * Unless mAutoLocate is false, onCreate starts a location client that asks for a fix every 1000
 * ms. onReceiveLocation saves the city with the "市" character removed. It then saves the latitude
 * and longitude as a "lat,lng" string and stops the client after the first usable fix. Until a fix
 * arrives, mLocationX and mLocationY hold fixed default strings. onDestroy unregisters the
 * listener and stops the client.
 */
package com.evravex.manager.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.growingio.android.sdk.agent.VdsAgent;

public abstract class CMYLocationActivity<ModelViewController> extends BaseActivity
        implements BDLocationListener {
    /**
     * This is the latitude string, overwritten on each received location. mLocationY holds the
     * longitude the same way.
     */
    protected String mLocationX = "30.315138";
    protected String mLocationY = "120.265081";

    private LocationClient mLocClient;
    BDLocation mLocation;
    /**
     * This flag is read once in onCreate. When it is false, startLocate has to be called
     * explicitly.
     */
    boolean mAutoLocate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mAutoLocate) startLocate();
    }

    void startLocate() {
        try {
            // The client and its options are set up only once. Later calls just call start again.
            if (mLocClient == null) {
                mLocClient = new LocationClient(mContext);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(false);
                option.setCoorType("bd09ll");
                // The 1000 ms scan span keeps fixes coming until onReceiveLocation stops the
                // client.
                option.setScanSpan(1000);
                option.setAddrType("all");
                mLocClient.setLocOption(option);
                mLocClient.registerLocationListener(this);
            }
            // Any exception from setup or start is caught and ignored, which leaves the default
            // coordinates in place.
            mLocClient.start();
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        VdsAgent.onReceiveLocation(this, location);
        mLocation = location;
        if (mLocation != null) {
            String city = mLocation.getCity();
            if (!isNullString(city))
                CMYApplication.getInstance().getPreference().putString("current_city", city.replace("市", ""));

            mLocationX = mLocation.getLatitude() + "";
            mLocationY = mLocation.getLongitude() + "";
            // If either coordinate is zero, the method returns without saving or stopping, so the
            // scans continue until a nonzero fix arrives.
            if (Double.parseDouble(mLocationX) == 0 || Double.parseDouble(mLocationY) == 0) return;
            // A double string uses scientific notation for very small values, for example 1.0E-4.
            // Such values are replaced by the defaults, which are then saved.
            if (mLocationX.contains("E-") || mLocationY.contains("E-")) { //1.0E-4这种肯定有问题
                mLocationX = "30.315138";
                mLocationY = "120.265081";
            }
            CMYApplication.getInstance().getPreference().putString("location",
                    mLocationX + "," + mLocationY);
            // The client is stopped once a usable location has been saved.
            if (mLocClient != null) {
                mLocClient.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped so no callbacks reach this activity
        // after it is destroyed.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
        }
        super.onDestroy();
    }

}
