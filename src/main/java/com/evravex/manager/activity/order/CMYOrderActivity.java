package com.evravex.manager.activity.order;

import android.content.Intent;
import android.os.Bundle;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.json.JsonArray;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseLvActivity;
import com.evravex.manager.adapter.OrderListAdapter;
import com.evravex.manager.adapter.OrderListListener;
import com.evravex.manager.response.CMYOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class CMYOrderActivity extends BaseLvActivity implements OrderListListener {

	/**
	 * Holds every page loaded so far. onRefresh empties it, and sendNextPageRequest appends the next
	 * page to it.
	 */
	private List<CMYOrder> orders = null;
	private OrderListAdapter adapter = null;

	public String selectedOrderId = "";

	/**
	 * The layout is set before super.onCreate; the list base then lays out its list screen and
	 * afterOnCreate fills it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置视图布局
		setContentView(R.layout.activity_order);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		initActionBar(2131231609, this);

		mPullToRefreshListView.setPullLoadEnabled(true);

		orders = new ArrayList<CMYOrder>();
		adapter = new OrderListAdapter(CMYOrderActivity.this, orders, this);
		mLv.setAdapter(adapter);
		mLv.setDividerHeight(0);
		mLv.setVerticalScrollBarEnabled(false);
		mLv.setCacheColorHint(0);

		onRefresh();
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();

		// Clears the list before fetching so a reload starts from the first page instead of
		// appending to the old rows.
		orders.clear();
		requestOrderList();
	}

	@Override
	protected final void sendNextPageRequest() {
		requestOrderList();
	}

	/**
	 * 获取订单信息
	 */
	private void requestOrderList() {
		// Request tag 0. Reload and load-more send the same request.
		mController.dispatchRequest("v1/order/list", getPerPageRequest("", ""), 0);
	}

	@Override
	public final boolean handleMessageDelegate(int what, Object response) {
		// only the order list (request 0); other messages are the base's
		if (what != 0) {
			return false;
		}
		JsonObjectWrapper data = (JsonObjectWrapper) response;
		JsonArray ordersArray = data.getJsonArray("orders");
		int ordersCount = data.getInt("ordersCount");
		calculateTotalPage(ordersCount);

		for (int i = 0; i < ordersArray.length(); i++) {
			JsonObjectWrapper orderJson = ordersArray.getJsonObject(i);
			CMYOrder order = new CMYOrder(orderJson);
			// Rows are appended, so each page accumulates onto the rows already shown.
			orders.add(order);
		}

		// 设置界面显示
		if (ordersArray.length() > 0) {
			adapter.setData(orders);
		} else {
			// The adapter holds the list a reload cleared, so it is told even of an empty page.
			adapter.setData(orders);
			mController.showEmpty(0, getString(R.string.dtd_str_nodorderlooklist));
		}
		return true;
	}

	@Override
	public final void openOrderDetail(String orderId) {
		Intent intent = new Intent();
		intent.putExtra("key_intent_id", orderId);
		intent.setClass(mContext, CMYOrderDetailActivity.class);
		mContext.startActivity(intent);
	}
}
