/*
 * Android screen that lists maintenance records of one type, given by the "key_mr_item_type"
 * intent extra, ten per page, with pull-down to reload from page 1 and pull-up to fetch the next
 * page. Each request goes through "getMaintainRecords" with the shared responseHandler, and
 * handleResponse adds the returned items to records and passes the whole list to the adapter. The
 * "key_mr_item_title" extra, when present, sets the action bar title.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.adapter.MRAdapter;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.model.MRItem;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 维修记录详情
 * 
 */
public class CMYMRInfoActivity extends CMYActivity {

	/**
	 * Holds every record loaded since the last refresh; later pages are appended to it, not
	 * swapped in.
	 */
	public List records = null;

	private MRAdapter recordAdapter = null;

	private RelativeLayout noDataLayout = null;

	private ListView listView = null;

	private boolean loadingMore = false;
	private String recordType = "";
	private boolean enablePullRefresh = false;
	private PullToRefreshListView pullListView;
	/**
	 * 1-based page number of the most recent request.
	 */
	private int currentPage = 1;

	/** Pulling the list down refreshes it, pulling it up loads the next page. */
	private void initPullRefresh() {
		pullListView.setPullRefreshEnabled(enablePullRefresh);
		pullListView.setPullLoadEnabled(enablePullRefresh);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				refreshRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				loadNextPage();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_maintenancerecordinfo);
		initTitle("", this);
		// Both extras are optional; without "key_mr_item_type" the request sends an empty
		// record_type.
		if (getIntent().hasExtra("key_mr_item_title")) {
			String title = getIntent().getExtras()
					.getString("key_mr_item_title");
			actionBar.setTitle(title);
		}
		if (getIntent().hasExtra("key_mr_item_type")) {
			recordType = getIntent().getExtras()
					.getString("key_mr_item_type");
		}
		// This must be set before initPullRefresh, which reads it to enable both pull directions.
		enablePullRefresh = true;
		records = new ArrayList();

		pullListView = (PullToRefreshListView) findViewById(R.id.message_listview);

		listView = (ListView) pullListView.getRefreshableView();
		initPullRefresh(); // 配置下拉的参数

		recordAdapter = new MRAdapter(this);

		listView.setAdapter(recordAdapter);
		listView.setDividerHeight(0); // 去除分割线
		listView.setVerticalScrollBarEnabled(false); // 关闭垂直滚动条
		listView.setCacheColorHint(0x00000000); // 透明缓存色，防止滚动时出现黑色背景

		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);

		startProgressDialog();
		refreshRecords();
	}

	/**
	 * 刷新记录
	 */
	public final void refreshRecords() {
		// Clearing the list and resetting the page to 1 makes the reply replace the list rather
		// than add to it.
		records.clear();
		currentPage = 1;
		requestRecords("1");
	}

	/**
	 * 发送数据请求，加载列表数据
	 * 
	 * @param pageIndex
	 */
	private void requestRecords(String pageIndex) {
		RequestParams params = new RequestParams();
		params.put("p", pageIndex);
		params.put("pageRows", String.valueOf(10)); // 每页显示记录个数
		params.put("record_type", recordType);
		ApiClient.request("getMaintainRecords", params, responseHandler);
	}

	/**
	 * 加载更多数据
	 */
	public final void loadNextPage() {
		// Sets loadingMore, which handleResponse checks for the no-more-items toast.
		loadingMore = true;
		currentPage++;
		requestRecords(String.valueOf(currentPage));
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		// Both pull indicators are closed on every reply, whichever direction started the request.
		pullListView.onPullDownRefreshComplete();
		pullListView.onPullUpRefreshComplete();
		// The items come from data.list; each becomes an MRItem and is appended to records.
		JsonArray data = response.getObject("data").getArray("list");
		for (int i = 0; i < data.length(); i++) {
			JsonObjectWrapper obj = data.getObject(i);
			MRItem record = new MRItem(obj);
			records.add(record);
		}

		// Because records holds every page loaded so far, this branch runs only while loadingMore
		// is set and nothing has been loaded at all; otherwise the empty layout is shown when
		// records is empty and hidden when it is not.
		if (loadingMore && records.size() == 0) { // 列表已经没有更多项
			// 弹出错误提示信息
			showToast(getResources().getString(R.string.cmy_str_error_nomore));
		} else {
			if (records.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			recordAdapter.setData(records);
		}
	}
}
