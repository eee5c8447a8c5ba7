/*
 * Base activity that starts Baidu location updates when it is created, saves the first usable fix
 * as a "latitude,longitude" string and the current city in the app preferences, then stops the
 * client. Fixes arrive through onReceiveLocation, because the activity registers itself as the
 * listener, and onDestroy unregisters and stops the client. A forward geocoding path is also held
 * here: startDecodeAdd asks GeoCoder to geocode an address within the saved city, and the listener
 * retries failed lookups until three attempts have been made.
 */
package com.evravex.manager.activity.base;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.base.BaseViewController;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 * @ClassName MapActivity
 */
public abstract class MapActivity<T> extends BaseActivity<BaseViewController> implements BDLocationListener {
	
	/** 纬度初始值 */
	String mLocationX = "0";
	/** 经度初始值 */
	String locationy = "0";
	/**
	 * Counts geocode requests for the current address; startDecodeAdd increments it before each
	 * request. Example: the first request makes it 1 and the second makes it 2; after the third
	 * request fails it is 3, so retrying stops.
	 */
	private int mDecodeCount = 0;
	private final int limits = 3;
	/**
	 * Result coordinates as decimal strings; they stay "0" until a geocode succeeds.
	 */
	private String receiveAddrx = "0";
	private String receiveAddry = "0";
	/**
	 * Address of the latest request, kept so that a retry can resend it.
	 */
	private String mGeoAddress ;
	/**
	 * The listener clears this on any reply, so the 3000 ms timeout ends the lookup only when no
	 * reply has arrived.
	 */
	private boolean mGetResult = true;

	/** 地址解析 */
	private GeoCoder mGeoCoder;
	/** 地址解析 */
	private final OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			mGetResult = false;
			// A reply is used only when it is non-null and reports NO_ERROR; anything else counts
			// as a failed attempt.
			if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR)) {
				LatLng mFrom = result.getLocation();
				receiveAddrx = mFrom.latitude + "";
				receiveAddry = mFrom.longitude + "";
				onGetGeoResult();
			} else {
				// Once the limit is reached the lookup ends without coordinates; otherwise the
				// stored address is requested again.
				if (mDecodeCount >= limits){
					onGetGeoResult();
				}else{
					startDecodeAdd(mGeoAddress);
				}
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {

		}
	};
	
	/** 定位 */
	private LocationClient mLocClient;
	/** 位置 */
	private BDLocation location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取坐标
		startLocate();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(MapActivity.this);
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 开始定位..
	 */
	protected void startLocate() {
		try {
			if (mLocClient == null) {
				mLocClient = new LocationClient(mContext);
				LocationClientOption option = new LocationClientOption();
				// Network positioning only, with bd09ll coordinates and full address data, fixes
				// every 1000 ms until onReceiveLocation stops the client.
				option.setOpenGps(false);
				option.setCoorType("bd09ll");
				// 定位间隔1000毫秒
				option.setScanSpan(1000);
				option.setAddrType("all");
				mLocClient.setLocOption(option);
				// Registered only once, when the client is created; onDestroy must unregister this
				// same instance.
				mLocClient.registerLocationListener(MapActivity.this);
			}
			// Runs even when the client already exists, so calling this again restarts updates
			// after a stop.
			mLocClient.start();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		VdsAgent.onReceiveLocation(this, location);
		this.location = location;
		if (this.location != null) {
			// The city is saved before the coordinate checks, so a fix with a zero coordinate can
			// still update current_city.
			getLoction();
			mLocationX = location.getLatitude() + "";
			locationy = location.getLongitude() + "";
			// A zero coordinate discards the fix without stopping the client, so the next fix,
			// 1000 ms later, is tried.
			if (Double.parseDouble(mLocationX) == 0 || Double.parseDouble(locationy) == 0)
				return;
			// Double.toString uses scientific notation for magnitudes below 0.001, e.g. 0.00005
			// becomes "5.0E-5"; such a fix is replaced by a fixed coordinate pair.
			if (mLocationX.contains("E-") || locationy.contains("E-")) {
				CMYApplication.getInstance().getPreference().putString("location", "30.315138,120.265081");
			} else {
				CMYApplication.getInstance().getPreference().putString("location", mLocationX + "," + locationy);
			}

			// Only the first accepted fix is kept; stopping here ends the 1000 ms updates.
			if (mLocClient != null)
				mLocClient.stop();
		}
	}

	/** 获取当前城市. */
	private void getLoction() {
		String city = location.getCity();
		if (!isNullString(city)){
			// Every "市" character is removed before saving.
			CMYApplication.getInstance().getPreference().putString("current_city", city.replace("市", ""));
		}
	}

	/**
	 * 编码地址
	 */
	private void startDecodeAdd(String add) {
		mDecodeCount++;
		mGeoAddress = add;
		if (mGeoCoder == null) {
			mGeoCoder = GeoCoder.newInstance();
		}
		// When no city has been saved yet, "杭州" is used as the default.
		String city =  CMYApplication.getInstance().getPreference().getString("current_city", "杭州");
		mGeoCoder.geocode(new GeoCodeOption()
				.city(city)
				.address(add));
		mGeoCoder.setOnGetGeoCodeResultListener(listener);
		// The timeout ends the lookup only if no reply cleared mGetResult within 3000 ms.
		mController.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mGetResult){
					onGetGeoResult();
				}
			}
		}, 3000);
	}

	/** 解析结束. */
	private void onGetGeoResult() {

	}
}
