/*
 * Lets the user pick a service city. It requests the city-station list, shows it in a list inside
 * the scroll view, and on selection sends a member update. Two request types share one response
 * handler: 90 fills the list, and 91 commits the choice, saves it to the app config and finishes
 * with RESULT_OK. The selected station is kept in a field between the update request and its
 * response. Tapping the header label is a shortcut that selects the station matching the
 * configured current city.
 */
package com.evravex.manager.activity.city;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.adapter.BaseListAdapter;
import com.evravex.manager.adapter.ItemSelectListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CMYCityStation;
import com.evravex.manager.request.CMYCityChangeRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CMYChangeCityActivity extends CMYMapActivity implements
		ItemSelectListener {
	
	private TextView cityText;
	private ListView cityListView;
	private BaseListAdapter<CMYCityStation> cityAdapter;
	/**
	 * Null until the first type-90 response arrives; initViews hands this null to the adapter, and
	 * onClick ignores the header tap while it is still null.
	 */
	List<CMYCityStation> cities;
	/**
	 * Set by onItemSelected just before the type-91 request, and read back when that response
	 * comes in.
	 */
	private CMYCityStation selectedStation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cmy_change_city);
		super.onCreate(savedInstanceState);
		
		loadCityStations();
		startLocation();
	}

	@Override
	public final void reload() {
		super.reload();
		loadCityStations();
	}
	
	private void loadCityStations(){
		// Type 90 routes the reply to the station-list branch of handleResponse.
		request("v1/index/city-station", null, 90);
	}

	@Override
	public final void initViews() {
		setupTitle(Integer.valueOf(R.string.cmy_change_city), this);
		initScrollView();
		LayoutInflater inflater = LayoutInflater
				.from(context);
		
		ScrollView contentScrollView = scrollView;
		View changeCityView = inflater.inflate(R.layout.cmy_change_use_city,
				null);
		
		cityText = (TextView) changeCityView.findViewById(R.id.cmy_change_city_name);
		cityListView = (ListView) changeCityView.findViewById(R.id.cmy_change_city_list);
		cityText.setOnClickListener(this);
		
		contentScrollView.addView(changeCityView);
		
		cityAdapter = new BaseListAdapter<CMYCityStation>(
				context);
		cityAdapter.setData(cities, 0);
		
		cityAdapter.setItemSelectListener(this);
		cityListView.setAdapter(cityAdapter);
		cityListView
				.setOnItemClickListener(new CityItemClickListener(this));
	}
	
	@Override
	public final void updateTitle() {
		super.updateTitle();
		
		String defCityName = CMYApplication.getInstance().getConfig().get("current_city", "杭州");
		// The stored name is shown with a fixed suffix appended; the config value itself is left
		// unchanged.
		defCityName += "市";
		cityText.setText(defCityName);
	}

	@Override
	public final void handleResponse(JsonObject response) {
		super.handleResponse(response);
		switch (requestType) {
		case 90:
		{
			JsonArray stations = response.getJsonObject("data").getJsonArray("stations");
			// A fresh list replaces the old one on each load, so a reload never duplicates
			// stations.
			cities  = new ArrayList<CMYCityStation>();
			for(int i=0;i<stations.length();i++)
			{
				CMYCityStation cityStation = (CMYCityStation) JsonUtils.fromJson(stations.getJsonObject(i).toString(), CMYCityStation.class);
				cities.add(cityStation);
			}
			cityAdapter.setData(cities, 0);
		}
			break;
		case 91:
		{	
			CMYApplication.getInstance().getConfig().put("select_city", selectedStation.CityStationName);
			CMYApplication.getInstance().getConfig().put("select_city_id", String.valueOf(selectedStation.CityStationID));
			//重新设定经纬度
			if (!StringUtils.isEmpty(selectedStation.Locationy)&&!StringUtils.isEmpty(selectedStation.Locationx)) {
				CMYApplication.getInstance().getConfig().put("location", selectedStation.Locationy + "," + selectedStation.Locationx);
			}	
			CMYApplication.getInstance().getCityManager().refresh();
			ToastUtils.getInstance().show(Integer.valueOf(R.string.cmy_changecity_update_success));
			setResult(RESULT_OK);
			finish();
		}
			break;
			
		default:
			break;
		}
	}

	@Override
	public final void onItemSelected(Object value) {
		selectedStation = (CMYCityStation) value;
		String cityId = selectedStation.CityStationID;
		// The config changes only after the server accepts this update, in the type-91 branch.
		request("v1/member/update", new CMYCityChangeRequest(cityId), 91);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.cmy_change_city_name:
			if (cities == null) {
				return;
			}
			String defCityName = CMYApplication.getInstance().getConfig().get("current_city", "杭州");
			CMYCityStation tempCity;
			// Picks the first loaded station whose name contains the configured current city and
			// selects it as a tap would; if none matches, nothing is sent.
			Iterator<CMYCityStation> it = cities.iterator();
			while (it.hasNext()) {
				tempCity = it.next();
				if (tempCity.CityStationName.contains(defCityName)) {
					onItemSelected(tempCity);
					break;
				}
			}
			break;
		default:
			break;
		}
	}

}
