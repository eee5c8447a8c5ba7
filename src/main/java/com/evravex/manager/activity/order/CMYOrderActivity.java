package com.evravex.manager.activity.order;

import android.content.Intent;
import android.os.Bundle;

import com.evravex.common.json.ImageEvent;
import com.evravex.common.json.JsonArray;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.adapter.OrderListAdapter;
import com.evravex.manager.adapter.OrderListListener;
import com.evravex.manager.bean.CMYOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class CMYOrderActivity extends CMYActivity implements OrderListListener {

	/**
	 * Holds every page loaded so far. reloadData empties it, and loadMore appends the next page to
	 * it.
	 */
	private List<CMYOrder> orders = null;
	private OrderListAdapter adapter = null;

	public String selectedOrderId = "";

	/**
	 * The layout is set before super.onCreate so its views exist when initView runs during base
	 * setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置视图布局
		setContentView(R.layout.activity_order);

		super.onCreate(savedInstanceState);
	}

	@Override
	public final void initView() {
		initActionBar(2131231609, this);

		initListView();
		refreshLayout.setLoadMoreEnabled(true);

		orders = new ArrayList<CMYOrder>();
		adapter = new OrderListAdapter(CMYOrderActivity.this, orders, this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);

		reloadData();
	}

	@Override
	public final void reloadData() {
		super.reloadData();

		// Clears the list before fetching so a reload starts from the first page instead of
		// appending to the old rows.
		orders.clear();
		requestOrderList();
	}

	@Override
	public final void loadMore() {
		requestOrderList();
	}

	/**
	 * 获取订单信息
	 */
	private void requestOrderList() {
		// Request tag 0. Reload and load-more send the same request.
		sendRequest("v1/order/list", createRequestParams("", ""), 0);
	}

	@Override
	public final void onDataLoaded(ImageEvent response) {
		ImageEvent data = response.getJsonObject("data");
		JsonArray ordersArray = data.getJsonArray("orders");
		int ordersCount = data.getInt("ordersCount");
		setTotalCount(ordersCount);

		for (int i = 0; i < ordersArray.length(); i++) {
			ImageEvent orderJson = ordersArray.getJsonObject(i);
			CMYOrder order = new CMYOrder(orderJson);
			// Rows are appended, so each page accumulates onto the rows already shown.
			orders.add(order);
		}

		// 设置界面显示
		if (ordersArray.length() > 0) {
			adapter.setData(orders);
			showEmptyView(false);
		} else {
			showEmptyView(true);
		}
	}

	@Override
	public final void openOrderDetail(String orderId) {
		Intent intent = new Intent();
		intent.putExtra("key_intent_id", orderId);
		intent.setClass(context, CMYOrderDetailActivity.class);
		context.startActivity(intent);
	}
}
