/*
 * Drives a nearby-places screen with three tabs (merchants, gas stations and parking lots), each
 * shown either as a list or as markers on a Baidu map. A location fix arrives in onLocate, which
 * saves the coordinates in the app config and starts the request for the current tab. onResult
 * then parses the reply by request code (70 merchants, 83 gas stations, 84 parking) into the
 * lists, adapters and markers. Tab clicks go through switchTab and reuse results already loaded.
 * District filtering and sorting use two popups whose choice returns through onItemSelected,
 * acting on nearbyList, or on searchList once a district has been picked (the locating flag).
 */
package com.evravex.dtd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evravex.common.entity.RangeItem;
import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.activity.CMYDiscountPackageActivity;
import com.evravex.dtd.adapter.DistrictAdapter;
import com.evravex.dtd.adapter.MapInfoAdapter;
import com.evravex.dtd.adapter.OnItemSelectListener;
import com.evravex.dtd.adapter.ShopAdapter;
import com.evravex.dtd.adapter.StoreListAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.bean.StoreInfo;
import com.evravex.dtd.model.Merchant;
import com.evravex.dtd.util.DistanceFormatter;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.dtd.util.StringUtils;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Merchants come from loadMerchants, and gas stations and parking lots from searchPosition keyword
 * searches; all the results are kept in fields so that switching tabs does not refetch them.
 */
public class CMYNearFragment extends CMYMapFragment implements OnItemSelectListener {
	protected TextView addressText;
	/**
	 * Parallel to tabButtons: index 0 is merchants, 1 gas stations and 2 parking, matching the
	 * ShopType order that switchTab relies on.
	 */
	private ListView[] listViews;
	protected TextView sortText;
	private StoreListAdapter parkAdapter;
	private View divider;

	private RadioButton[] tabButtons;
	private ListView parkList;
	/**
	 * Decides which list onLocate reloads, which marker set the tab clicks draw, and whose
	 * coordinates the navigate button uses.
	 */
	protected ShopType currentType = ShopType.MerchantEnm;
	private RadioButton merchantTab;
	/**
	 * Labels for the sort popup; position 0 picks the mapModel comparator in onItemSelected and
	 * any other position picks mapState.
	 */
	private List sortItems;
	private RadioButton oilTab;
	private StoreListAdapter oilAdapter;
	private TextView nameText;
	private ListView oilList;
	private LinearLayout rangeHeader;

	private RadioButton parkTab;
	private TextView chooseText;
	private LinearLayout chooseLayout;
	private TextView emptyText;
	private List parkStores;
	private View chooseView;
	private ListView merchantList;
	private RatingBar ratingBar;
	private List oilStores;

	/**
	 * Compared against each item's toString() when drawing markers; a match gets targetMarker
	 * instead of greenMarker.
	 */
	String selectedMerchantKey;
	String selectedOilKey;
	String selectedParkKey;

