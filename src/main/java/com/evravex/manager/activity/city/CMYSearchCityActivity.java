/*
 * Shows a searchable city list that starts with the full list from ScreenUtils in adapter mode 3.
 * Typing is handled by a text watcher, and the clear button empties the input and restores the
 * full list. Choosing any city simply closes the screen, and no server response is handled.
 */
package com.evravex.manager.activity.city;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.adapter.BaseListAdapter;
import com.evravex.manager.adapter.ItemSelectListener;
import com.evravex.manager.util.ScreenUtils;

public class CMYSearchCityActivity extends CMYActivity implements
		ItemSelectListener {

	ImageButton clearButton = null;
	EditText searchInput = null;
	private ListView resultList = null;
	TextView emptyView = null;
	BaseListAdapter adapter = null;

	public final void initViews() {
		initTitle(Integer.valueOf(R.string.cmy_search_city), this);

		clearButton = (ImageButton) findViewById(R.id.cmy_switch_city_header_clear);
		searchInput = (EditText) findViewById(R.id.cmy_switch_city_header_input);
		resultList = (ListView) findViewById(R.id.cmy_switch_city_result_list);
		emptyView = (TextView) findViewById(R.id.cmy_switch_empty_item);

		PageAnalytics.recordPageView(mContext, String.valueOf(200));

		adapter = new BaseListAdapter<>(mContext);
		adapter.setData(ScreenUtils.getCityList(),
				3);

		adapter.setItemSelectListener(this);
		resultList.setAdapter(adapter);
		resultList.setDividerHeight(0);
		resultList.setCacheColorHint(0);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.cmy_switch_city_header_clear:
			// Clearing the text is not relied on to reset the results; the full list is restored
			// explicitly, in the same mode used at start.
			searchInput.setText("");
			adapter.setData(ScreenUtils.getCityList(),
					3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cmy_switch_city);
		// The views are assigned in initViews, so clearButton is only non-null after
		// initViews.
		super.onCreate(savedInstanceState);
		initViews();

		clearButton.setOnClickListener(this);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {

	}

	@Override
	public final void onItemSelected(Object value) {
		// The selected value is not read; a selection only closes the page.
		finish();
	}

}
