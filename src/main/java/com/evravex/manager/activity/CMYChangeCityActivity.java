/*
 * Lets the user switch city. onCreate builds the views, asks the server for the city station list
 * under code 90 and starts locating. Response 90 parses the stations and hands them to the
 * adapter. Choosing a station, from the list or by tapping the current-city label, sends a member
 * update under code 91. Response 91 stores the station's name, id and coordinates in preferences,
 * empties the application cache, shows a toast and finishes with RESULT_OK. Each location report
 * refreshes the label through updateCurrentCity.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.json.JsonArray;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.adapter.GenericAdapter;
import com.evravex.manager.adapter.OnItemSelectListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.mine.CMYCityStation;
import com.evravex.manager.request.CMYCityChangeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for changing cities
 *
 */
public class CMYChangeCityActivity extends CMYMapActivity implements OnItemSelectListener {

	private TextView cityButton; // current city name
    private ListView cityListView; // city list
    private GenericAdapter<CMYCityStation> cityAdapter; // city list adapter
    
    List<CMYCityStation> cityStations; // city info list
    private CMYCityStation selectedStation; // selected city

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_changecity);
        super.onCreate(savedInstanceState);
        // initViews must run before startLocation, because location reports call
        // updateCurrentCity, which writes to cityButton.
        initViews();
        requestCityStations();
        startLocation();
    }
    
    /**
     * Only the station list is asked for again; a failed city update is not resent.
     */
    public final void onRetry() {
        requestCityStations();
    }
    
    /**
     * request service station info for each city
     */
    private void requestCityStations() {
    	String url = "v1/index/city-station";
    	sendRequest(url, null, 90);
	}

    public final void initViews() {
        initTitle(R.string.tv_change_city, this);
        initContentView();
        
        // initContentView, called above, must run first, or scrollView is still null here.
        ScrollView scroll = scrollView;
    	View view = LayoutInflater.from(mContext).inflate(R.layout.layout_city, null);
    	
    	cityButton = (TextView) view.findViewById(R.id.tv_cur_city);
    	cityListView = (ListView) view.findViewById(R.id.lv_city);
    	cityButton.setOnClickListener(this);
        
    	scroll.addView(view);
        
        cityAdapter = new GenericAdapter<CMYCityStation>(mContext);
        // cityStations is not yet loaded at this point; the list gets its items when response 90
        // arrives.
        cityAdapter.setItems(cityStations);
        cityAdapter.setOnItemSelectListener(this);
        
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
    }
    
    @Override
    public final void updateCurrentCity() {
        super.updateCurrentCity();
        // The parent stores the city without "市", so it is added back here. A located "杭州市" is
        // saved as "杭州" and shown as "杭州市". When no city is stored, 杭州 is shown.
        cityButton.setText(CMYApplication.getInstance().getPrefs().getString("current_city", "杭州") + "市");
    }

    @Override
    public final void handleResponse(JsonObjectWrapper event) {
        super.handleResponse(event);

        switch (requestCode) {
            case 90: {
            	// Each element is turned back into JSON text and mapped onto CMYCityStation, and
            	// the new list replaces any earlier one.
            	JsonArray stations = event.getObject("data").getArray("stations");
            	cityStations = new ArrayList<CMYCityStation>();
            
            	for (int index = 0; index < stations.length(); ++ index) {
	    			String cityStationData = stations.get(index).toString();
	    			CMYCityStation station = (CMYCityStation) JsonUtils.fromJson(cityStationData, CMYCityStation.class);
	                cityStations.add(station);
            	}
                
                cityAdapter.setItems(cityStations);
                break;
            }
            case 91: {
        		// selectedStation was set by onItemSelected before this request was sent.
        		CMYApplication.getInstance().getPrefs().putString("select_city", selectedStation.CityStationName);
        		CMYApplication.getInstance().getPrefs().putString("select_city_id", String.valueOf(selectedStation.CityStationID));
        		
        		// Both coordinates must be present, or the earlier saved location is kept. They
        		// are stored as "Locationy,Locationx", which CMYBaiduActivity reads back as
        		// latitude, then longitude.
        		if (!StringUtils.isEmpty(selectedStation.Locationy)
        				&& !StringUtils.isEmpty(selectedStation.Locationx)) {
        			CMYApplication.getInstance().getPrefs().putString("location",
        					selectedStation.Locationy + "," + selectedStation.Locationx);
        		}
        		
                CMYApplication.getInstance().getCache().clear();
                ToastManager.getInstance().show(R.string.msg_city_change_succ);
    			setResult(RESULT_OK);
    			finish();
    			break;
            }
        }
    }

	@Override
	public final void onItemSelected(Object object) {
    	selectedStation = (CMYCityStation) object;
		String cid = selectedStation.CityStationID;
		
		// update the member's city station
		String url = "v1/member/update";
		CMYCityChangeRequest request = new CMYCityChangeRequest(cid);
		sendRequest(url, request, 91);
	}

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()) {
	        case R.id.tv_cur_city: {
	        	// Before the station list has arrived, a tap does nothing.
	        	if (cityStations == null)
	        		return;
	        	String currentCityName = CMYApplication.getInstance().getPrefs().getString("current_city", "杭州");
	        	for (CMYCityStation cityStation : cityStations) {
	        		// Matching is by substring and the first hit wins, so a stored "杭州" selects a
	        		// station named "杭州市".
	        		if (cityStation.CityStationName.contains(currentCityName)) {
	        			onItemSelected(cityStation);
	        			break;
	        		}
	        	}
	        }
        }
	}

    /** The scroll view that holds the screen's content. */
    ScrollView scrollView;

    private void initContentView() {
        scrollView = (ScrollView) findViewById(R.id.changecity_scroll);
    }
}
