/*
 * Shows the user's order list, paged from the server under the "myOrderList" action at ten rows a
 * page. onCreate sets up the pull list with both pull directions on and loads page 1. onPullUpLoad
 * restarts from page 1, onPullDownRefresh asks for the next page, and both go through
 * requestOrders. handleResponse appends each returned order to the shared orders list and passes
 * it to the adapter; loadingMore tells it whether an empty reply means there are no more pages.
 * Row taps and pay buttons arrive through the OrderAdapter.OrderActionListener methods and end in
 * onOrderClick.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.adapter.OrderAdapter;
import com.evravex.manager.response.CMYNewOrder;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYOrderAllActivity extends com.evravex.manager.activity.CMYActivity implements View.OnClickListener, OrderAdapter.OrderActionListener {
	/**
	 * Holds every page received since the last reload; it is cleared only in onPullUpLoad.
	 */
	List orders = null;
	private OrderAdapter orderAdapter = null;
	private LinearLayout topLayout2 = null;
	private RelativeLayout noDataLayout = null;

	// 内层ListView
	private ListView innerListView = null;
	// 是否在加载更多页
	private boolean loadingMore = false;
	private boolean pullRefreshEnabled = false;
	private PullToRefreshListView pullListView = null;
	// 页码
	private int dialogTypeDefault = 1;

	/** Pulling the list down asks for the next page, pulling it up reloads page 1. */
	private void setupPullListView() {
		// Both directions follow the same flag, which onCreate sets to true before this runs.
		pullListView.setPullRefreshEnabled(pullRefreshEnabled);
		pullListView.setPullLoadEnabled(pullRefreshEnabled);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				onPullDownRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				onPullUpLoad();
			}
		});
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must be set before setupPullListView runs below, since that method reads the flag only
		// once.
		this.pullRefreshEnabled = true;
		setContentView(R.layout.cmy_fragment_order);

		topLayout2 = (LinearLayout) this.findViewById(R.id.top_layout);
		topLayout2.setVisibility(View.VISIBLE);

		initTitle(getString(R.string.cmy_str_order_all), this);

		orders = new ArrayList();
		noDataLayout = (RelativeLayout) this.findViewById(R.id.nodata_layout);

		this.pullListView = (PullToRefreshListView) this.findViewById(R.id.message_listview);
		this.innerListView = (ListView) this.pullListView.getRefreshableView();
		this.setupPullListView();

		// Rows reach the adapter later, through invalidateData in handleResponse.
		orderAdapter = new OrderAdapter(this, this);
		this.innerListView.setAdapter(orderAdapter);
		this.innerListView.setDividerHeight(0);
		this.innerListView.setVerticalScrollBarEnabled(false);
		this.innerListView.setCacheColorHint(0);
		this.startProgressDialog();
		this.onPullUpLoad();
	}

	/**
	 * Sends one page request: the page number as text, counted from 1, with order_type fixed at
	 * "0" and pageRows at 10.
	 */
	private void requestOrders(String page) {
		RequestParams params = new RequestParams();
		params.put("p", page);
		params.put("order_type", "0");
		params.put("pageRows", String.valueOf(10));
		// 请求订单列表
		ApiClient.request("myOrderList", params, this.responseHandler);

	}

	public final void onPullDownRefresh() {
		// The dialogTypeDefault field is used as the page counter. It goes up before the request,
		// even when that page returns no rows.
		this.loadingMore = true;
		// 页码加一
		this.dialogTypeDefault += 1;
		this.requestOrders(String.valueOf(this.dialogTypeDefault));
	}

	/**
	 * Resets the counter to 1 and clears the rows before the request, so the reply replaces the
	 * list.
	 */
	public final void onPullUpLoad() {
		loadingMore = false;
		// 页码重置为第一页
		this.dialogTypeDefault = 1;
		orders.clear();
		this.requestOrders("1");
	}

	@Override
	public final void handleResponse(JsonObjectWrapper result) {
		// Both completion calls run, because either pull direction may have started this request.
		this.pullListView.onPullDownRefreshComplete();
		this.pullListView.onPullUpRefreshComplete();
		JsonArray array = result.getJsonArray("data");
		// An empty reply to a next-page request only shows a toast and keeps the current rows, but
		// the counter stays advanced: on page 3 with no more data, a pull moves the counter to 4,
		// and the next pull asks for page 5.
		if (this.loadingMore && array.length() == 0) {
			this.showToast(getString(R.string.cmy_str_error_nomore));
			return;
		}

		JsonObjectWrapper obj = null;
		for (int i = 0; i < array.length(); i++) {
			obj = array.getJsonObject(i);
			// Each element is parsed from its JSON text into a CMYNewOrder.
			orders.add(JsonUtils.fromJson(obj.toString(), CMYNewOrder.class));
		}

		// Checks the whole accumulated list, so rows from earlier pages keep the no-data layout
		// hidden.
		if (orders.size() == 0)
			noDataLayout.setVisibility(View.VISIBLE);
		else
			noDataLayout.setVisibility(View.GONE);

		this.orderAdapter.invalidateData(this.orders);

	}

	@Override
	public final void handleFailure(String message) {
		// Failure leaves the orders list unchanged and shows the no-data layout.
		super.handleFailure(message);
		this.pullListView.onPullDownRefreshComplete();
		this.pullListView.onPullUpRefreshComplete();
		noDataLayout.setVisibility(View.VISIBLE);
	}

	/** The pay button of a row starts its payment. */
	@Override
	public final void onPayClick(String unitePayId, String orderType) {
		// Passing "0" as orderStates sends onOrderClick to the payment screen.
		onOrderClick(unitePayId, "0");
	}

	/** A row opens its details. */
	@Override
	public final void onItemClick(String orderId, String unitePayId, String orderType) {
		// Passing "1" takes the detail branch; orderId and orderType are not passed on.
		onOrderClick(unitePayId, "1");
	}

	/**
	 * Only orderStates equal to "1" builds a detail intent carrying unite_pay_id; any other value
	 * opens CMYOrderPayActivity with the id under key_intent_unitepayid.
	 */
	public final void onOrderClick(String unitePayId, String orderStates) {
		if(orderStates.equals("1"))
		{
			Intent intentDetile = new Intent();
			intentDetile.putExtra("unite_pay_id", unitePayId);
			
			if(orderStates.equals("7") || orderStates.equals("8"))
			{
				this.startNewActivity(intentDetile.setClass(this, CMYOrderEvaluationActivity.class)); // 评价订单
			}
			else
			{
				this.startNewActivity(intentDetile.setClass(this, com.evravex.manager.activity.CMYOrderInfoActivity.class)); // 跳转订单详情	
			}
			
		}
		else // 需要去支付
		{
			this.startNewActivity(new Intent(this, CMYOrderPayActivity.class).putExtra("key_intent_unitepayid", unitePayId));
		}	
	}
}
