/*
 * Shows the detailed exam report as a sectioned list with pinned headers. onCreate sends a
 * "testReportDetail" request, and onDataReceived turns the "data" array into ExamReportSection
 * objects. It then splits them into parallel lists of titles, item lists and item counts, one
 * entry per section. The list gets either a fast-scroll adapter or an ExamReportAdapter, and in
 * the second case taps on non-header rows go to the adapter.
 */
package com.evravex.dtd.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evravex.common.json.CMYJSONArray;
import com.evravex.common.json.CMYJSONObject;
import com.evravex.dtd.adapter.ExamReportAdapter;
import com.evravex.dtd.adapter.FastScrollReportAdapter;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.model.ExamReportSection;
import com.evravex.dtd.view.CMYPinnedSectionListView;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：报告的详情
 */
public class CMYExamReportDetailsActivity extends CMYActivity implements View.OnClickListener {
	CMYPinnedSectionListView listView = null;
	private Button lookButton = null;
	ExamReportAdapter reportAdapter = null;
	private List<ExamReportSection> reportItems = null;
	List<String> titles = null;
	/**
	 * One list per section, parallel to titles; only section 0 starts with its real items and
	 * every other section starts with an empty list, so only the first section opens expanded.
	 */
	List<List<String>> expandableChildren = null;
	/**
	 * Also parallel to titles, but always holds every section's full item list.
	 */
	List<List<String>> sectionItems = null;
	private boolean fastScrollEnabled;
	/**
	 * 为true时列表四周留出16dp的内边距
	 */
	private boolean withPadding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_erdetails);
		initTopBar();
		reportItems = new ArrayList<ExamReportSection>();
		titleText.setText(getResString(R.string.examination_report));
		listView = (CMYPinnedSectionListView) findViewById(R.id.list);
		lookButton = (Button) findViewById(R.id.btn_look);
		showProgress();
		ApiClient.request("testReportDetail", createRequestParams(), responseHandler);
		onInitBefore();

		// Padding is the same on all four sides: 16dp converted by screen density when withPadding
		// is true, else 0. For example, density 2.0 gives 32 px.
		float paddingSize = 0;
		if (withPadding) {
			paddingSize = getResources().getDisplayMetrics().density * 16;
		}
		listView.setPadding((int) paddingSize, (int) paddingSize, (int) paddingSize, (int) paddingSize);
	}

	@Override
	protected final void onInitBefore() {
		lookButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.btn_look:
			startActivityOf(CMYCarSchemeActivity.class);
			break;
		}
	}

	@Override
	public final void onDataReceived(CMYJSONObject result) {
		// Parsed sections are appended to reportItems, which onCreate creates empty.
		CMYJSONArray array = result.getArray("data");
		for (int i = 0; i < array.length(); i++) {
			reportItems.add(new ExamReportSection(array.getObject(i)));
		}
		// With no sections, no adapter is set and the list stays empty.
		if (reportItems.size() > 0) {
			// 解析数据
			titles = new ArrayList<String>();
			List<List<String>> children = new ArrayList<List<String>>();
			// counts.get(i) is the item count of section i and is passed to the adapter together
			// with titles and expandableChildren.
			final List<Integer> counts=new ArrayList<Integer>();
			for (int i = 0; i < reportItems.size(); i++) {
				titles.add(reportItems.get(i).getTitle());
				children.add(reportItems.get(i).getItems());
				counts.add(reportItems.get(i).getItems().size());
			}
			expandableChildren = new ArrayList<List<String>>();
			sectionItems = new ArrayList<List<String>>();
			// Example with three sections holding 2, 3 and 1 items: expandableChildren is [2
			// items, empty, empty] and sectionItems is [2, 3, 1 items].
			for (int i = 0; i < children.size(); i++) {
				if (i == 0) {
					expandableChildren.add(children.get(i));
				} else {
					expandableChildren.add(new ArrayList<String>());
				}
				sectionItems.add(children.get(i));
			}

			listView.setFastScrollEnabled(fastScrollEnabled);

			if (fastScrollEnabled) {
				// setFastScrollAlwaysVisible exists only from Honeycomb on, so older devices just
				// get plain fast scroll.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					listView.setFastScrollAlwaysVisible(true);
				}

				listView.setAdapter(new FastScrollReportAdapter(this));
			} else {
				reportAdapter = new ExamReportAdapter(this, titles, expandableChildren, counts);
				listView.setAdapter(reportAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
						// Pinned section header rows are skipped; any other row position is passed
						// to the adapter's showIndexPath.
						if (listView.getAdapter().getItemViewType(position) != CMYPinnedSectionListView.PinnedSectionListAdapter.PINNED_SECTION_VIEW_TYPE) {
							((ExamReportAdapter) listView.getAdapter()).showIndexPath(position);
						}
					}
				});
			}
		}
	}
}
