/*
 * Base map screen that shows the user's position, marks tapped points and can hand a route to
 * Baidu navigation. onCreate builds the MapView and sets up its controller before calling
 * super.onCreate. Map and POI taps clear the overlays, drop a marker and start a reverse geocode
 * whose result goes to the subclass through getClickAddress. Location fixes update the "my
 * location" layer, and only the first fix re-centres the map. Navigation reads the saved
 * "location" preference as "longitude,latitude". The app client is tried first and the web page is
 * the fallback.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 * Base for map screens. The map view and controller are built in onCreate, centred on the saved
 * "location" preference when one is present.
 */
public abstract class CMYNewMapActivity<ModelViewController> extends CMYGeoCoderActivity {

    /**
     * Created in onCreate before super.onCreate, and used by every lifecycle override below.
     */
    MapView mMapView;
    /**
     * Controller taken from mMapView in initBaiduMap; all overlays, camera moves and location data
     * go through it.
     */
    private BaiduMap mBaiduMap;
    protected String address = "";
    // 定位相关
    //定位图层显示方式
    private final MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * Icon for the location layer, also reused as the marker for tapped points in
     * getMapDetailInfo.
     */
    private final BitmapDescriptor mLocationMarker = BitmapDescriptorFactory//定位标注物
            .fromResource(R.drawable.img_baidu_wode);
    /**
     * Cleared after the first location fix, so only that fix moves the camera; later fixes only
     * move the location dot.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext must be set here because both MapView constructors below take it.
        mContext = this;
        // The preference is stored as "longitude,latitude". For example "116.40,39.90" gives
        // longitudeNew 116.40 and latitudeNew 39.90, and LatLng takes latitude first.
        String location = CMYApplication.getInstance().getPreference().getString("location", "");
		if (!TextUtils.isEmpty(location)) {
			String[] locationArr = location.split(",");
			if(!StringFormatUtils.isEmptyList(locationArr[0]) && !StringFormatUtils.isEmptyList(locationArr[1])){
				double longitudeNew = Double.parseDouble(locationArr[0]);
				double latitudeNew = Double.parseDouble(locationArr[1]);
				LatLng latLngNew = new LatLng(latitudeNew, longitudeNew);
				// Setting the start target through BaiduMapOptions opens the map already centred
				// on the saved position, with no later animation.
				mMapView = new MapView(mContext, new BaiduMapOptions().mapStatus(new MapStatus.Builder().target(latLngNew).build()));
				initBaiduMap();
			}
		}
        
        // Without a usable saved position the map starts uncentred; the first fix centres it.
        if (mMapView == null) {
            mMapView = new MapView(mContext, new BaiduMapOptions());
            initBaiduMap();
        }
        // Runs last, so mMapView and mBaiduMap already exist when the superclass's onCreate runs.
        super.onCreate(savedInstanceState);
    }
    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        //获取地图控制器
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); //普通地图
        //关闭交通图
        mBaiduMap.setTrafficEnabled(false);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //设置定位图层配置信息
        mBaiduMap.setMyLocationConfigeration//
                (new MyLocationConfiguration(mCurrentMode, true, mLocationMarker));
        //地图点击事件处理
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 单击地图的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // A tap on empty map and a tap on a POI both go through getMapDetailInfo, so both
                // give the same marker and lookup.
                getMapDetailInfo(point);
            }
            /**
             * 地图内 Poi 单击事件回调函数
             */
            @Override
             public boolean onMapPoiClick(MapPoi poi) {
            	LatLng l = poi.getPosition();
            	getMapDetailInfo(l);
                return false;
             }

        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The MapView lifecycle calls follow the activity's lifecycle.
        mMapView.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    @Override
    protected void onDestroy() {
        try {
            // Wrapped so that an exception from the map view cannot keep super.onDestroy from
            // running.
            mMapView.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onDestroy();
    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        super.onGetReverseGeoCodeResult(result);
        // A null result and any error code both show the same "city not found" toast, and the
        // overlays are left as they are.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast toast = Toast.makeText(mContext, "抱歉，未能定位到此城市",
                    Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        } else {
            if (mBaiduMap != null) {
                // Removes all earlier overlays, including tap markers, so only the geocoded target
                // marker stays.
                mBaiduMap.clear();
                LatLng point = result.getLocation();
                if (point == null) {
                    showToast("抱歉，未能定位到此城市");
                } else {
                    OverlayOptions options = new MarkerOptions().position(point)
                            .icon(BitmapDescriptorFactory.fromResource
                                    (R.drawable.img_map_mark_target));
                    mBaiduMap.addOverlay(options);
                    //将坐标放到屏幕中显示
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new
                            LatLng((result.getLocation().latitude),
                            (result.getLocation().longitude)));
                    if (u != null && mBaiduMap != null)
                        mBaiduMap.animateMapStatus(u);
                }
            }
        }
    }
    @Override
    public void handlerGetGeoCodeResult(GeoCodeResult result) {
        // Only failures are handled here, by showing a toast; a successful forward geocode result
        // is not used in this class.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast toast = Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }
    }
    @Override
    public void onReceiveLocation(BDLocation location) {
        VdsAgent.onReceiveLocation(this, location);
        super.onReceiveLocation(location);
        // mLocation is read after super.onReceiveLocation, which runs first. A null value is
        // treated as a failed fix and the user is asked to retry.
        if (null == mLocation) {
            showToast(R.string.cmy_str_retry);
        } else {
            //获取定位结果
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(mLocation.getRadius())   //设置定位精度，默认：0.0f
                    .direction(100).speed(100)         //设置手机当前方向，方向角度[0,360)，水平向右开始      //设置移动速度，默认0.0f
                    .accuracy(50F)                      //设置定位精度，默认：0.0f
                    .satellitesNum(20)                 //设置定位所用到的卫星数，默认：0
                    .latitude(mLocation.getLatitude()) //设置定位数据的纬度
                    .longitude(mLocation.getLongitude())//设置定位数据的经度
                    .build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            double longitude = mLocation.getLongitude();
            double latitude = mLocation.getLatitude();
            // On the first non-null fix the flag is cleared before the camera is animated to the
            // fix. A failed animation therefore still counts as the first fix.
            if (isFirstLoc && null != mBaiduMap) {
                isFirstLoc = false;
                LatLng ll = new LatLng(mLocation.getLatitude(), mLocation
                        .getLongitude());
                MapStatusUpdate u;
                try {
                    u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Handles a tap: clears the overlays, marks the point, then starts a reverse geocode with a
     * new GeoCoder for each tap.
     */
    private void getMapDetailInfo(LatLng point) {
        double mLat1 = point.latitude;
        double mLon1 = point.longitude;
        mBaiduMap.clear();
        LatLng pt = new LatLng(mLat1, mLon1);
        MarkerOptions mMarkerA = new MarkerOptions().position(pt).icon(mLocationMarker);
        mBaiduMap.addOverlay(mMarkerA);

        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeocodeSearchOption = new
                ReverseGeoCodeOption();
        reverseGeocodeSearchOption.location(point);
        geoCoder.reverseGeoCode(reverseGeocodeSearchOption);
        // The listener passes only reverse results on, to getClickAddress. Forward geocode results
        // are ignored.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                getClickAddress(result);
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
    }
    /**
     * Subclasses receive the raw reverse geocode result for each tapped point. It may be an error
     * result, because it is not checked here.
     */
    protected abstract void getClickAddress(ReverseGeoCodeResult result);
    /**
     * 调起百度地图客户端
     *
     * @param deslat
     * 目的地的纬度
     * @param deslng
     * 目的地的经度
     */
    public void startNavi(Double deslat, Double deslng) {
        // With no saved location the method returns without opening anything. The start point
        // comes from the preference, not from the latest fix.
        String location = CMYApplication.getInstance().getPreference().getString("location", "");
    	if(!TextUtils.isEmpty(location)) {
	        double temp=Double.parseDouble(location.split(",")[0]);
	        double curlat=Double.parseDouble(location.split(",")[1]);
	        LatLng startPoint = new LatLng(curlat,temp);
	        LatLng endPoint = new LatLng(deslat, deslng);
	        NaviParaOption para = new NaviParaOption();
	        para.startPoint(startPoint);
	        para.endPoint(endPoint);
	        para.startName("从这里开始");
	        para.endName("到这里结束");
	
	        try {
	            // If launching the installed client throws, the same start and end points go to
	            // the web navigation page instead.
	            BaiduMapNavigation.openBaiduMapNavi(para, CMYNewMapActivity.this);
	        }  catch (Exception e) {
	            e.printStackTrace();
	            startWebNavi(deslat, deslng);
	        }
        }
	}
    /**
     * 调起百度地图（网页版）
     *
     * @param desLati
     * 目的地的纬度
     * @param desLongi
     * 目的地的经度
     */
    private void startWebNavi(Double desLati, Double desLongi) {
    	// Reads the preference again and does nothing when it is empty. The start and end names
    	// match those in startNavi.
    	String location = CMYApplication.getInstance().getPreference().getString("location", "");
        if (!TextUtils.isEmpty(location)) {
	        double temp=Double.parseDouble(location.split(",")[0]);
	        double curlat=Double.parseDouble(location.split(",")[1]);
	        LatLng startPoint = new LatLng(curlat,temp);
	        LatLng endPoint = new LatLng(desLati, desLongi);
	        NaviParaOption para = new NaviParaOption();
	        para.startPoint(startPoint);
	        para.endPoint(endPoint);
	        para.startName("从这里开始");
	        para.endName("到这里结束");
	        BaiduMapNavigation.openWebBaiduMapNavi(para, CMYNewMapActivity.this);
        }
    }
}
