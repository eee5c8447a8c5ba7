/*
 * Shows the member's transaction records as a paged list. On create it binds the adapter to the
 * shared mList and calls onRefresh, which empties mList and asks for the first page;
 * sendNextPageRequest asks for later pages with the same call. Each response, tagged 240, is
 * appended to mList and the adapter is handed the list again, so pages pile up until the next
 * refresh.
 */
package com.evravex.manager.activity.card;

import android.os.Bundle;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseLvActivity;
import com.evravex.manager.adapter.card.CMYCardRecordAdapter;
import com.evravex.manager.response.card.CMYCardRecord;
import com.evravex.manager.response.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

public class CMYCardRecordActivity extends BaseLvActivity {
	private CMYCardRecordAdapter mAdapter;

	/**
	 * Holds every page loaded since the last refresh; the adapter is given this same list each
	 * time, not a copy made here.
	 */
	private List<CMYCardRecord> mList = new ArrayList<CMYCardRecord>();

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		initActionBar(R.string.cmy_str_deal_record, this);
		mAdapter = new CMYCardRecordAdapter(mContext);
		mLv.setAdapter(mAdapter);
		mAdapter.invalidateData(mList);

		onRefresh();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Cleared before the request goes out, so a refresh starts from an empty list instead of
		// adding to the old pages.
		mList.clear();
		sendCardRecordRequest();
	}

	@Override
	protected void sendNextPageRequest() {
		sendCardRecordRequest();
	}

	private void sendCardRecordRequest() {
		ApiRequest apiRequest = new ApiRequest(240,
				ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync(
				"evravex/app/member/transaction/order/list",
				getPerPageRequest("", ""), apiRequest);
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		switch (what) {
		// 240 is the tag set on the ApiRequest in sendCardRecordRequest, which routes that
		// response to this case.
		case 240:
			JsonArray jsonArray = ((JsonObjectWrapper) obj).getJsonArray("resultList");
			int totalCount = ((JsonObjectWrapper) obj).getInt(
					"TotalCount");
			// A zero count shows the empty view with a prompt string, but the page count and the
			// list update below still run.
			if (totalCount == 0) {
				// 没有交易记录时显示提示
				mController.showEmpty(96, getResources().getString(R.string.cmy_str_none_record));
			}
			calculateTotalPage(totalCount);
			mList.addAll(JsonUtils
					.parseList(jsonArray.toString(),
							CMYCardRecord.class));
			mAdapter.invalidateData(mList);
			break;
		default:
			break;
		}
		return false;
	}

}
