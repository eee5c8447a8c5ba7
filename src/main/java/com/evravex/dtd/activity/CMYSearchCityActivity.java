/*
 * Lets the user find a city by typing: the list starts with PhoneUtils.getHotCities() in a
 * CityAdapter, typing is handled by CitySearchWatcher, and the delete button clears the text and
 * restores that starting list. Picking a city closes this screen and the city selection screen
 * below it.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.CityAdapter;
import com.evravex.dtd.adapter.CityPickListener;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.manager.R;

/**
 * 城市查询
 */
public class CMYSearchCityActivity extends CMYActivity implements CityPickListener {
	// 删除
	ImageButton deleteButton = null;
	EditText cityEdit = null;
	// City列表
	private ListView cityList = null;
	TextView emptyView = null;
	CityAdapter cityAdapter = null;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.delete_ib:
			cityEdit.setText("");
			// The same data and mode 3 as in onCreate, so clearing the field returns the list to
			// its starting state.
			cityAdapter.setData(PhoneUtils.getHotCities(), 3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_seach_city);
		initTopBar();
		titleText.setText(R.string.cmy_str_search_city);
		deleteButton = (ImageButton) this.findViewById(R.id.delete_ib);
		cityEdit = (EditText) this.findViewById(R.id.edit_cityname);
		cityList = (ListView) findViewById(R.id.city_listview);
		emptyView = (TextView) this.findViewById(R.id.notdata_tv);
		setDelay(200);
		// 适配
		cityAdapter = new CityAdapter(this, PhoneUtils.getHotCities(), 3);
		cityAdapter.setPickListener(this);
		cityList.setAdapter(cityAdapter);
		cityList.setDividerHeight(0);
		cityList.setCacheColorHint(0);
		// 监听器
		cityEdit.addTextChangedListener(new CitySearchWatcher(this));
		deleteButton.setOnClickListener(this);
	}

	@Override
	public final void onDataReceived(JsonObject object) {
	}

	@Override
	public final void onCityPicked(Object city) {
		finish();
		// CMYSelectCityActivity.instance is set in that activity's onCreate, so this line needs
		// that screen to have been created first.
		CMYSelectCityActivity.instance.finish();
	}
}
