/*
 * Base activity for map screens. Before super.onCreate it builds a MapView centred on the last
 * position saved in preferences as "lat,lon". startLocation creates one LocationClient that polls
 * every 1000 ms with this activity as listener. onReceiveLocation handles only the first usable
 * fix: it either writes the city to cityText, or saves the position, shows it on baiduMap, centres
 * the map once and stops the client. onDestroy unregisters and stops the client.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.manager.R;

/**
 * 包含百度地图的Activity基类
 */
public class CMYBaiduActivity extends CMYActivity implements BDLocationListener {
	protected MapView mapView;
	protected BaiduMap baiduMap;
	protected TextView cityText; // 显示城市名的TextView
	protected MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL; // 地图当前模式

	/** 自己的位置 */
	public BDLocation currentLocation;
	/** 自己的位置 */
	protected LatLng currentLatLng;
	protected BitmapDescriptor markGreenIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.img_map_mark_green);
	protected BitmapDescriptor markTargetIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.img_map_mark_target);
	protected BitmapDescriptor myIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.img_baidu_wode);

	protected void onSettled() {

	}

	/**
	 * Once true, later location callbacks are ignored.
	 */
	protected boolean locationReceived = false; // 是否已经收到位置信息
	private boolean poiReceived = false; // 是否已经收到 POI信息

	private LocationClient locationClient;// 百度定位客户端

	protected boolean pendingFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A saved value such as "31.2,121.5" splits into latitude and longitude; any other format
		// makes parseDouble or the index throw.
		String location = (String) CMYApplication.getInstance().getPreferences()
				.get("location", "");
		if (!TextUtils.isEmpty(location)) {
			String[] locations = location.split(",");
			double lat = Double.parseDouble(locations[0]);
			double lon = Double.parseDouble(locations[1]);

			LatLng ll = new LatLng(lat, lon);
			BaiduMapOptions opts = new BaiduMapOptions()
					.mapStatus(new MapStatus.Builder().target(ll).build());
			// mapView is only created here when a saved position exists; otherwise this method
			// leaves it null.
			mapView = new MapView(this, opts);
		}

		super.onCreate(savedInstanceState);
	}

	protected boolean followMode = true;// 是否跟随模式

	/**
	 * 定位SDK监听函数
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		this.currentLocation = location;
		// A null fix returns before locationReceived is set, so the next callback tries again.
		if (currentLocation == null) {
			return;
		}

		if (!locationReceived) {
			String currentCity = currentLocation.getCity();
			// When cityText exists, the fix only updates the city, and the position is neither
			// saved nor shown.
			if (cityText != null) {
				cityText.setText(currentCity);
			} else {
				double lat = currentLocation.getLatitude();
				double lon = currentLocation.getLongitude();
				currentLatLng = new LatLng(lat, lon);
				// A zero latitude or longitude returns before the flag is set, so polling
				// continues; currentLatLng has already been assigned by this point.
				if (lat == 0 || lon == 0) {
					return;
				}

				// 记录位置
				CMYApplication.getInstance().getPreferences()
						.put("location", lat + "," + lon);

				boolean isOk = pendingFlag;

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(currentLocation.getRadius())
						.direction(100)// 方向
						.speed(100)// 速度
						.accuracy(50)// 精度
						.satellitesNum(20)// 卫星数
						.latitude(currentLocation.getLatitude())
						.longitude(currentLocation.getLongitude()).build();
				// baiduMap must already be set when the first fix arrives in this branch.
				baiduMap.setMyLocationData(locData);

				// Clearing followMode here means the map animates to the user's position only once
				// per instance.
				if (followMode) {// 是否跟随模式
					followMode = false;
					LatLng cenpt = new LatLng(currentLocation.getLatitude(),
							currentLocation.getLongitude());
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
							.newLatLng(cenpt);
					baiduMap.animateMapStatus(mapStatusUpdate);
				}

				// Stopping after the first handled fix ends the 1000 ms polling.
				if (locationClient != null) {
					locationClient.stop();
				}
			}

			locationReceived = true;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		if (poiLocation == null) {
			return;
		}

		// Only records that a POI callback arrived; nothing else reads it here.
		if (!poiReceived) {
			poiReceived = true;
		}
	}

	@Override
	public final void onDataReceived(JsonObject obj) {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before the client stops.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 开启定位
	 */
	protected final void startLocation() {
		try {
			// The client is built once, and later calls only start it again; exceptions from setup
			// or start are swallowed, so location may not begin and no error is shown.
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);// 是否打开gps进行定位
				option.setCoorType("");
				option.setScanSpan(1000);// 定位间隔 单位毫秒 1s
				option.setAddrType("all");// 附加参数
				locationClient.setLocOption(option);
				locationClient.registerLocationListener(this); // 注册监听函数
			}

			locationClient.start();
		} catch (Exception ex) {
		}
	}
}
