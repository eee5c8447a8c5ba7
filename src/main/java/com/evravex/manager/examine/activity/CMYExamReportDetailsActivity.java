/*
 * Shows the inspection report item by item in a pinned-section list. onCreate sets the padding and
 * requests "testReportDetail". The response turns each entry of "data" into an ExamItemGroup and
 * builds per-section titles, item lists and item counts for the list adapter. The footer button
 * opens the car-scheme screen.
 */
package com.evravex.manager.examine.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.adapter.ExamSectionAdapter;
import com.evravex.manager.adapter.MySectionAdapter;
import com.evravex.manager.examine.model.ExamItemGroup;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.view.CMYPinnedSectionListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYExamReportDetailsActivity extends CMYActivity implements View.OnClickListener {
    CMYPinnedSectionListView listView = null;
    private Button schemeButton = null;
    ExamSectionAdapter adapter = null;
    private List items = null;
    List sectionTitles = null;
    List sectionItems = null;
    List allItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_examine_detail_activity);
        initTitle(R.string.cmy_check_report, this);

        // items is created once here, and each response appends to it.
        items = new ArrayList();

        listView = (CMYPinnedSectionListView) findViewById(R.id.cmy_report_listview);
        schemeButton = (Button) findViewById(R.id.cmy_check_report_footer_to_scheme);
        schemeButton.setOnClickListener(this);

        float density = getResources().getDisplayMetrics().density;
        // The padding is 16 density-independent pixels, so a density of 2.0 gives 32 pixels on
        // every side, or 0 when withPadding is false.
        int padding = withPadding ? (int) (16 * density) : 0;
        listView.setPadding(padding, padding, padding, padding);
        ApiClient.request("testReportDetail", new RequestParams(), responseHandler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cmy_check_report_footer_to_scheme:
                startNewActivity(CMYCarSchemeActivity.class);
                break;
        }
    }

    private boolean fastScrollEnabled;
    private boolean withPadding;

    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
        JsonArray array = jsonObject.getArray("data");
        for (int i = 0; i < array.length(); i++) {
            ExamItemGroup item = new ExamItemGroup(
                    array.getObject(i));
            items.add(item);
        }

        // With no groups, no adapter is set and the list stays empty.
        if (items.size() > 0) {
            sectionTitles = new ArrayList();
            List listItems = new ArrayList();
            List subItemIds = new ArrayList();

            for (int i = 0; i < items.size(); i++) {
                sectionTitles.add(((ExamItemGroup) items.get(i)).getTitle());
                listItems.add(((ExamItemGroup) items.get(i)).getItems());
                // subItemIds holds each group's item count, not ids; for groups of 3 and 5 items
                // it becomes [3, 5].
                subItemIds.add(((ExamItemGroup) items.get(i)).getItems().size());
            }

            sectionItems = new ArrayList();
            allItems = new ArrayList();

            // sectionItems gets the first group's items and an empty list for every other group,
            // while allItems keeps every group's items. With groups of 3 and 5 items, sectionItems
            // holds the 3 items and an empty list, and allItems holds both groups in full.
            for (int i = 0; i < listItems.size(); i++) {
                if (i == 0)
                    sectionItems.add(listItems.get(i));
                else
                    sectionItems.add(new ArrayList());
                allItems.add(listItems.get(i));
            }
            ((CMYPinnedSectionListView) listView)
                    .setFastScrollEnabled(fastScrollEnabled);
            if (fastScrollEnabled) {
                // setFastScrollAlwaysVisible exists only from API level 11, so older devices skip
                // the call.
                if (Build.VERSION.SDK_INT >= 11) {
                    listView.setFastScrollAlwaysVisible(true);
                }
                MySectionAdapter adapter = new MySectionAdapter(this);
                listView.setAdapter(adapter);
            } else {
                adapter = new ExamSectionAdapter(this, sectionTitles, sectionItems, subItemIds);
                listView.setAdapter(adapter);
                // The click listener gets the same per-group item counts the adapter was built
                // with.
                listView.setOnItemClickListener(new ExamItemClickListener(this, subItemIds));
            }
        }
    }
}
