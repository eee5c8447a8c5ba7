/*
 * Lets the user narrow a city list by typing. The adapter starts with every city from
 * DeviceUtil.getCities() in mode 3, CityTextWatcher reacts to edits, and the clear button empties
 * the text and reloads the full list. Picking a city closes this screen and also the
 * CMYSelectCityActivity instance.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CityAdapter;
import com.evravex.manager.adapter.CitySelectListener;
import com.evravex.manager.util.DeviceUtil;

/**
 * 
 * 功能说明: 搜索城市
 */
public class CMYSearchCityActivity extends CMYActivity implements
		CitySelectListener {

	ImageButton clearButton = null;
	EditText cityEdit = null;
	private ListView cityList = null;
	TextView emptyView = null;
	CityAdapter cityAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_seach_city);
		initTitleBar();
		topTitleView.setText(R.string.cmy_str_search_city);
		clearButton = (ImageButton) findViewById(R.id.delete_ib);
		cityEdit = (EditText) findViewById(R.id.edit_cityname);
		cityList = (ListView) findViewById(R.id.city_listview);
		emptyView = (TextView) findViewById(R.id.notdata_tv);
		showKeyboardDelayed(200);
		// The same mode value 3 is passed again when the list is reset, so both loads configure
		// the adapter the same way.
		cityAdapter = new CityAdapter(this, DeviceUtil.getCities(), 3);
		cityAdapter.setListener(this);
		cityList.setAdapter(cityAdapter);
		cityList.setDividerHeight(0);
		cityList.setCacheColorHint(0);
		cityEdit.addTextChangedListener(new CityTextWatcher(this));
		clearButton.setOnClickListener(this);
	}

	// 接口返回
	@Override
	public final void onResponse(JsonObject response) {

	}

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		int viewId = paramView.getId();
		if (viewId == R.id.top_action_back) {
			finish();
		} else if (viewId == R.id.delete_ib) {
			cityEdit.setText("");
			// Clearing the text alone does not reset the list; setData reloads the full city set.
			cityAdapter.setData(DeviceUtil.getCities(), 3);
		}
	}

	@Override
	public final void onItemSelected(Object city) {
		// The chosen city object is not used here; this method only closes both screens.
		finish();
		CMYSelectCityActivity.instance.finish();
	}

}
