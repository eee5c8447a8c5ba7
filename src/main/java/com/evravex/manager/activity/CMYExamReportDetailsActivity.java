/*
 * Shows the detailed examination report as a sectioned list with pinned headers. onCreate sends
 * the "testReportDetail" request. onResponse turns each element of the reply's "data" array into a
 * section. It then builds parallel lists of titles, child lists and child counts, indexed by
 * section, and hands them to the list adapter.
 */
package com.evravex.manager.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.adapter.ExamDetailsAdapter;
import com.evravex.manager.adapter.SectionFastScrollAdapter;
import com.evravex.manager.model.ExamReportSection;
import com.evravex.manager.net.ApiClient;
import com.evravex.manager.view.CMYPinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检报告详情
 */
public class CMYExamReportDetailsActivity extends CMYActivity implements View.OnClickListener {

	private boolean fastScrollEnabled;	
	private boolean usePadding;
    CMYPinnedSectionListView listView = null;
    private Button lookButton = null;
    ExamDetailsAdapter adapter = null;
    private List items = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_erdetails);
		setupTitleBar();
		items = new ArrayList<>();
		titleView.setText(getStringById(R.string.examination_report));
		listView = (CMYPinnedSectionListView) findViewById(R.id.list);
		lookButton = (Button) findViewById(R.id.btn_look);
		showLoading();
		ApiClient.request("testReportDetail", createParams(),responseCallback);
		bindListeners();

		// The padding is 16 density-independent pixels converted to pixels, so a density of 2.0
		// gives 32 px on every side; without usePadding all four sides are 0.
		float px = getResources().getDisplayMetrics().density;
		int pading = 0;
		if (usePadding) {
			pading = (int)(16 * px);
		}
		listView.setPadding(pading, pading, pading, pading);
	}
	
	@Override
	protected final void bindListeners() {
		lookButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// super.onClick is not called here, so the back id is handled in this switch.
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.btn_look:
			openActivity(CMYCarSchemeActivity.class);
			break;

		default:
			break;
		}
	}
	
	
	List sectionTitles = null;
	List expandedItems = null;
	List childItems = null;
	
	@Override
	public final void onResponse(JsonObject result) {
		JsonArray jArray = result.getJsonArray("data");
		for (int i = 0; i < jArray.length(); i++) {
			// New sections are appended to items, which is created in onCreate and never cleared,
			// so each reply's sections land after any already held.
			items.add(new ExamReportSection(jArray.getJsonObject(i)));
		}
		// An empty data array leaves the list without an adapter.
		if (items.size()>0) {
			 sectionTitles = new ArrayList<>();
			 List sectionList = new ArrayList<>();
			 List sectionSize = new ArrayList<>();
			 for (int i = 0; i < items.size(); i++) {
				 sectionTitles.add(((ExamReportSection)items.get(i)).getTitle());
				 sectionList.add(((ExamReportSection)items.get(i)).getChildren());
				 sectionSize.add(((ExamReportSection)items.get(i)).getChildren().size());
			 }
			 // 只有第一组默认带子项，其余组先给空列表
			 expandedItems = new ArrayList(); 
			 childItems = new ArrayList();
			 for (int i = 0; i < sectionList.size(); i++) {
				 if(i==0){
					 expandedItems.add(sectionList.get(i));
				 }else{
					 expandedItems.add(new ArrayList());
				 }
				 // childItems keeps every section's full children, unlike expandedItems.
				 childItems.add(sectionList.get(i));
			 }
			 listView.setFastScrollEnabled(fastScrollEnabled);
			 if (fastScrollEnabled) {
					if (Build.VERSION.SDK_INT >= 11) { // will crash on < 11 due to setFastScrollAlwaysVisible()
						listView.setFastScrollAlwaysVisible(true);
					}
					listView.setAdapter(new SectionFastScrollAdapter(this));
				} else {
					// The adapter and the click listener get the same sectionSize list, so their
					// per-section counts agree.
					adapter = new ExamDetailsAdapter(this,sectionTitles,expandedItems,sectionSize);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new SectionItemClickListener(this,sectionSize));
				}
		}
	}
}
