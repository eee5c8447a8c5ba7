/*
 * Shows a city search screen. The list starts with the recent cities from CityHistory, and typing
 * is passed to a CitySearchWatcher. The clear button empties the input and puts the recent cities
 * back. Choosing any row only closes the screen, and server responses are ignored.
 */
package com.evravex.manager.city.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.helper.StringResources;
import com.evravex.manager.adapter.CityAdapter;
import com.evravex.manager.adapter.OnItemChosenListener;
import com.evravex.manager.util.CityHistory;

public class CMYSearchCityActivity extends CMYActivity implements OnItemChosenListener {
    ImageButton clearButton = null;
    EditText searchInput = null;
    private ListView resultList = null;
    TextView emptyView = null;
    CityAdapter resultAdapter = null;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Setting the text to empty also notifies the text watcher; the recent cities are set
            // afterwards, so they are what the list ends up showing.
            case R.id.cmy_user_search_clear:
                searchInput.setText("");
                resultAdapter.setCities(
                        CityHistory.getRecentCities(), 3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_user_search_activity);
        setTitleBar(R.string.cmy_search_city, this);
        clearButton = (ImageButton) findViewById(R.id.cmy_user_search_clear);
        searchInput = (EditText) findViewById(R.id.cmy_user_search_input);
        resultList = (ListView) findViewById(R.id.cmy_user_search_result);
        emptyView = (TextView) findViewById(R.id.cmy_user_search_empty);

        StringResources.init(context, 200);
        resultAdapter = new CityAdapter(context);
        resultAdapter.setCities(
                CityHistory.getRecentCities(), 3);
        resultAdapter.setOnItemChosenListener(this);
        resultList.setAdapter(resultAdapter);
        // Rows are drawn with no divider and a transparent cache colour hint.
        resultList.setDividerHeight(0);
        resultList.setCacheColorHint(0);

        searchInput.addTextChangedListener(new CitySearchWatcher(this));
        clearButton.setOnClickListener(this);
    }

    @Override
    public final void onItemChosen(Object result) {
        finish();
    }

    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
    }
}
