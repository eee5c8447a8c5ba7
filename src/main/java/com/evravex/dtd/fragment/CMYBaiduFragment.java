/*
 * An abstract fragment base that gives subclasses device location, geocoding and navigation on the
 * Baidu map SDK. onCreateView builds a MapView centred on the saved "location" preference, a
 * "latitude,longitude" string, and registers this fragment for geocoder results. startLocation
 * creates and starts a LocationClient that reports to onReceiveLocation, which stores each fix and
 * passes it to the subclass's onLocate. updateMyLocation then draws that fix and centres the map
 * once. A successful forward geocode rewrites the saved preference that navigateTo and the map
 * start-up read. The request helpers tag requestCounter and send through ApiClient with the
 * inherited responseHandler.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

public abstract class CMYBaiduFragment extends CMYFragment implements BDLocationListener, OnGetGeoCoderResultListener {

	protected BaiduMap baiduMap;
	/**
	 * This holds the latest fix. updateMyLocation dereferences it without a check, so it must be
	 * non-null before that call.
	 */
	public BDLocation location;
	protected MapView mapView;
	protected LatLng currentLatLng;
	protected LocationClient locationClient;

	protected TextView hintView;
	GeoCoder geoCoder = null;
	protected MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * These marker bitmaps are decoded once when the fragment instance is constructed.
	 */
	protected BitmapDescriptor greenMarker = BitmapDescriptorFactory.fromResource(R.drawable.img_map_mark_green);
	protected BitmapDescriptor targetMarker = BitmapDescriptorFactory.fromResource(R.drawable.img_map_mark_target);
	protected BitmapDescriptor wodeMarker = BitmapDescriptorFactory.fromResource(R.drawable.img_baidu_wode);
	protected boolean locationReceived = false;
	private boolean poiReceived = false;
	/**
	 * When true, the next updateMyLocation also animates the camera to the fix. It is cleared
	 * after that first time.
	 */
	protected boolean firstLocate = true;

	abstract void onLocate(BDLocation location);

	protected final void updateMyLocation() {
		if (baiduMap == null) {
			return;
		}

		// Direction, speed and satellite count are fixed numbers here, not values read from the
		// fix.
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).speed(100).accuracy(50).satellitesNum(20)
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);

		if (firstLocate) {
			firstLocate = false;

			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
			baiduMap.animateMapStatus(update);
		}

	}

	/**
	 * An empty hook that subclasses may override.
	 */
	public void onReady() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The saved string is split on the comma with latitude first, so "39.9,116.4" centres the
		// map at latitude 39.9. If nothing is saved, mapView is not created here. A malformed
		// value throws NumberFormatException.
		String latLng = (String) CMYApplication.getInstance().getPreferences().get("location", "");
		if (!TextUtils.isEmpty(latLng)) {
			String[] latAndLng = (latLng.split(","));
			double latitude = Double.parseDouble(latAndLng[0]);
			double longitude = Double.parseDouble(latAndLng[1]);
			LatLng currLatLng = new LatLng(latitude, longitude);
			MapStatus mapStatus = new MapStatus.Builder().target(currLatLng).build();
			BaiduMapOptions bo = new BaiduMapOptions().mapStatus(mapStatus);
			mapView = new MapView(activity, bo);
		}
		// 初始化搜索模块，注册事件监听

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		// The fix is stored even when it is null. onLocate runs for each non-null fix while
		// locationReceived stays false.
		this.location = location;

		if (this.location != null) {
			if (!locationReceived)
				onLocate(location);

		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
		// Only the poiReceived flag changes here, and only on the first non-null callback.
		if (arg0 != null) {

			if (!poiReceived) {
				poiReceived = true;
			}

		}

	}

	@Override
	public void onDestroy() {
		// The listener is unregistered before the client stops, so no callbacks reach a destroyed
		// fragment.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
		}
		super.onDestroy();
	}

	protected final void startLocation() {
		try {
			// The client and its options are created only once. Later calls just start it again
			// with GPS off, bd09ll coordinates, a 1000 ms scan span and full address data.
			if (locationClient == null) {
				locationClient = new LocationClient(activity);

				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);
				option.setCoorType("bd09ll");
				option.setScanSpan(1000);
				option.setAddrType("all");
				locationClient.setLocOption(option);
				locationClient.registerLocationListener(this);
			}
			locationClient.start();
		} catch (Exception e) {

		}

	}

	// 从保存的位置导航到指定经纬度，百度地图客户端不可用时改用网页导航
	public final void navigateTo(Double latitude, Double longitude) {
		// Navigation starts from the saved location. If nothing is saved, the method does nothing.
		String latLng = (String) CMYApplication.getInstance().getPreferences().get("location", "");
		if (!TextUtils.isEmpty(latLng)) {
			double x = Double.parseDouble(latLng.split(",")[0]);
			double y = Double.parseDouble(latLng.split(",")[1]);
			LatLng point = new LatLng(x, y);

			LatLng point2 = new LatLng(latitude, longitude);

			NaviPara para = new NaviPara();
			para.startPoint = point;
			para.startName = "从这里开始";
			para.endPoint = point2;
			para.endName = "到这里结束";

			try {

				// If the app-based navigation throws, the catch block re-reads the same preference
				// and opens web navigation between the same two points, this time without start
				// and end names.
				BaiduMapNavigation.openBaiduMapNavi(para, activity);

			} catch (Exception e) {
				e.printStackTrace();
				String latLng1 = (String) CMYApplication.getInstance().getPreferences().get("location", "");
				if (!TextUtils.isEmpty(latLng1)) {
					x = Double.parseDouble(latLng1.split(",")[0]);
					y = Double.parseDouble(latLng1.split(",")[1]);
					point = new LatLng(x, y);

					point2 = new LatLng(latitude, longitude);

					para = new NaviPara();
					para.startPoint = point;
					para.endPoint = point2;

					BaiduMapNavigation.openWebBaiduMapNavi(para, activity);
				}

			}

		}

	}

	/**
	 * Marks the request with tag 70, then sends the city id with area 0 and user coordinates 0,0.
	 */
	protected final void loadWashSuppliers(int cityId) {
		showProgress();
		requestCounter.set(70);
		RequestParams param = getRequestParams();
		param.put("city_id", String.valueOf(cityId));
		param.put("area_id", String.valueOf(0));
		param.put("user_location_x", Integer.valueOf(0));
		param.put("user_location_y", Integer.valueOf(0));

		ApiClient.post("washSupplier", param, responseHandler);

	}

	/**
	 * cur_loc is "latitude,longitude", and the two values are swapped into the request. For
	 * example, "39.9,116.4" sends loc_x=116.4 and loc_y=39.9, and asks for page 1 with 20 results.
	 */
	protected final void searchPosition(String cur_loc, String key, int tag) {
		showProgress();
		requestCounter.set(tag);
		double x = Double.parseDouble(cur_loc.split(",")[0]);
		double y = Double.parseDouble(cur_loc.split(",")[1]);
		RequestParams params = getRequestParams();
		params.put("keyword", key);
		params.put("loc_x", String.valueOf(y));
		params.put("loc_y", String.valueOf(x));
		params.put("number", "20");
		params.put("page", "1");
		ApiClient.get("getPosition", params, responseHandler);

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure only a toast appears, and the map and the saved location stay unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 未能找到结果
			Toast.makeText(activity, "抱歉，未能定位到此城市", Toast.LENGTH_LONG).show();
		} else {
			// Every overlay is cleared first, so the map ends up with only the new target marker.
			baiduMap.clear();
			baiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_map_mark_target)));

			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(result.getLocation().latitude, result.getLocation().longitude));
			baiduMap.animateMapStatus(update);

			double x = result.getLocation().longitude;
			double y = result.getLocation().latitude;
			// Written latitude first, the same order that onCreateView, navigateTo and
			// searchPosition split on.
			CMYApplication.getInstance().getPreferences().put("location", y + "," + x);

		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// Only the error case is handled. A successful reverse geocode changes nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 未能找到结果
			Toast.makeText(activity, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
	}

}
