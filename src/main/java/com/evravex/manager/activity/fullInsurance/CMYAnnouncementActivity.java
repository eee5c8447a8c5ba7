/*
 * Shows the company's announcements in a pull-to-refresh list. The first load, a pull to refresh
 * and a request for the next page all send the same announcement request, with paging parameters
 * from getPerPageRequest. The reply, under key 225, sets the total page count and passes any
 * announcements to the adapter. Item clicks are only reported to the analytics agent.
 */
package com.evravex.manager.activity.fullInsurance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseNextPageActivity;
import com.evravex.manager.adapter.CMYAnnouncementAdapter;
import com.evravex.manager.controller.model.fullinsurance.AnnouncementController;
import com.evravex.manager.response.CMYListAnnouncement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshListView;

/**
 * 公告
 * 
 * 
 */
public class CMYAnnouncementActivity extends BaseNextPageActivity<AnnouncementController> implements
		OnItemClickListener {
	/**
	 * 公告列表适配器
	 */
	private CMYAnnouncementAdapter mAdapter;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// Every request goes through mController, so it is built here with the activity's inflater
		// and container.
		mController = new AnnouncementController(getLayoutInflater(), this,
				container);
		initActionBar(R.string.cmy_str_announcement_action_title, null,
				null, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		ListView list = ((PullToRefreshListView) getElemetView(R.id.ptr_lv))
				.getRefreshableView();

		mAdapter = new CMYAnnouncementAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		// The divider height is in pixels. A cache colour hint of 0 is transparent.
		list.setDividerHeight(20);
		list.setSelector(R.color.transparent);
		list.setVerticalScrollBarEnabled(false);
		list.setCacheColorHint(0);

		// 开始刷新
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// The base class's refresh step runs before each request.
		super.onRefresh();
		sendAnnouncementRequest();
	}


	/**
	 * 发送公告请求
	 */
	private void sendAnnouncementRequest() {
		// Key 225 must match the case in handleMessageDelegate. The page number and size come from
		// the base class's paging state.
		mController.dispatchRequest("v7/company/announcement", getPerPageRequest("", ""),
				225);
	}

	@Override
	public void sendNextPageRequest() {
		sendAnnouncementRequest();
	}

	@Override
	public boolean handleMessageDelegate(int requestKey, Object results) {
		boolean isHandler = false;
		switch (requestKey) {
		case 225: {
			CMYListAnnouncement result = (CMYListAnnouncement) results;
			// A null response shows the empty view and skips paging and list updates.
			if (result == null) {
				mController.showEmpty(70, getResources().getString(R.string.cmy_str_no_orders));
				isHandler = true;
				break;
			}
			// The page count is updated even when the list is empty, so paging can stop.
			this.calculateTotalPage(result.announcementCount);
			// A null or empty list leaves the adapter unchanged.
			if (result.announcement != null && result.announcement.size() > 0) {
				mAdapter.invalidateData(result.announcement);
			}
			isHandler = true;
			break;
		}
		default:
			break;
		}
		// Returning false for other keys leaves them to the caller.
		return isHandler;
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click is only reported. No screen is opened.
		VdsAgent.onItemClick(this, parent, view, position, id);
	}

}
