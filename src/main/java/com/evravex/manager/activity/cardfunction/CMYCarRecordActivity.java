/*
 * Shows a paged list of one car's records, with type "1" or "2" chosen by the titleKey extra.
 * beforeOnCreate turns the key into the title and the type, and afterOnCreate reads the car's
 * RepoID, binds the adapter and calls onRefresh. Each request, tagged 271, carries the page data,
 * the RepoID and the type, and each reply is appended to mGoodsList and handed to the adapter.
 */
package com.evravex.manager.activity.cardfunction;

import android.os.Bundle;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseNextPageActivity;
import com.evravex.manager.adapter.record.CarRecordAdapter;
import com.evravex.manager.controller.model.product.CarRecordController;
import com.evravex.manager.request.cardfunction.CMYGetCarRecordRequest;
import com.evravex.manager.response.cardfunction.CMYCarRecordAndArchivesRecordBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.view.CMYRecyclerView;
import com.evravex.manager.view.manager.CMYFullyLinearManager;
import com.handmark.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class CMYCarRecordActivity extends
		BaseNextPageActivity<CarRecordController> {

	private CMYRecyclerView mRecordList;

	private String actionTitle;

	private String carRepoID = "";

	private CarRecordAdapter cmyCarRecordAdapter;

	/**
	 * Defaults to "1" when titleKey is missing or is neither key; it is sent with every request
	 * and given to the adapter.
	 */
	private String type = "1";

	private List<CMYCarRecordAndArchivesRecordBean.RecordsBean> mGoodsList = new ArrayList<CMYCarRecordAndArchivesRecordBean.RecordsBean>();

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new CarRecordController(getLayoutInflater(), this,
				container);
		actionTitle = getIntent().getStringExtra("titleKey");
		// A null or empty key leaves actionTitle as it is and skips the stay tracking; an unknown
		// key keeps its raw text as the title.
		if (!isNullString(actionTitle)) {
			if (actionTitle.equals("recordTitle")) {
				actionTitle = getResources().getString(
						R.string.cmy_str_car_archives_record);
				type = "1";
			} else if (actionTitle.equals("maintainTitle")) {
				actionTitle = getResources().getString(
						R.string.cmy_str_car_archives_maintain_record);
				type = "2";
			}
			// Records the stay under the class name plus the type, for example
			// "CMYCarRecordActivity2" for repair records.
			PageAnalytics.recordStay(this, CMYCarRecordActivity.class
					.getSimpleName() + type);
		}

		initActionBar(actionTitle, null, null, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		((PullToRefreshScrollView) getElemetView(R.id.ptr_sv))
				.setPullLoadEnabled(true);
		// Without the extra, carRepoID stays empty and is sent that way.
		if (getIntent().hasExtra("car_list_data")) {
			carRepoID = getIntent().getStringExtra("car_list_data");
		}
		mRecordList = (CMYRecyclerView) getElemetView(R.id.lv_recordList);
		CMYFullyLinearManager manager = new CMYFullyLinearManager(mContext);
		mRecordList.setLayoutManager(manager);
		mRecordList.setFocusable(false);
		// The adapter is built only after beforeOnCreate has set the type, so it gets the final
		// value.
		cmyCarRecordAdapter = new CarRecordAdapter(this, type);
		mRecordList.setAdapter(cmyCarRecordAdapter);
		onRefresh();
	}

	private void sendCarRecordRequest() {
		CMYGetCarRecordRequest request = new CMYGetCarRecordRequest(
				getPerPageRequest("", ""), carRepoID, type);
		ApiRequest apiRequest = new ApiRequest(271, true,
				ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync(
				"evravex/app/member/cbk/car/records",
				request, apiRequest);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		sendCarRecordRequest();
		// The list is emptied after the request call, so a refresh does not add to the old pages.
		mGoodsList.clear();
	}

	@Override
	protected void sendNextPageRequest() {
		sendCarRecordRequest();
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		boolean result = false;
		switch (what) {
		case 271:
			CMYCarRecordAndArchivesRecordBean carRecordBean = JsonUtils.parseObject(
					obj.toString(), CMYCarRecordAndArchivesRecordBean.class);
			if (carRecordBean != null) {
				// The total count is set whenever the parse succeeds, even when no records come
				// back.
				calculateTotalPage(carRecordBean.getTotalCount());
			}
			// A null records list keeps the current items; otherwise the page is appended and the
			// whole list is passed to the adapter.
			if (carRecordBean != null && carRecordBean.getRecords()!=null) {
				mGoodsList.addAll(carRecordBean.getRecords());
				cmyCarRecordAdapter.setItems(mGoodsList);
			}
			result = true;
			break;

		default:
			break;
		}
		return result;
	}

}
