/*
 * Builds a sectioned city picker from assets/city.json: readCities flattens each province's
 * "cities" array into City objects, which are sorted with CityComparator and grouped by initial.
 * Two groups are put in front, the stored "current_city" and the cities named in the cmy_city_list
 * resource, with their titles placed at positions 0 and 1 of groupTitles so groups and titles line
 * up index for index. A side bar of index characters drives the list, and the search action opens
 * a search screen, which can close this one through the static instance.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.model.City;
import com.evravex.dtd.adapter.CityListAdapter;
import com.evravex.dtd.adapter.CityPickListener;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.dtd.comparator.CityComparator;
import com.evravex.manager.view.CMYSideBar;
import com.evravex.manager.R;
import com.markupartist.ActionBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择
 */
public class CMYSelectCityActivity extends CMYActivity implements CityPickListener {

	/**
	 * Holds the most recently created instance, set in onCreate, so another screen can finish this
	 * one after a pick.
	 */
	public static CMYSelectCityActivity instance;
	// 侧边字母控件
	private CMYSideBar sideBar;

	/**
	 * The side bar receives these 29 characters in this order, the repeated '#' entries included.
	 */
	private char[] indexChars = { '#', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
			'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	// 城市列表
	private List cities = null;
	private CityListAdapter cityListAdapter = null;
	private ListView cityListView = null;
	List groupTitles = null;

	/**
	 * Keeps the first occurrence of each string in its original order, e.g. [B, B, C, B] gives [B,
	 * C]; every element must be a String.
	 */
	private static List uniqueValues(List list) {
		List value = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			String string = (String) list.get(i);
			if (!value.contains(string)) {
				value.add(string);
			}
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.top_action_go_tv:
			startNewActivity(com.evravex.manager.activity.city.CMYSearchCityActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.cmy_activity_citiy);
		initTitleWithRight(R.string.cmy_str_select_city, new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
				getString(R.string.cmy_str_search), R.id.top_action_go_tv), this);
		// 初始化控件
		cities = new ArrayList();
		groupTitles = new ArrayList();
		sideBar = (CMYSideBar) findViewById(R.id.selectcity_sidebar);
		cityListView = (ListView) findViewById(R.id.selectcity_listview);
		sideBar.setBackgroundColor(getResources().getColor(R.color.cmy_gray));
		sideBar.setTextColor(getResources().getColor(R.color.cmy_black));
		sideBar.setListView(cityListView);
		cities = readCities();
		// Sorting has to come before grouping, since groups are created in the order their
		// initials first appear in this list.
		Collections.sort(cities, new CityComparator());
		StringBuilder builder = new StringBuilder();
		for (char e : indexChars) {
			builder.append(e);
		}
		sideBar.setSections(builder.toString().toCharArray());
		sideBar.postInvalidate();
		TextView textView = (TextView) findViewById(R.id.show_char);
		sideBar.setPopupView(textView);

		List firstList = new ArrayList();
		// 个人账户信息当前城市信息
		String cityName = (String) CMYApplication.getInstance().getPreferences().getString("current_city", "杭州");
		// When no city has that name, cityByName returns null and the first group holds that null.
		City city = cityByName(cityName);
		firstList.add(city);

		// groupByInitial has to run before the two titles are inserted: it replaces groupTitles
		// with a de-duplicated list, and titles added earlier would be treated as initials and get
		// empty groups of their own.
		List value = groupByInitial(cities);
		value.add(0, firstList);
		value.add(1, hotCities());
		// 分组
		groupTitles.add(0, getString(R.string.cmy_str_dw_city));
		groupTitles.add(1, getString(R.string.cmy_str_rm_city));
		// 适配
		cityListAdapter = new CityListAdapter(CMYSelectCityActivity.this, value, groupTitles);
		cityListView.setAdapter(cityListAdapter);
		cityListView.setDividerHeight(0);
		cityListView.setCacheColorHint(0);
		cityListAdapter.setPickListener(this);

	}

	@Override
	public final void handleResponse(JsonObjectWrapper object) {
	}

	/**
	 * Collects every city's initial into groupTitles, de-duplicates it, then for each initial
	 * scans all cities; for sorted cities c1 (A), c2 (B), c3 (B) the titles become [A, B] and the
	 * groups [[c1], [c2, c3]].
	 */
	private List groupByInitial(List cities) {
		List value = new ArrayList();
		for (int i = 0; i < cities.size(); i++) {
			String group = ((City) cities.get(i)).getInitial();
			groupTitles.add(group);
		}
		groupTitles = uniqueValues(groupTitles);
		for (int i = 0; i < groupTitles.size(); i++) {
			List cityInitial = new ArrayList();
			for (int j = 0; j < cities.size(); j++) {
				if (((String) groupTitles.get(i)).equals(((City) cities.get(j)).getInitial())) {
					cityInitial.add(cities.get(j));
				}
			}
			value.add(cityInitial);
		}
		return value;
	}

	@Override
	public final void onCityPicked(Object item) {
		// Only closes this screen; the adapter calls this after a pick.
		finish();
	}

	/** The cities of assets/city.json, all provinces. */
	private List readCities() {
		// Any exception, such as a missing file or malformed JSON, ends the reading and returns
		// whatever cities were added before it, possibly none.
		List list = new ArrayList();
		try {
			InputStream in = getAssets().open("city.json");
			// The whole file is read into memory and decoded as UTF-8 before parsing.
			JsonArray provinces = new JsonArray(new String(readAll(in), "UTF-8"));
			in.close();
			for (int i = 0; i < provinces.length(); i++) {
				JsonArray array = provinces.getJsonObject(i).getJsonArray("cities");
				for (int j = 0; j < array.length(); j++) {
					list.add(new City(array.getJsonObject(j)));
				}
			}
		} catch (Exception e) {
			// no cities to list
		}
		return list;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies 4096-byte chunks until read returns -1 at the end of the stream.
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private City cityByName(String name) {
		for (int i = 0; i < cities.size(); i++) {
			if (((City) cities.get(i)).getName().equals(name)) {
				return (City) cities.get(i);
			}
		}
		return null;
	}

	/** The hot cities: those of the app's city list (cmy_city_list) that the city file holds. */
	private List hotCities() {
		List hot = new ArrayList();
		List names = Arrays.asList(getResources().getStringArray(R.array.cmy_city_list));
		for (int i = 0; i < cities.size(); i++) {
			if (names.contains(((City) cities.get(i)).getName())) {
				hot.add(cities.get(i));
			}
		}
		return hot;
	}
}
