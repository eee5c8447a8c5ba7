/*
 * Backs a paged, pull-to-refresh order list, and initViews must run first. It wires the inner
 * ListView to an adapter that shares orderList. onRefresh starts over at page 1 and onDataLoaded
 * asks for the next page, both through loadOrders. onResult appends each returned order to the
 * shared list and pushes it to the adapter. An order action either starts a payment or opens an
 * order screen.
 */
package com.evravex.dtd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.OrderItem;
import com.evravex.dtd.activity.CMYOrderEvaluationActivity;
import com.evravex.dtd.activity.CMYOrderInfoActivity;
import com.evravex.dtd.adapter.OnOrderActionListener;
import com.evravex.dtd.adapter.OrderAllAdapter;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public abstract class CMYOrderBaseFragment extends CMYFragment implements OnOrderActionListener {
	public String orderType = "";
	Activity activity6 = null;
	View rootView = null;
	/**
	 * This is the same list object the adapter receives in initViews. onRefresh clears it and
	 * onResult appends to it.
	 */
	private List<OrderItem> orderList = null;
	private OrderAllAdapter orderAdapter = null;
	private RelativeLayout noDataLayout = null;
	private ListView listView6 = null;
	/**
	 * True while fetching a page after the first, so an empty answer shows a toast instead of the
	 * empty-state layout.
	 */
	private boolean loadingMore = false;

	protected final void initViews(View rootViews) {
		pullEnabled = true;
		this.listView = ((PullToRefreshListView) rootViews.findViewById(R.id.message_listview));
		this.listView6 = ((ListView) this.listView.getRefreshableView());
		super.initListView();

		this.orderList = new ArrayList<OrderItem>();
		this.orderAdapter = new OrderAllAdapter(activity6, this.orderList, this);
		this.listView6.setAdapter(this.orderAdapter);
		this.listView6.setDividerHeight(0);
		this.listView6.setVerticalScrollBarEnabled(false);
		this.listView6.setCacheColorHint(0);
		this.noDataLayout = ((RelativeLayout) rootViews.findViewById(R.id.nodata_layout));
		this.listView6.setOnItemClickListener(new OrderItemClickListener(this));
	}

	protected abstract void markLoaded();

	@Override
	public final void onRefresh() {
		loadingMore = false;
		pageIndex = 1;
		// Clearing before the request keeps a refreshed first page from being appended to the old
		// rows.
		orderList.clear();
		loadOrders(String.valueOf(1));
	}

	@Override
	public final void onDataLoaded() {
		loadingMore = true;
		// For example, right after page 1 the first call requests "2".
		pageIndex += 1;
		loadOrders(String.valueOf(pageIndex));
	}

	public final void loadOrders(String pageNo) {
		RequestParams rq = getRequestParams();
		rq.put("order_type", orderType);
		rq.put("p", pageNo);
		// Pages are requested 10 rows at a time, and the answer comes back through the inherited
		// responseCallback.
		rq.put("pageRows", String.valueOf(10));
		ApiClient.request("myOrderList", rq, responseCallback);
	}

	@Override
	public final void onResult(JsonObject JsonObject) {
		markLoaded();
		JsonArray data2 = JsonObject.getJsonObject("data").getJsonArray("order_list");
		for (int i = 0; i < data2.length(); i++) {
			JsonObject obj = data2.objectAt(i);
			OrderItem oitem = new OrderItem(obj);
			orderList.add(oitem);
		}
		// An empty later page shows a toast and leaves the list and the empty-state layout as they
		// were. Otherwise, for example on a refresh that returns no orders, the layout shows when
		// the whole list is empty.
		if (loadingMore && data2.length() == 0) {
			showToast(getResources().getString(R.string.cmy_str_error_nomore));
		} else {
			if (orderList.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			orderAdapter.setOrders(orderList); // 刷新

		}
	}

	@Override
	public final void onLowMemoryHook() {
		super.onLowMemoryHook();
		noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onOrderAction(final String orderId, final String status) {
		// Any status other than "1" starts payment with an empty payment id. Status "1" opens an
		// order screen with the id under unite_pay_id.
		if (!status.equals("1")) {
			String   title = "订单详情";
			String   channel = "订单支付";
			String paymentId = "";
			String  order = orderId;
			startVipPay(title, channel, paymentId, order);
		} else {
			Intent intent = new Intent();
			String key2 = "unite_pay_id";
			String string = orderId;
			intent.putExtra(key2, string);

			if (status.equals("7") || status.equals("8")) {
				openActivityWithIntent(CMYOrderEvaluationActivity.class, intent);
			} else {
				openActivityWithIntent(CMYOrderInfoActivity.class, intent);
			}
		}
	}
}
