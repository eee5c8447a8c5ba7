/*
 * A paged list of the member's orders, narrowed by an id from the arguments. onRefresh runs the
 * base refresh, clears the collected orders and requests again; loadPage sends the same request
 * for further pages. Each answer to request 70 is appended to one shared list that is handed to
 * the adapter again. The adapter's callbacks open the payment or order detail screens.
 */
package com.evravex.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.order.CMYServiceOrderActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.adapter.OrderAdapter;
import com.evravex.manager.request.order.CMYOrderWithTypeRequest;
import com.evravex.manager.response.CMYNewOrder;
import com.evravex.manager.response.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

public class CMYOrderListFragment extends BaseLvFragment implements OrderAdapter.OrderActionListener {
	private OrderAdapter adapter;
	/**
	 * Holds every order received since the last refresh; the adapter is given this same list each
	 * time.
	 */
	private List<CMYNewOrder> orders = new ArrayList<CMYNewOrder>();

	/**
	 * Stays "" without arguments. With arguments it takes their "key_intent_id", which
	 * Bundle.getString returns as null when the key is absent.
	 */
	private String orderId = "";

	@Override
	protected void afterOnCreate(LayoutInflater inflater, @Nullable View rootView, @Nullable Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		if (bundle != null) {
			orderId = bundle.getString("key_intent_id");
		}

		pullListView.setPullLoadEnabled(true);
		adapter = new OrderAdapter(mContext, this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		orders.clear();
		loadNextPage();
	}

	@Override
	public void loadPage() {
		loadNextPage();
	}

	private void loadNextPage(){
		// The page parameters come from the base class's buildPageRequest, and orderId is sent
		// with every page.
		CMYOrderWithTypeRequest newOrderSubmit = new CMYOrderWithTypeRequest(buildPageRequest("", ""), orderId);
		ApiRequest apiRequest = new ApiRequest(70, true,
				ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync("evravex/app/member/order/list", newOrderSubmit, apiRequest);
	}

	@Override
	public boolean handleMessageDelegate(int requestId, Object response) {
		boolean isConsumed = true;
		switch (requestId) {
			case 70:
				JsonObjectWrapper object = (JsonObjectWrapper) response;
				JsonArray param = object.getJsonArray("resultList");

				int orderCount = object.getInt("ordersCount");
				updatePageCount(orderCount);
				for (int i = 0; i < param.length(); i++) {
					CMYNewOrder order = JsonUtils.fromJson(param.get(i).toString(), CMYNewOrder.class);
					orders.add(order);
				}

				// The empty view appears only when nothing has been collected across all pages.
				if (orders.size() == 0) {
					mController.showEmpty(70, getResources().getString(R.string.cmy_str_no_orders));
				}

				// An empty later page leaves the adapter as it is.
				if (param.length() > 0 || orders.size() == 0) {
					// Example: a first page of 10 and then an empty second page. The second answer
					// adds nothing, so orders.size is 10 and param.length is 0, and the adapter
					// keeps its list.
					adapter.invalidateData(orders);
				}
				break;
			default:
				isConsumed = false;
				break;
		}
		return isConsumed;
	}

	@Override
	public void onPayClick(String unitePayId, String type) {
		Intent intent = new Intent();
		// Type "11" maps to pay type 3 and "12" to pay type 4; any other type starts the pay
		// screen with no type extra.
		if ("11".equals(type)) {
			intent.putExtra("key_intent_type", 3);
		} else if ("12".equals(type)) {
			intent.putExtra("key_intent_type", 4);
		}
		intent.putExtra("key_intent_unitepayid", unitePayId);
		intent.setClass(mContext, CMYOrderPayActivity.class);
		startNewActivity(intent);
	}

	@Override
	public void onItemClick(String id, String unitePayId, String type) {
		Intent intent = new Intent();
		intent.putExtra("key_intent_id", id);
		intent.putExtra("key_intent_unitepayid", unitePayId);
		// Here key_intent_type carries the raw type string, unlike the int used in onPayClick.
		// Orders of type "11" open the service order screen.
		if (type.equals("11")) {
			intent.setClass(mContext, CMYServiceOrderActivity.class);
		} else {
			intent.setClass(mContext, CMYOrderDetailActivity.class);
		}
		intent.putExtra("key_intent_type", type);
		startNewActivity(intent);
	}
}
