/*
 * Creates a Baidu map fragment. Before the parent builds its view, it may create a MapView
 * positioned from a comma-separated pair saved in preferences, and it sets up a GeoCoder that
 * reports back to this object. Subclasses fill the location field and call updateLocation. That
 * method pushes the fix to the map's my-location layer and centers the camera once for each time
 * firstLocate is set.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;

public abstract class CMYBaiduFragment extends CMYFragment implements BDLocationListener,OnGetGeoCoderResultListener {
	GeoCoder geoCoder=null;
	public BDLocation location;
	protected MapView mapView;
	protected BaiduMap baiduMap;
	protected LocationMode locationMode=LocationMode.NORMAL;
	protected BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_default);
	protected BitmapDescriptor compassIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_compass_icon);
	protected BitmapDescriptor merchantIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	protected boolean followMode = false;
	protected boolean firstLocate = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the saved string is empty, no MapView is created here, so mapView stays null unless
		// a subclass assigns it.
		String BD09Loc = CMYApplication.getInstance().getPreferences().getString("location", "");
		if (!TextUtils.isEmpty(BD09Loc)) {
			String[] bdPoint = BD09Loc.split(",");
			// The first part is parsed as latitude and the second as longitude, then both go to
			// LatLng in the order (second, first); for example "30.2,120.1" becomes LatLng(120.1,
			// 30.2).
			if (!TextUtils.isEmpty(bdPoint[0]) && !TextUtils.isEmpty(bdPoint[1])) {
				double latitude = Double.parseDouble(bdPoint[0]);
				double longitude = Double.parseDouble(bdPoint[1]);
				LatLng pointNow = new LatLng(longitude, latitude);
				MapStatus mapStatus = new MapStatus.Builder().target(pointNow).build();
				BaiduMapOptions mapOptions = new BaiduMapOptions().mapStatus(mapStatus);
				mapView = new MapView(mContext, mapOptions);
			}
		}
		// A new geocoder is made on each view creation and released in
		// CMYMapFragment.onDestroyView.
		geoCoder=GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	protected final void updateLocation(){
		if(location==null){
			ToastManager.getInstance().show(R.string.cmy_not_get_position);
			return;
		}
		// Only latitude, longitude and the first accuracy call read the fix; direction, speed and
		// satellite count are constants.
		MyLocationData locData =new MyLocationData.Builder().accuracy(location.getRadius())
				.direction(100).speed(100).accuracy(50).satellitesNum(20)
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		 if (baiduMap!=null) {
			baiduMap.setMyLocationData(locData);
		 }
		 // firstLocate is cleared only once a map exists, so a fix that arrives before baiduMap is
		 // set still centers the camera later.
		 if (firstLocate&&baiduMap!=null) {
			firstLocate=false;
			MapStatusUpdate mapStatusUpdate=MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
			baiduMap.animateMapStatus(mapStatusUpdate);
		}
	}
}
