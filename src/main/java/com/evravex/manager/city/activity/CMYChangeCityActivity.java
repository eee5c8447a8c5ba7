/*
 * Lets the user pick a city station. onCreate builds the list and asks the server for stations,
 * and each code 90 response replaces the whole list shown by the adapter. Choosing a row sends a
 * member update with that station's id (code 91); so does tapping the current-city label, using
 * the first station whose name contains the stored current city. The success response saves the
 * station's name, its id and, when both are present, its coordinates in preferences. It then
 * notifies city-change listeners, shows a toast, returns RESULT_OK and closes the screen.
 */
package com.evravex.manager.city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonArrayWrapper;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringHelper;
import com.evravex.common.view.ToastUtil;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.adapter.CityAdapter;
import com.evravex.manager.adapter.OnItemChosenListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.city.request.CMYCityChangeRequest;
import com.evravex.manager.model.CityStation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CMYChangeCityActivity extends CMYMapActivity implements OnItemChosenListener {
    List cities;
    private TextView currentCityView;
    private ListView cityList;
    private CityAdapter cityAdapter;

    private CityStation selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_scroll_activity);
        initScrollContent();
        LayoutInflater inflater = LayoutInflater.from(context);

        ScrollView scrollView = this.contentScrollView;
        View footerView = inflater.inflate(R.layout.cmy_change_city_activity, null);
        // The same numeric id is matched in onClick, so tapping this label runs the search for the
        // current city.
        currentCityView = (TextView) footerView.findViewById(2131361928);
        cityList = (ListView) footerView.findViewById(R.id.cmy_city_list);
        currentCityView.setOnClickListener(this);
        scrollView.addView(footerView);
        // initViews must run after the inflation above because it sets the adapter on cityList.
        // loadCities comes after it, so cityAdapter already exists when the response is handled.
        initViews();
        loadCities();
        refreshTitle();
    }

    @Override
    public final void onPullRefresh() {
        super.onPullRefresh();
        loadCities();
    }

    private void loadCities() {
        // Request code 90 is the one handleResponse treats as the station list.
        sendRequest("v1/index/city-station", null, 90);
    }

    @Override
    public final void initViews() {
        setTitleBar(R.string.cmy_title_change_city, this);
        cityAdapter = new CityAdapter(context);
        // On first creation cities is still null here; the list is filled when the code 90
        // response arrives.
        cityAdapter.setCities(cities, 0);
        cityAdapter.setOnItemChosenListener(this);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new CityItemClickListener(this));
    }

    @Override
    public final void showCurrentCity() {
        super.showCurrentCity();
        String currentCity = (String) CMYApplication.getInstance().getPreferences().get("current_city", "杭州");
        currentCityView.setText(currentCity + "市");
    }

    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
        super.handleResponse(jsonObject);
        switch (requestCode) {
            case 90:
                JsonArrayWrapper stations = jsonObject.getObject("data").optArray("stations");
                // A new list is built on every response, so a pull-to-refresh replaces the rows
                // instead of appending duplicates.
                cities = new ArrayList();
                for (int i = 0; i < stations.length(); i++) {
                    CityStation station = new CityStation(stations.objectAt(i));
                    cities.add(station);
                }
                cityAdapter.setCities(cities, 0);
                break;
            case 91:
                CMYApplication.getInstance().getPreferences().put("select_city", selectedCity.name);
                CMYApplication.getInstance().getPreferences().put("select_city_id", String.valueOf(selectedCity.id));

                // The location is stored as "latitude,longitude", so "30.1" and "120.2" give
                // "30.1,120.2". If either part is empty, the location stored earlier is left as it
                // was.
                if (!StringHelper.isEmpty(selectedCity.latitude) && !StringHelper.isEmpty(selectedCity.longitude)) {
                    String cityLocation = selectedCity.latitude + "," + selectedCity.longitude;
                    CMYApplication.getInstance().getPreferences().put("location", cityLocation);
                }

                CMYApplication.getInstance().getCityChangeNotifier().notifyCityChanged();
                // 切换城市成功！
                ToastUtil.getInstance().show(R.string.cmy_change_city_success);

                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public final void onItemChosen(Object item) {
        // selectedCity is kept because the code 91 response reads its name, id and coordinates
        // after the request returns.
        selectedCity = (CityStation) item;
        CMYCityChangeRequest request = new CMYCityChangeRequest(selectedCity.id);
        sendRequest("v1/member/update", request, 91);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case 2131361928: /*定位*/
                // Does nothing until the station list has loaded. After that, the first station
                // whose name contains the stored current city is chosen as if its row were tapped;
                // if none matches, nothing is sent.
                if (cities != null) {
                    String currentCity = (String) CMYApplication.getInstance().getPreferences().get("current_city", "杭州");
                    Iterator iterator = cities.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        CityStation station = (CityStation) iterator.next();
                        if (station.name.contains(currentCity)) {
                            onItemChosen(station);
                            break;
                        }
                    } while (true);
                }
                break;
        }
    }
}