	/**
	 * 菜单、按钮响应函数
	 */
	@Override
	public void onClick(View v) {
		// The superclass handles its own view ids first; the cases below only add this screen's
		// behaviour.
		super.onClick(v);

		switch (v.getId()) {

		case R.id.layout_top_right:
		case R.id.top_action_go_iv: {
			// Flips between list and map mode. Leaving list mode drops any district filter by
			// pointing searchList back at the full nearbyList and resetting the range label.
			mapReady = !mapReady;
			if (!mapReady) {
				searchList = nearbyList;
				mapInfoAdapter.setData(searchList);
				addressText.setText(R.string.cmy_str_range);
			}
			// Re-applies the current tab so switchTab updates panel visibility and the mode icon
			// for the new mapReady value.
			switch (currentType) {
			case MerchantEnm:
				switchTab(0);
				break;
			case OilEnum:
				switchTab(1);
				break;
			case ParkEnum:
				switchTab(2);
				break;
			default:
				break;
			}
		}
			break;

		case R.id.merchant_layout: {
			showMerchantInfo();
			switchTab(0);
			addMerchantMarkers();
		}
			break;

		case R.id.oil_layout: {
			showOilInfo();
			switchTab(1);
			// selectedList is filled only when a gas station reply (code 83) is parsed, so null
			// means no search has been run yet and a new one starts from the saved "location"
			// config value.
			if (selectedList == null) {
				String currentLocation = (String) CMYApplication.getInstance()
						.getConfig().get("location", "");
				// 83 is the code onResult switches on to parse gas station results; parking below
				// uses 84.
				searchPosition(currentLocation, "加油站", 83);
			} else {
				addOilMarkers();
			}
		}
			break;
		case R.id.park_layout: {
			showParkInfo();
			switchTab(2);
			// selectedMarkers plays the same "already loaded" role for parking that selectedList
			// plays for gas stations.
			if (selectedMarkers == null) {
				String currentLocation = (String) CMYApplication.getInstance()
						.getConfig().get("location", "");
				searchPosition(currentLocation, "停车场", 84);
			} else {
				addParkMarkers();
			}
		}
			break;
		case R.id.merchant_range_layout: {
			// Marking filterPanel selected is how onItemSelected later tells a district pick from
			// a sort pick.
			filterPanel.setSelected(true);
			panelOne.setSelected(false);

			String currentCity = (String) CMYApplication.getInstance()
					.getConfig().get("current_city", "杭州");
			String selectedCity = (String) CMYApplication.getInstance()
					.getConfig().get("select_city", currentCity);

			// Rebuilt on every open from the districts of the selected city, which falls back to
			// the current city and then to "杭州".
			sortList = new ArrayList();
			sortList.addAll(CMYApplication.getInstance().getCityManager()
					.getDistricts(selectedCity));

			// For this one city the district list is narrowed to the names in
			// R.array.city_hangzhou; other cities keep every district.
			if (selectedCity.equals("杭州")) {

				List<String> regions = Arrays
						.asList(getStringArray2(R.array.city_hangzhou));
				for (int i = 0; i < sortList.size(); i++) {
					RangeItem region = (RangeItem) sortList.get(i);
					boolean supported = false;
					for (int j = 0; j < regions.size(); j++) {
						if (region.getName().equals(regions.get(j))) {
							supported = true;
							break;
						}
					}
					if (!supported) {
						// After removing, i is stepped back so the element that shifted into slot
						// i is checked too; without it every district after a removed one would be
						// skipped.
						sortList.remove(i);
						i--;
					}
				}
			}
			// Prepends a "全城" entry with id 0, which onItemSelected treats as "no district filter"
			// and answers with the whole nearbyList.
			RangeItem range = new RangeItem();
			range.setName("全城");
			range.setId(0);
			sortList.add(0, range);

			// The popup width is half the screen width, passed to showDistrictPopupAt.
			districtAdapter = new DistrictAdapter(activity, sortList);
			districtPopup = showDistrictPopupAt(districtAdapter, districtPopup,
					PhoneUtils.getScreenWidth(activity) / 2);
			districtPopup.showAsDropDown(filterPanel);
		}
			break;
		case R.id.merchant_sort_layout: {

			// Selection is set the other way round from the range case, so onItemSelected treats
			// the next pick as a sort option.
			filterPanel.setSelected(false);
			panelOne.setSelected(true);

			if (sortPopup != null) {
				sortPopup.dismiss();
			}

			// A new ShopAdapter is built over the fixed sortItems on every open, and any popup
			// still showing is dismissed first.
			shopAdapter = new ShopAdapter(activity, sortItems);
			sortPopup = showDistrictPopup(shopAdapter, sortPopup);
			sortPopup.showAsDropDown(panelOne);
		}
			break;
		case R.id.locate_refresh: {

			// Clears locationReceived and resets the labels before startLocation, so the next
			// onLocate callback reloads the current tab.
			locationReceived = false;
			hintView.setText(R.string.dtd_str_current);
			addressText.setText(R.string.cmy_str_range);
			sortText.setText(R.string.cmy_str_sort);

			ShopType type = currentType;
			startLocation();

		}
			break;
		case R.id.merchant_choose_layout: {
			openActivity(CMYDiscountPackageActivity.class);
		}
			break;
		case R.id.merchant_locate_layout: {
			switch (currentType) {
			case MerchantEnm: {
				// A zero latitude or longitude counts as missing coordinates, so a toast appears
				// instead of starting navigation; the gas station and parking cases below use the
				// same test.
				if (selectedMerchant.getLongitude() == 0
						|| selectedMerchant.getLatitude() == 0) {
					ToastManager.getInstance().show(R.string.cmy_str_location_lack);
				} else {
					onNavigate(selectedMerchant.getLatitude(),
							selectedMerchant.getLongitude());
				}
			}
				break;
			case OilEnum: {
				if (selectedOilStore.longitude == 0 || selectedOilStore.latitude == 0) {
					ToastManager.getInstance().show(R.string.cmy_str_location_lack);
				} else {
					onNavigate(selectedOilStore.latitude, selectedOilStore.longitude);

				}
			}
				break;
			case ParkEnum: {
				if (selectedParkStore.longitude == 0 || selectedParkStore.latitude == 0) {
					ToastManager.getInstance().show(R.string.cmy_str_location_lack);
				} else {
					onNavigate(selectedParkStore.latitude, selectedParkStore.longitude);
				}
			}
				break;
			default:
				break;
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Index i must be 0, 1 or 2; it is used both into ShopType.values() and into
	 * listViews/tabButtons, so those arrays and the enum order must agree. The range header exists
	 * only for the merchant tab.
	 */
	private void switchTab(int i) {
		if (i == 0) {
			rangeHeader.setVisibility(View.VISIBLE);
		} else {
			rangeHeader.setVisibility(View.GONE);
		}
		// Example: switchTab(1) sets currentType to ShopType.values()[1], which the onClick switch
		// expects to be OilEnum.
		currentType = ShopType.values()[i];
		// When mapReady is true the list panel is shown and the map hidden, and the top icon
		// offers map mode; otherwise the map panel is shown and the icon offers list mode.
		if (mapReady) {
			markerIcon.setVisibility(View.GONE);
			topActionGoIv.setImageResource(R.drawable.img_mode_list);
			locatePanel.setVisibility(View.GONE);
			listPanel.setVisibility(View.VISIBLE);

		} else {
			// In map mode the marker icon is hidden while the bottom info panel (panelTwo) is
			// showing.
			if (panelTwo.getVisibility() == View.VISIBLE) {
				markerIcon.setVisibility(View.GONE);
			} else {
				markerIcon.setVisibility(View.VISIBLE);
			}
			topActionGoIv.setImageResource(R.drawable.img_mode_map);
			locatePanel.setVisibility(View.VISIBLE);
			listPanel.setVisibility(View.GONE);
		}
		// Every list has an adapter set in onCreateView, so this count decides whether the
		// empty-data text shows for the tab just chosen.
		if (listViews[i].getAdapter().getCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		// Only the chosen list is visible and only its radio button is checked.
		for (int j = 0; j < listViews.length; j++) {
			if (i == j) {
				listViews[j].setVisibility(View.VISIBLE);
				tabButtons[j].setChecked(true);
			} else {
				listViews[j].setVisibility(View.GONE);
				tabButtons[j].setChecked(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass call comes first because later code reads fields it may set up, such as
		// activity, colorWhite, imageLoader and mapView.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cmy_fragment_choose_merchant,
				null);

		// Set before MapInfoAdapter is built below, which takes districtShown in its constructor.
		districtShown = true;
		sortItems = Arrays.asList(getStringArray2(R.array.sort_default));

		emptyText = (TextView) view
				.findViewById(R.id.text_nodatalayout);

		chooseView = view.findViewById(R.id.merchant_choose);
		divider = view.findViewById(R.id.merchant_divider);
		rangeHeader = (LinearLayout) view
				.findViewById(R.id.merchant_range_header);

		hintView = (TextView) view.findViewById(R.id.locate_tv);

		merchantTab = (RadioButton) view.findViewById(R.id.merchant_layout);
		oilTab = (RadioButton) view.findViewById(R.id.oil_layout);
		parkTab = (RadioButton) view.findViewById(R.id.park_layout);
		// The merchant tab starts checked; switchTab(0) at the end keeps the other two unchecked.
		tabButtons = new RadioButton[] { merchantTab, oilTab, parkTab };
		tabButtons[0].setChecked(true);
		merchantTab.setOnClickListener(this);
		oilTab.setOnClickListener(this);
		parkTab.setOnClickListener(this);
		merchantList = (ListView) view.findViewById(R.id.merchant_list);
		oilList = (ListView) view.findViewById(R.id.oil_list);
		parkList = (ListView) view.findViewById(R.id.park_list);
		listViews = new ListView[] { merchantList, oilList, parkList };
		// Gas stations and parking each get their own StoreListAdapter, with this fragment as
		// listener for discount, navigate and distance callbacks.
		oilAdapter = new StoreListAdapter(activity);
		parkAdapter = new StoreListAdapter(activity);
		oilAdapter.setListener(this);
		parkAdapter.setListener(this);

		oilList.setAdapter(oilAdapter);
		parkList.setAdapter(parkAdapter);

		listPanel = (LinearLayout) view
				.findViewById(R.id.merchant_list_layout);
		locatePanel = (RelativeLayout) view
				.findViewById(R.id.merchant_map_layout);
		filterPanel = (LinearLayout) view
				.findViewById(R.id.merchant_range_layout);
		view.findViewById(R.id.merchant_sort_layout).setOnClickListener(this);

		view.findViewById(R.id.merchant_range_layout).setOnClickListener(this);

		infoPanel = (LinearLayout) view
				.findViewById(R.id.merchant_mapview_layout);
		merchantList = (ListView) view.findViewById(R.id.merchant_list);
		panelTwo = (LinearLayout) view
				.findViewById(R.id.merchant_bottom_layout);
		nameText = (TextView) view.findViewById(R.id.merchant_name);
		ratingBar = (RatingBar) view.findViewById(R.id.merchant_rb);
		labelOne = (TextView) view.findViewById(R.id.merchant_distant);
		labelTwo = (TextView) view.findViewById(R.id.merchant_addr);

		topLocation = (TextView) view.findViewById(R.id.top_location);
		topLocation.setOnClickListener(this);
		topActionGoIv = (ImageView) view.findViewById(R.id.top_action_go_iv);
		topActionGoIv.setImageResource(R.drawable.img_mode_list);
		topRightLayout = (RelativeLayout) view
				.findViewById(R.id.layout_top_right);
		topRightLayout.setVisibility(View.VISIBLE);
		topActionGoIv.setVisibility(View.VISIBLE);
		topRightLayout.setOnClickListener(this);
		topActionGoIv.setOnClickListener(this);

		topLocation.setTextColor(colorWhite);

		infoPanel = (LinearLayout) view
				.findViewById(R.id.merchant_mapview_layout);

		panelOne = (LinearLayout) view
				.findViewById(R.id.merchant_sort_layout);

		addressText = (TextView) view.findViewById(R.id.text_address);
		sortText = (TextView) view.findViewById(R.id.text_sort);

		String currentCity = (String) CMYApplication.getInstance().getConfig()
				.get("current_city", "杭州");

		// keyword holds the selected city, falling back to the current city and then to "杭州".
		keyword = (String) CMYApplication.getInstance().getConfig()
				.get("select_city", currentCity);
		markerIcon = (ImageView) view.findViewById(R.id.merchant_mapview_locate);
		markerIcon.setOnClickListener(this);
		mapInfoAdapter = new MapInfoAdapter(activity, districtShown,
				imageLoader);

		merchantList.setAdapter(mapInfoAdapter);

		mapInfoAdapter.setListener(this);
		// The map is only attached and given its marker click listener when the superclass has
		// created a mapView.
		if (mapView != null) {
			initMapMarkerClick();
		}

		chooseText = (TextView) view.findViewById(R.id.merchant_choose);
		chooseLayout = (LinearLayout) view
				.findViewById(R.id.merchant_choose_layout);
		chooseLayout.setOnClickListener(this);
		view.findViewById(R.id.merchant_locate_layout).setOnClickListener(this);
		view.findViewById(R.id.locate_refresh).setOnClickListener(this);

		// Opens on the merchant tab and asks for a location; merchant data loads once onLocate
		// receives a fix.
		switchTab(0);
		ShopType type = ShopType.MerchantEnm;
		startLocation();
		return view;
	}

	/**
	 * Redraws merchant markers, rebuilding shopList and shopMarkers so a tapped marker can be
	 * mapped back to its Merchant. With no data yet it only starts a load for the selected city;
	 * the code 70 reply calls this method again to draw them.
	 */
	final void addMerchantMarkers() {
		// Clearing the whole map removes markers from the other tabs too, so only one tab's
		// markers show at a time.
		baiduMap.clear();

		shopList = new ArrayList<Marker>();
		shopMarkers = new HashMap<Marker, Merchant>();

		if (nearbyList == null) {
			String currentCity = (String) CMYApplication.getInstance()
					.getConfig().get("select_city", "杭州");
			String cityID = CMYApplication.getInstance().getCityManager()
					.getCityId(currentCity);
			loadMerchants(cityID);
		} else {
			for (int i = 0; i < nearbyList.size(); i++) {

				Merchant merchant = (Merchant) nearbyList.get(i);
				double lng = merchant.getLongitude();
				double lat = merchant.getLatitude();
				LatLng point = new LatLng(lat, lng);
				MarkerOptions option;
				// With no selection every merchant gets greenMarker; otherwise the one whose
				// toString() matches selectedMerchantKey gets targetMarker. All markers use zIndex
				// 11 and cannot be dragged.
				if (StringUtils.isEmpty(selectedMerchantKey)) {
					option = new MarkerOptions().position(point)
							.icon(greenMarker).zIndex(11).draggable(false);

				} else {
					if (selectedMerchantKey.equals(merchant.toString())) {
						option = new MarkerOptions().position(point)
								.icon(targetMarker).zIndex(11).draggable(false);
					} else {
						option = new MarkerOptions().position(point)
								.icon(greenMarker).zIndex(11).draggable(false);
					}
				}

				if (baiduMap == null && mapView != null) {
					initMapMarkerClick();
				}
				if (option != null) {
					Marker shopMarker = (Marker) baiduMap.addOverlay(option);
					shopList.add(shopMarker);
					shopMarkers.put(shopMarker, merchant);
				}
			}
		}
	}

	/**
	 * Same drawing as the merchant version but over oilStores, filling districtMarkers and
	 * districtMarkerMap; oilStores must already hold a code 83 reply.
	 */
	final void addOilMarkers() {
		baiduMap.clear();
		districtMarkers = new ArrayList<Marker>();
		districtMarkerMap = new HashMap<Marker, StoreInfo>();
		for (int i = 0; i < oilStores.size(); i++) {
			StoreInfo store = (StoreInfo) oilStores.get(i);
			double lng = store.longitude;
			double lat = store.latitude;
			LatLng point = new LatLng(lat, lng);
			MarkerOptions option;
			if (StringUtils.isEmpty(selectedOilKey)) {
				option = new MarkerOptions().position(point).icon(greenMarker)
						.zIndex(11).draggable(false);
			} else {
				if (selectedOilKey.equals(store.toString())) {
					option = new MarkerOptions().position(point)
							.icon(targetMarker).zIndex(11).draggable(false);
				} else {
					option = new MarkerOptions().position(point)
							.icon(greenMarker).zIndex(11).draggable(false);

				}
			}
			if (baiduMap == null && mapView != null) {
				initMapMarkerClick();
			}
			if (option != null) {
				Marker districtMarker = (Marker) baiduMap.addOverlay(option);
				districtMarkers.add(districtMarker);
				districtMarkerMap.put(districtMarker, store);
			}
		}
	}

	/**
	 * Same drawing over parkStores, filling categoryMarkers and categoryMarkerMap from a code 84
	 * reply.
	 */
	final void addParkMarkers() {
		baiduMap.clear();
		categoryMarkers = new ArrayList<Marker>();
		categoryMarkerMap = new HashMap<Marker, StoreInfo>();
		for (int i = 0; i < parkStores.size(); i++) {
			StoreInfo store = (StoreInfo) parkStores.get(i);
			double lng = store.longitude;
			double lat = store.latitude;
			LatLng point = new LatLng(lat, lng);

			MarkerOptions option;
			if (StringUtils.isEmpty(selectedParkKey)) {
				option = new MarkerOptions().position(point).icon(greenMarker)
						.zIndex(11).draggable(false);
			} else {
				if (selectedParkKey.equals(store.toString())) {
					option = new MarkerOptions().position(point)
							.icon(targetMarker).zIndex(11).draggable(false);
				} else {
					option = new MarkerOptions().position(point)
							.icon(greenMarker).zIndex(11).draggable(false);

				}
			}
			if (baiduMap == null && mapView != null) {
				initMapMarkerClick();
			}
			if (option != null) {
				Marker categoryMarker = (Marker) baiduMap.addOverlay(option);
				categoryMarkers.add(categoryMarker);
				categoryMarkerMap.put(categoryMarker, store);
			}
		}
	}

	/**
	 * Marker taps go to a NearMarkerClickListener holding this fragment, and the map view is then
	 * placed inside infoPanel.
	 */
	private void initMapMarkerClick() {
		initMap();
		baiduMap.setOnMarkerClickListener(new NearMarkerClickListener(
				this));

		infoPanel.addView(mapView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	final void onLocate(BDLocation bdLocation) {
		// The hint shows district plus street, or "未知" when the district is empty.
		String district = bdLocation.getDistrict();

		String street = bdLocation.getStreet();
		hintView.setText("当前："
				+ (StringUtils.isEmpty(district) ? "未知"
						: district + street));

		// Reloads data for the tab that is showing: merchants by the selected city's id, or a
		// keyword search around the saved location for gas stations (83) and parking (84).
		switch (currentType) {
		case MerchantEnm:
			String currentCity1 = (String) CMYApplication.getInstance()
					.getConfig().get("select_city", "杭州");
			String id = CMYApplication.getInstance().getCityManager()
					.getCityId(currentCity1);
			loadMerchants(id);
			break;
		case OilEnum:
			// This reads the "location" value as it stands before this fix is saved further down.
			String currentLocation = (String) CMYApplication.getInstance()
					.getConfig().get("location", "");
			searchPosition(currentLocation, "加油站", 83);

			break;
		case ParkEnum:
			String currentLocation2 = (String) CMYApplication.getInstance()
					.getConfig().get("location", "");
			searchPosition(currentLocation2, "停车场", 84);

			break;
		default:
			break;
		}
		// Either branch shows the selected city's name; the located city is only used when it
		// equals it.
		String currentCity = (String) CMYApplication.getInstance().getConfig()
				.get("select_city", "杭州");
		String cur = lastLocation.getCity();
		if (topLocation != null) {
			if (!TextUtils.isEmpty(cur) && currentCity.equals(cur)) {
				topLocation.setText(cur);
			} else {
				topLocation.setText(currentCity);
			}
		}

		double mLat = lastLocation.getLatitude();
		double mLon = lastLocation.getLongitude();

		currentLatLng = new LatLng(mLat, mLon);

		// A zero latitude or longitude is taken as no fix. Otherwise the coordinates are saved as
		// "lat,lon" for later searches, distances are refreshed, location updates are stopped and
		// locationReceived is set.
		if (mLat != 0 && mLon != 0) {
			CMYApplication.getInstance().getConfig()
					.put("location", mLat + "," + mLon);
			updateDistances();
			updateMyLocation();
			if (locationClient != null) {
				locationClient.stop();
			}
			locationReceived = true;
		}

	}

	/**
	 * The reply goes to handleResponse first; requestCounter then picks the parser. Code 70 builds
	 * merchants from the "data" array; codes 83 and 84 build StoreInfo lists from "data" then
	 * "list".
	 */
	@Override
	public final void onResult(JsonObject json) {
		handleResponse(json);
		switch (requestCounter.get()) {
		case 70: {

			// With a district filter active both searchList and nearbyList get the new merchants;
			// otherwise only nearbyList does, and the adapter shows it.
			if (locating) {

				JsonArray responseArray = json.getJsonArray("data");
				searchList = new ArrayList<Merchant>();
				for (int i = 0; i < responseArray.length(); i++) {
					JsonObject jsonObject = responseArray.getJsonObject(i);
					Merchant merchant = new Merchant(jsonObject);
					searchList.add(merchant);
				}
				nearbyList = new ArrayList<Merchant>();
				nearbyList.addAll(searchList);
				mapInfoAdapter.setData(searchList);

			} else {
				mapLocation = json.getJsonArray("data");
				nearbyList = new ArrayList<Merchant>();
				for (int i = 0; i < mapLocation.length(); i++) {
					JsonObject jsonObject = mapLocation.getJsonObject(i);
					Merchant merchant = new Merchant(jsonObject);
					nearbyList.add(merchant);
				}
				mapInfoAdapter.setData(nearbyList);
			}

			// sortShown is set after the first merchant reply, so updateDistances recalculates and
			// sorts only once nearbyList exists.
			addMerchantMarkers();

			sortShown = true;
			updateDistances();
			emptyText.setVisibility(nearbyList.size() > 0 ? View.GONE
					: View.VISIBLE);
		}

			break;

		case 83: {
			oilStores = new ArrayList<StoreInfo>();
			JsonObject responseJson = json.getJsonObject("data");
			JsonArray array = responseJson.getJsonArray("list");
			for (int i = 0; i < array.length(); i++) {
				JsonObject jsonObject = array.getJsonObject(i);
				StoreInfo store = new StoreInfo(jsonObject);
				oilStores.add(store);
			}

			addOilMarkers();
			oilAdapter.setData(oilStores);
			// Copying into selectedList marks gas stations as loaded, so later tab clicks redraw
			// markers without searching again.
			selectedList = new ArrayList<StoreInfo>();
			selectedList.addAll(oilStores);
			emptyText.setVisibility(oilStores.size() > 0 ? View.GONE
					: View.VISIBLE);
		}
			break;
		case 84: {
			parkStores = new ArrayList<StoreInfo>();
			JsonObject responseJson = json.getJsonObject("data");
			JsonArray array = responseJson.getJsonArray("list");
			for (int i = 0; i < array.length(); i++) {
				JsonObject jsonObject = array.getJsonObject(i);
				StoreInfo store = new StoreInfo(jsonObject);
				parkStores.add(store);
			}
			addParkMarkers();
			parkAdapter.setData(parkStores);
			// Copying into selectedMarkers marks parking as loaded for later parking tab clicks.
			selectedMarkers = new ArrayList<StoreInfo>();
			selectedMarkers.addAll(parkStores);
			emptyText.setVisibility(parkStores.size() > 0 ? View.GONE
					: View.VISIBLE);
		}
			break;
		}
	}

	/**
	 * 显示选中商户信息
	 */
	Merchant selectedMerchant;

	/**
	 * Returns false and hides the bottom panel when no merchant is selected; otherwise fills name,
	 * rating, address and distance and shows the car wash action.
	 */
	final boolean showMerchantInfo() {
		if (selectedMerchant == null) {
			panelTwo.setVisibility(View.GONE);
			return false;
		} else {
			panelTwo.setVisibility(View.VISIBLE);
		}
		chooseLayout.setVisibility(View.VISIBLE);
		chooseText.setText(R.string.cmy_str_car_wash);
		divider.setVisibility(View.VISIBLE);
		nameText.setText(selectedMerchant.getName());

		float nn = selectedMerchant.getRating();

		ratingBar.setRating(nn);
		labelTwo.setText(selectedMerchant.getAddress());

		// The merchant distance is calculated live from the current location, whereas gas stations
		// and parking show the distance field that came with the search reply.
		String distanceString = DistanceFormatter.format(distanceFromLocation(
				selectedMerchant.getLongitude(), selectedMerchant.getLatitude()));
		labelOne.setText(distanceString);

		return true;
	}

	/**
	 * 显示选中加油站信息
	 */

	StoreInfo selectedOilStore;

	/**
	 * Same pattern for the selected gas station: the discount action, divider and rating are
	 * hidden, and the distance comes from the stored field.
	 */
	final boolean showOilInfo() {
		if (selectedOilStore == null) {
			panelTwo.setVisibility(View.GONE);
			return false;
		} else {
			panelTwo.setVisibility(View.VISIBLE);
		}

		chooseLayout.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		ratingBar.setVisibility(View.GONE);
		nameText.setText(selectedOilStore.name);

		labelTwo.setText(selectedOilStore.address);
		labelOne.setText(StringUtils.formatDistance(selectedOilStore.distance));
		return true;
	}

	/**
	 * 显示选中停车场信息
	 */
	StoreInfo selectedParkStore;

	/**
	 * Same pattern for the selected parking lot.
	 */
	final boolean showParkInfo() {
		if (selectedParkStore == null) {
			panelTwo.setVisibility(View.GONE);
			return false;
		} else {
			panelTwo.setVisibility(View.VISIBLE);
		}

		chooseView.findViewById(R.id.merchant_choose).setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		ratingBar.setVisibility(View.GONE);
		nameText.setText(selectedParkStore.name);

		labelTwo.setText(selectedParkStore.address);
		labelOne.setText(StringUtils.formatDistance(selectedParkStore.distance));
		return true;
	}

	/**
	 * 打开优惠套餐页面
	 */
	@Override
	public final void onDiscountClick() {
		openActivity(CMYDiscountPackageActivity.class);
	}

	/**
	 * 点击跳转到地图
	 */
	@Override
	public final void onNavigate(double lat, double lon) {

		// Boxes both coordinates and passes them to navigateTo in latitude, longitude order.
		navigateTo(Double.valueOf(lat), Double.valueOf(lon));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 计算距离
	 */
	@Override
	public final double getDistance(double lng, double lat) {

		// Arguments go in longitude, latitude order, unlike onNavigate.
		return distanceFromLocation(lng, lat);
	}

	/**
	 * 商圈筛选或排序选中
	 */
	@Override
	public final void onItemSelected(int index) {

		// filterPanel's selected state, set when a popup opens, tells whether index refers to a
		// district or to a sort option.
		if (filterPanel.isSelected()) {
			RangeItem zone = (RangeItem) districtAdapter.getData().get(index);
			addressText.setText(zone.getName());

			// locating is set on any district pick, including "全城", so later sorts and distance
			// updates act on searchList.
			locating = true;
			if (nearbyList != null) {
				searchList = new ArrayList<Merchant>();
				// Example: choosing a district with id 5 keeps only merchants whose
				// getDistrictId() is 5; id 0 ("全城") keeps them all.
				if (zone.getId() == 0) {
					searchList.addAll(nearbyList);
				} else {

					for (int j = 0; j < nearbyList.size(); j++) {
						if (zone.getId() == ((Merchant) nearbyList.get(j))
								.getDistrictId()) {
							searchList.add(nearbyList.get(j));
						}
					}
				}

				mapInfoAdapter.setData(searchList);
				emptyText.setVisibility(searchList.size() > 0 ? View.GONE
						: View.VISIBLE);
			}
		} else {

			// The chosen label replaces the sort header text.
			sortText.setText((CharSequence) sortItems.get(index));
			// Sorts the list currently being shown: nearbyList before any district pick,
			// searchList after. An empty or null list is left alone.
			if (!locating) {
				if (nearbyList != null && nearbyList.size() != 0) {
					if (index == 0) {
						Collections.sort(nearbyList, mapModel);
					} else {
						Collections.sort(nearbyList, mapState);
					}
					mapInfoAdapter.setData(nearbyList);
				}
			} else {
				if (searchList != null && searchList.size() != 0) {
					if (index == 0) {
						Collections.sort(searchList, mapModel);
					} else {
						Collections.sort(searchList, mapState);
					}
					mapInfoAdapter.setData(searchList);

				}
			}
		}
	}

	/**
	 * 弹窗关闭，取消筛选和排序的选中状态
	 */
	@Override
	public final void onPopupDismiss() {
		filterPanel.setSelected(false);
		panelOne.setSelected(false);
	}

	/**
	 * Clears both popup selections and reloads merchants for the selected city, falling back to
	 * "杭州".
	 */
	public final void reloadByCity() {

		filterPanel.setSelected(false);
		panelOne.setSelected(false);

		String selectedCity = (String) CMYApplication.getInstance().getConfig()
				.get("select_city", "杭州");
		String cityID = CMYApplication.getInstance().getCityManager()
				.getCityId(selectedCity);
		loadMerchants(cityID);
	}

	/**
	 * 重新计算距离并排序
	 */
	@Override
	public final void updateDistances() {
		// Extra work runs only after merchant data has arrived (sortShown). Each merchant's
		// distance is recomputed from the current location, then the list is sorted with mapModel,
		// the comparator sort option 0 uses.
		super.updateDistances();
		if (sortShown) {
			if (!locating) {
				for (int i = 0; i < nearbyList.size(); i++) {
					Merchant store = (Merchant) nearbyList.get(i);
					double distance = distanceFromLocation(store.getLongitude(),
							store.getLatitude());
					store.setDistance(distance);

					// Removing and re-inserting at the same index leaves the list's order
					// unchanged.
					nearbyList.remove(i);
					nearbyList.add(i, store);
				}
				Collections.sort(nearbyList, mapModel);

				if (nearbyList == null || nearbyList.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.GONE);
				}
			} else {
				// In filtered mode only searchList is updated and sorted, and only when it exists.
				if (searchList != null) {
					for (int i = 0; i < searchList.size(); i++) {
						Merchant store = (Merchant) searchList.get(i);
						double distance = distanceFromLocation(store.getLongitude(),
								store.getLatitude());
						store.setDistance(distance);

						searchList.remove(i);
						searchList.add(i, store);
					}
					Collections.sort(searchList, mapModel);
				}
			}
		}
	}

}
