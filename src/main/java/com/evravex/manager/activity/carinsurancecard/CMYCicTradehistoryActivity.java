/*
 * Shows the card's transaction records page by page. onRefresh clears the gathered rows and
 * requests the first page, and next-page requests reuse the same call with paging parameters from
 * the base class. Each 246 response updates the total page count, appends its rows and redraws the
 * list through the adapter.
 */
package com.evravex.manager.activity.carinsurancecard;

import android.os.Bundle;
import android.widget.ListView;

import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseNextPageActivity;
import com.evravex.manager.adapter.CMYCicTradeRecordListAdapter;
import com.evravex.manager.fragment.controllers.PagedRequestController;
import com.evravex.manager.response.CMYCicTradeListData;
import com.evravex.manager.response.CMYCicTradeRecord;
import com.handmark.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 车保卡交易记录
 */
public class CMYCicTradehistoryActivity extends BaseNextPageActivity<PagedRequestController> {
	private CMYCicTradeRecordListAdapter mAdapter;
	/**
	 * Holds every page loaded so far; only onRefresh clears it, so each response appends.
	 */
	private ArrayList<CMYCicTradeRecord> mListData;
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new PagedRequestController(getLayoutInflater(), this, container);
		initActionBar(R.string.cic_trade_record, null, null, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		ListView listView = ((PullToRefreshListView) getElemetView(R.id.ptr_lv)).getRefreshableView();
		mAdapter = new CMYCicTradeRecordListAdapter(this);
		mListData = new ArrayList<>();
		listView.setAdapter(mAdapter);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mListData.clear();
		sendRequest();
	}

	public void sendRequest() {
		// getPerPageRequest supplies the paging parameters, and code 246 routes the response to
		// handleMessageDelegate.
		mController.dispatchRequest("evravex/app/member/transaction/order/list",
				getPerPageRequest("",""), 246);
	}

	@Override
	protected void sendNextPageRequest() {
		sendRequest();
	}

	@Override
	public boolean handleMessageDelegate(int what, Object message) {
		switch (what) {
			case 246:
				CMYCicTradeListData item = JsonUtils.fromJson(message.toString(), CMYCicTradeListData.class);
				// The total record count lets the base class work out how many pages remain to
				// load.
				calculateTotalPage(item.TotalCount);
				mListData.addAll(item.resultList);
				mAdapter.invalidateData(mListData);
				break;
		}
		return false;
	}
}
