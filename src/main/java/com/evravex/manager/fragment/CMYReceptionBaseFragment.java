/*
 * Shows a paged list of service cases filtered by an ID taken from the arguments. afterOnCreate
 * configures the list and adapter, then onRefresh clears centers and requests a page via
 * loadNextPage under message id 96, using the inherited currentPage and pageSize. Each reply's
 * cases are parsed, appended to centers, and the whole list is handed to the adapter. Tapping a
 * case opens its detail page, or a feedback web page for in-store service cases.
 */
package com.evravex.manager.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.ReceptionCenterAdapter;
import com.evravex.manager.request.order.CMYOrderListRequest;
import com.evravex.manager.response.reception.CMYReceptionCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务中心结果page
 */
public class CMYReceptionBaseFragment extends BaseLvFragment {
	/**
	 * Collects every loaded page. It is cleared only in onRefresh, so paging appends to it.
	 */
	protected List<CMYReceptionCenter> centers = null;
	private ReceptionCenterAdapter adapter = null;
	/**
	 * Sent with every page request. It starts as an empty string and is replaced in afterOnCreate
	 * by the argument, which is null if the key is absent.
	 */
	protected String caseFilterId = "";
	/** Whether the other version's tabs reload after their first answer; no live flag asks for that. */
	protected boolean alwaysReload = false;

	/** An answer of the list came (a hook of the other version's tabs). */
	protected void isMainActivity() {
	}

	@Override
	protected void afterOnCreate(LayoutInflater inflater,
			@Nullable View contentView, @Nullable Bundle savedInstanceState) {

		caseFilterId = getArguments().getString("key_intent_id");
		centers = new ArrayList<CMYReceptionCenter>();
		adapter = new ReceptionCenterAdapter(mContext);
		adapter.setOnChildClickListener(itemClickListener);
		listView.setAdapter(adapter);
		// Rows are separated by a gap in the background colour, sized by the margin dimension.
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cmy_bg)));
		listView.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.margin_padding));
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);

		onRefresh();

	}

	private final CMYBaseAdapter.ChildClickListener itemClickListener = new CMYBaseAdapter.ChildClickListener() {
		@Override
		public void onChildClickListener(Object obj) {
			openCenter((CMYReceptionCenter) obj);
		}

		// 打开详情页面或反馈页面
		public void openCenter(CMYReceptionCenter centerItem) {
			// Any value other than exactly "true", null included, opens the detail page with the
			// case's CaseID.
			if (!"true".equals(centerItem.IsToStoreServiceCase)) {
				Intent intent = new Intent(getActivity(),
						CMYReceptionDetailActivity.class);
				intent.putExtra("key_intent_id", centerItem.CaseID);
				startNewActivity(intent);
			} else {
				try {

					String url = centerItem.FeedbackUrl;
					// A null or empty feedback URL makes the tap do nothing. Otherwise the stored
					// URL is percent-decoded as UTF-8 before use, so "%2F" becomes "/".
					if (!TextUtils.isEmpty(url)) {
						url = URLDecoder.decode(url, "UTF-8");
						Intent toWebIntent = new Intent(getActivity(),
								CMYWebActivity.class);
						toWebIntent.putExtra("key_intent_url", url);
						toWebIntent.putExtra("car_call_data",
								"8213");
						startNewActivity(toWebIntent);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		super.onRefresh();
		// centers is cleared after the inherited refresh, so the next reply starts a fresh list
		// rather than adding to the old one.
		centers.clear();
		loadNextPage();
	}

	@Override
	public void loadPage() {
		loadNextPage();
	}

	@Override
	public boolean handleMessageDelegate(int msgId, Object o) {
		boolean ret = false;
		switch (msgId) {
		case 96: {
			// Called at the start of every list reply, before parsing. It does nothing here.
			isMainActivity();
			JsonObjectWrapper json = (JsonObjectWrapper) o;
			JsonArray array = json.getJsonArray("cases");
			int count = json.getInt("casesCount");
			// A count of zero shows the empty message, but processing still continues with the
			// page count and any returned array.
			if (count == 0) {
				mController.showEmpty(96,
						getResources()
								.getString(R.string.cmy_str_none_reception));
			}
			updatePageCount(count);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					CMYReceptionCenter reception = JsonUtils.fromJson(array.get(i)
							.toString(), CMYReceptionCenter.class);
					// Entries that fail to parse are skipped, so centers can hold fewer items than
					// the array.
					if (reception != null) {
						centers.add(reception);
					}
				}
				// The adapter receives the whole accumulated list, not just this page.
				adapter.invalidateData(centers);
			}
			ret = true;
		}
			break;
		}

		return ret;
	}

	private void loadNextPage() {
		CMYOrderListRequest request = new CMYOrderListRequest(
				String.valueOf(currentPage), String.valueOf(pageSize),
				caseFilterId);
		// Message id 96 is the case handled in handleMessageDelegate.
		mController.request("v9/case/list", request,
				96);
	}

}
