/*
 * City picker. The list is inflated into the pull-to-refresh scroll view, the stored current city
 * is shown, and the city list is fetched from the server on create and on every pull-up. Picking a
 * city sends a change request. Its reply stores the picked city's name and id in preferences and
 * returns RESULT_OK to the caller. The shared requestType field tells onDataReceived which of the
 * two replies arrived, so each request sets it just before sending.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.model.CityItem;
import com.evravex.dtd.adapter.CityAdapter;
import com.evravex.dtd.adapter.CityPickListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYChangeCityActivity extends DTDAdActivity implements CityPickListener {

	private TextView cityText ;
	private ListView cityListView ;
	private CityAdapter cityAdapter ;
	private CityItem selectedCityItem ;
	/**
	 * Replaced by a new list on each city list reply.
	 */
	List cityItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_base);
		
		initTopBar() ;
		setupPullScrollView() ;
		ScrollView scrollView = this.scrollView ;
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_change_city, null);
		
		cityText = (TextView) contentView.findViewById(R.id.city);
		cityListView = (ListView) contentView.findViewById(R.id.list_scroll);
		initViews(contentView);

		scrollView.addView(contentView);
		
		titleText.setText(R.string.cmy_str_select_city) ;
		// Shows the stored name, or the default when none is stored, with a suffix appended.
		cityText.setText( (String) CMYApplication.getInstance().getPreferenceStore().get("current_city", "杭州")+"市");

		cityAdapter = new CityAdapter(context, cityItems, 0);
		cityAdapter.setPickListener(this);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
		
		showAds() ;
	}
	   
	@Override
	public final void onPullUpLoad()
	{
		super.onPullUpLoad();
		// Pull-up reloads the whole list rather than adding a page, because each reply replaces
		// the items.
		showAds() ;
	}
	
	private void showAds() {
		showProgress() ;
		requestType = 90 ;
		ApiClient.request("cityStation", createRequestParams(), responseHandler) ;
	}
	
	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		super.onDataReceived(jsonObject);
		switch (requestType) {
		case 90:
			JsonArray cityListArray = jsonObject.getJsonArray("data");
			cityItems = new ArrayList<CityItem>();
			// Cities keep the order of the reply's data array.
			for (int i = 0; i < cityListArray.length(); i++) {
				CityItem cityItem = new CityItem(cityListArray.getJsonObject(i));
				cityItems.add(cityItem);
			}
			cityAdapter.setItems(cityItems, 0);
			loadAds() ;
			break;
		case 91:
			// selectedCityItem is set in onCityPicked before the request, so it holds the city
			// this reply confirms.
			CMYApplication.getInstance().getPreferenceStore().put("select_city", selectedCityItem.getCityName());
			CMYApplication.getInstance().getPreferenceStore().put("select_city_id", String.valueOf(selectedCityItem.getCityId()));
			ToastManager.getInstance().show(R.string.dtd_str_change_city_sucess) ;
			setResult(RESULT_OK) ;
			finish();
			break;
		}
		
	}
	
	@Override
	public final void onCityPicked(Object object) {
		CityItem cityItem = null;
		// Listeners are told of the change as soon as a city is picked, before the server answers.
		CMYApplication.getInstance().notifyCityChanged();
		cityItem = (CityItem) object;
		selectedCityItem = cityItem ;
		String cityId = cityItem.getCityId();
		showProgress() ;
		requestType = 91 ;
		RequestParams params = createRequestParams() ;
		params.put("city_id", cityId) ;
		ApiClient.request("changeCityStation", params, responseHandler) ;
	}
}
