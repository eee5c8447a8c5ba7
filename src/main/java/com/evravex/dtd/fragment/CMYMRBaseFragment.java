/*
 * Shared base for the maintenance-record lists. initViews creates dataList, the pull-to-refresh
 * list, its RecordAdapter and the empty-data layout, so it must run before any response reaches
 * onResult or onLowMemoryHook is called. loadPage posts a getMaintainRecords request, and onResult
 * appends the returned records and shows either the list or the empty layout. onRefresh restarts
 * from page 1 and onDataLoaded asks for the next page; loadingMore tells onResult which of the two
 * sent the request.
 */
package com.evravex.dtd.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.MaintainRecord;
import com.evravex.dtd.adapter.RecordAdapter;
import com.evravex.dtd.http.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public abstract class CMYMRBaseFragment extends CMYFragment {
	public List dataList = null;
	private RecordAdapter adapter = null;
	private RelativeLayout noDataLayout = null;
	Activity hostActivity = null;
	View rootView = null;
	private ListView recordListView = null;
	/**
	 * True after a next-page request and false after a refresh.
	 */
	private boolean loadingMore = false;
	/**
	 * Sent as record_place_type, but only when recordType is empty.
	 */
	String recordPlace="";
	String recordType="";


	@Override
	public final void onResult(JsonObject result) {
		// Called before parsing, so subclasses see a response as received even when its list is
		// empty.
		this.onResultReceived();
		// Expects result.data.list; each entry becomes one MaintainRecord appended after the rows
		// already held.
		JsonArray array = result.getJsonObject("data").getJsonArray("list");
		for (int i = 0; i < array.length(); i++) {
			JsonObject data = array.getJsonObject(i);
			MaintainRecord message = new MaintainRecord(data);
			dataList.add(message);
		}
		// The no-more toast needs both a paging request and a list that is still empty. Otherwise
		// the empty layout follows the list size and the adapter gets the whole list.
		if (loadingMore && dataList.size() == 0) {
			showToast(getResources().getString(
					R.string.cmy_str_error_nomore));
		} else {
			if (dataList.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			adapter.setData(dataList);

		}
	}


	@Override
	public final void onRefresh() {
		loadingMore = false;
		// Resetting pageIndex makes the next onDataLoaded ask for page 2.
		pageIndex = 1;
		dataList.clear();
		loadPage(String.valueOf(1));
	}

	protected abstract void onResultReceived();

	@Override
	public final void onDataLoaded() {
		loadingMore = true;
		// Incremented before the request, so from pageIndex 1 this asks for page "2".
		pageIndex++;
		loadPage(String.valueOf(pageIndex));
	}

	protected final void initViews(View v) {
		pullEnabled = true;
		dataList = new ArrayList();

		listView = (PullToRefreshListView) v
				.findViewById(R.id.message_listview);

		recordListView = (ListView) listView.getRefreshableView();
		initListView();
		adapter = new RecordAdapter(hostActivity, dataList);
		recordListView.setAdapter(adapter);
		recordListView.setDividerHeight(0);
		recordListView.setVerticalScrollBarEnabled(false);
		recordListView.setCacheColorHint(0);
		noDataLayout = (RelativeLayout) v.findViewById(R.id.nodata_layout);
	
	}


	public final void loadPage(String param) {
		RequestParams params = getRequestParams();
		params.put("p", param);
		params.put("pageRows", String.valueOf(10));
		// record_type takes priority: with recordType "A" and recordPlace "1", only record_type=A
		// is sent.
		if(TextUtils.isEmpty(recordType)){
			params.put("record_place_type", recordPlace);
		}else{
			params.put("record_type", recordType);
		}
		
		ApiClient.request("getMaintainRecords", params,responseHandler);
	}

	@Override
	public final void onLowMemoryHook() {
		super.onLowMemoryHook();
		noDataLayout.setVisibility(View.VISIBLE);
	}
}
