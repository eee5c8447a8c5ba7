/*
 * Shows the city stations in a grid and lets the user pick one. The adapter is built over an empty
 * list, then the station list is requested as message 119, and the parsed list plus one newly
 * constructed CMYCityStation is shown. A click on a station takes one of two paths, chosen by the
 * "storeaddress_cityselect" intent flag. In store-address mode the choice is saved locally and the
 * screen finishes with RESULT_OK. Otherwise the station is kept in mCurrentStation and an update
 * request (message 120) is sent; its reply saves the city, calls onCityChanged and finishes.
 */
package com.evravex.manager.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.mine.CMYCityStationAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.setting.CityStationController;
import com.evravex.manager.request.CMYCityChangeRequest;
import com.evravex.manager.response.mine.CMYCityStation;
import com.evravex.manager.response.mine.CMYCityStationList;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市站
 * 
 */
public class CMYCityStationActivity extends
		BaseActivity<CityStationController> implements
		CMYBaseAdapter.ChildClickListener<CMYCityStation> {
	private CMYCityStationAdapter mAdapter;
	private List<CMYCityStation> mCityList = new ArrayList<CMYCityStation>();
	/**
	 * Set only by a normal-mode click, just before the update request is sent, and read when reply
	 * 120 arrives.
	 */
	private CMYCityStation mCurrentStation;

	/**
	 * Read from the intent in afterOnCreate; it decides whether a click saves the store-address
	 * city locally or changes the member's city on the server.
	 */
	private boolean isStoreAddressSelect;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new CityStationController(getLayoutInflater(), this,
				container);
		initActionBar(R.string.cmy_str_mine_city_station_chose, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		CMYGridView cityGv = getElemetView(R.id.city_station_gv);
		mAdapter = new CMYCityStationAdapter(this);
		mAdapter.setOnChildClickListener(this);
		mAdapter.invalidateData(mCityList);
		cityGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		cityGv.setAdapter(mAdapter);
		
		if (getIntent().hasExtra("storeaddress_cityselect")) {
			isStoreAddressSelect = getIntent().getBooleanExtra("storeaddress_cityselect", false);
		}

		// Runs after the flag is read, so the 119 reply can already tell whether to mark the
		// stored store-address city.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		mCityList.clear();
		sendStationRequest();
	}

	private void sendStationRequest() {
		mController.sendRequest("v4/index/city-station", null, 119);
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		boolean hadle = false;
		switch (what) {
		case 119:
			hadle = true;
			CMYCityStationList cityStationList = JsonUtils.fromJson(
					obj.toString(), CMYCityStationList.class);
			// The field now points at the list from the parsed response instead of the list the
			// adapter first received. The extra default-constructed station goes at its end.
			mCityList = cityStationList.stations;
			CMYCityStation station = new CMYCityStation();
			mCityList.add(station);
			if (isStoreAddressSelect) {
				// Tells the adapter which station ID to mark, taken from preferences, with "2" as
				// the default when no ID has been saved.
				String selectCityId = CMYApplication.getInstance()
						.getPreference().getString("storeaddress_cityselect_id", "2");
				mAdapter.getIsStoreAddressSelect(isStoreAddressSelect,
						selectCityId);
			}
			mAdapter.invalidateData(mCityList);
			break;

		case 120:
			hadle = true;
			// Depends on mCurrentStation from the click that sent this request. Both the name and
			// the ID are stored before the main action manager is notified of the change.
			CMYApplication.getInstance().getPreference()
					.putString("select_city", mCurrentStation.CityStationName);
			CMYApplication.getInstance().getPreference()
					.putString("select_city_id", mCurrentStation.CityStationID);
			CMYApplication.getInstance().getMainActionManager()
					.onCityChanged();
			showToast(R.string.dtd_str_change_city_sucess);
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		return hadle;
	}

	private void sendChangeStationRequest(String cityStationID) {
		CMYCityChangeRequest request = new CMYCityChangeRequest(cityStationID);
		mController.sendRequest("v4/member/update", request, 120);
	}

	@Override
	public void onChildClickListener(CMYCityStation station) {
		// A station whose ID fails isNullString is ignored, so no request is sent and nothing is
		// saved.
		if (!isNullString(station.CityStationID)) {
			if(isStoreAddressSelect){
				// Store-address mode writes only the "storeaddress_cityselect" keys, leaves
				// "select_city" untouched and finishes without any network request.
				mAdapter.getIsStoreAddressSelect(isStoreAddressSelect,station.CityStationID);
				CMYApplication.getInstance().getPreference()
				.putString("storeaddress_cityselect", station.CityStationName);
				CMYApplication.getInstance().getPreference()
				.putString("storeaddress_cityselect_id", station.CityStationID);
				showToast(R.string.dtd_str_change_city_sucess);
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				this.mCurrentStation = station;;
				sendChangeStationRequest(station.CityStationID);
			}
		}
	}
}
