/*
 * Abstract base for map screens built on the Baidu map SDK. It holds the state that subclasses
 * share: map model and state, shop, search, district and category lists, marker maps, panels and
 * popups. It sets the map up in initMap, recenters on the locate button, opens district popups
 * through PopupHelper and measures distances from currentLatLng. Lifecycle callbacks forward to
 * mapView: onStart resumes it, onStop pauses it, and onDestroyView destroys it together with
 * geoCoder.
 */
package com.evravex.dtd.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MyLocationConfiguration;
import com.evravex.common.json.JsonArray;
import com.evravex.dtd.adapter.DistrictAdapter;
import com.evravex.dtd.adapter.MapInfoAdapter;
import com.evravex.dtd.adapter.PopupAdapter;
import com.evravex.dtd.adapter.ShopAdapter;
import com.evravex.dtd.map.MapModel;
import com.evravex.dtd.map.MapState;
import com.evravex.dtd.helper.DistanceFormatter;
import com.evravex.dtd.helper.MapEventListener;
import com.evravex.dtd.helper.PhoneUtils;
import com.evravex.dtd.helper.PopupHelper;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//地图页面继承的核心类
public abstract class CMYMapFragment extends CMYBaiduFragment implements
		View.OnClickListener, MapEventListener {

	protected MapModel mapModel = new MapModel();
	protected MapState mapState = new MapState();
	protected MapInfoAdapter mapInfoAdapter;
	protected DistrictAdapter districtAdapter;
	protected PopupWindow districtPopup;
	protected PopupWindow sortPopup;
	/**
	 * Only mapModel, mapState, pendingShops, pendingMarkers, keyword and the flags have initial
	 * values; these lists, maps and adapters stay null until a subclass assigns them.
	 */
	protected List shopList;
	protected List nearbyList;
	protected List searchList;
	protected JsonArray mapLocation;
	protected List districtList;
	protected List categoryList;
	protected Map shopMarkers;
	protected Map districtMarkers;
	protected Map categoryMarkers;
	protected List selectedList;
	protected List sortList;
	protected List selectedMarkers;

	protected RelativeLayout locatePanel;
	protected LinearLayout panelOne;
	protected LinearLayout panelTwo;

	protected TextView labelOne;
	protected TextView labelTwo;
	protected LinearLayout listPanel;
	protected LinearLayout filterPanel;
	protected LinearLayout infoPanel;
	protected ShopAdapter shopAdapter;
	protected ImageView markerIcon;

	protected List pendingShops = new ArrayList();
	protected List pendingMarkers = new ArrayList();
	protected boolean sortShown = false;
	protected boolean districtShown = false;

	protected String keyword = "";
	protected boolean mapReady = false;

	protected boolean locating;

	/**
	 * Reads mapView, so it must run after mapView is set. It enables the my-location layer, shows
	 * it with wodeMarker in the inherited mode, and sends map clicks to a MapClickListener bound
	 * to this fragment.
	 */
	protected final void initMap() {
		this.baiduMap = this.mapView.getMap();
		this.baiduMap.setMapType(1);
		this.baiduMap.setTrafficEnabled(false);
		this.baiduMap.setMyLocationEnabled(true);
		this.baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mode, true, this.wodeMarker));
		this.baiduMap.setOnMapClickListener(new MapClickListener(this));

	}

	@Override
	public void onClick(View view) {
		// Inherited click handling runs first; the locate button is the only id handled here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.merchant_mapview_locate:
			// Set before updateMyLocation, so the flag is already in place when that call runs.
			this.firstLocate = true;
			this.updateMyLocation();
			break;
		}
	}

	public final PopupWindow showDistrictPopup(PopupAdapter adapter,
			PopupWindow popupWindow) {
		// A new district layout is inflated on each call, and the popup gets half the screen
		// height, e.g. 960 pixels on a 1920-pixel screen.
		View view = LayoutInflater.from(this.activity).inflate(
				R.layout.layout_district, null);
		PopupHelper helper = new PopupHelper(this, popupWindow);
		return helper.showPopup(this.activity, view, PhoneUtils.getScreenHeight(this.activity)/2 , adapter);
	}
	
	public final PopupWindow showDistrictPopupAt(PopupAdapter adapter,
			PopupWindow popupWindow,int height) {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_district, null);
		PopupHelper helper = new PopupHelper(this, popupWindow);
		// Zero means no height was given and falls back to half the screen height; any other
		// value, negative included, is passed through.
		if (height==0) {
			height=PhoneUtils.getScreenHeight(this.activity)/2;
		}
		return helper.showSizedPopup(this.activity, view,height , adapter);
	}

	protected final double distanceFromLocation(double longitude, double latitude) {
		// Returns 0.0 while no location is known, so an unknown location and a zero distance look
		// the same. Arguments go longitude first, then latitude.
		return currentLatLng == null ? 0.0D : DistanceFormatter.distance(longitude, latitude,
				currentLatLng.longitude, currentLatLng.latitude);
	}

	@Override
	public void onDestroyView() {
		// super runs first, then the map view and geocoder are destroyed.
		super.onDestroyView();
		this.mapView.onDestroy();
		this.geoCoder.destroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		this.mapView.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.mapView.onPause();
	}

}
