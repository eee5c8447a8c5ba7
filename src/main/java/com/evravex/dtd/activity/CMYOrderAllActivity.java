package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.OnOrderActionListener;
import com.evravex.dtd.adapter.OrderAllAdapter;
import com.evravex.dtd.entity.OrderItem;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.view.SingleLayoutListView;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists all orders page by page. Here pull-down loads the next page and pull-up
 * reloads from page 1.
 */
public class CMYOrderAllActivity extends CMYActivity implements View.OnClickListener, OnOrderActionListener {
	List orders = null;
	private OrderAllAdapter orderAdapter = null;
	SingleLayoutListView listView = null;
	private LinearLayout topLayout2 = null;
	private RelativeLayout noDataLayout = null;

	// 内层ListView
	private ListView innerListView = null;
	// 是否在加载更多页
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.pullRefreshEnabled = true;
		setContentView(R.layout.cmy_fragment_order);

		topLayout2 = (LinearLayout) this.findViewById(R.id.top_layout);
		topLayout2.setVisibility(View.VISIBLE);

		initTopBar();
		this.titleText.setText(getResString(R.string.cmy_str_order_all));

		orders = new ArrayList();
		noDataLayout = (RelativeLayout) this.findViewById(R.id.nodata_layout);

		this.pullListView = (PullToRefreshListView) this.findViewById(R.id.message_listview);
		this.innerListView = (ListView) this.pullListView.getRefreshableView();
		this.setupPullListView();

		orderAdapter = new OrderAllAdapter(this, orders, this);
		this.innerListView.setAdapter(orderAdapter);
		this.innerListView.setDividerHeight(0);
		this.innerListView.setVerticalScrollBarEnabled(false);
		this.innerListView.setCacheColorHint(0);
		this.showProgress();
		this.onPullUpLoad();
	}

	private void requestOrders(String page) {
		RequestParams params = this.createRequestParams();
		params.put("p", page);
		params.put("order_type", "0");
		// Pages hold 10 rows; order_type "0" asks for every order type.
		params.put("pageRows", String.valueOf(10));
		// 请求订单列表
		ApiClient.request("myOrderList", params, this.responseHandler);

	}

	@Override
	public final void onPullDownRefresh() {
		// The inherited dialogTypeDefault field is used as the page counter. It goes up before the
		// request, even when that page returns no rows.
		this.loadingMore = true;
		// 页码加一
		this.dialogTypeDefault += 1;
		this.requestOrders(String.valueOf(this.dialogTypeDefault));
	}

	@Override
	public final void onPullUpLoad() {
		// A reload resets to page 1 and clears the list, so the new rows replace the old ones
		// instead of being added to them.
		loadingMore = false;
		// 页码重置为第一页
		this.dialogTypeDefault = 1;
		orders.clear();
		this.requestOrders("1");
	}

	@Override
	public final void onDataReceived(JsonObject result) {
		JsonArray array = result.getJsonArray("data");
		// An empty next page only shows a toast and keeps the list already on screen.
		if (this.loadingMore && array.length() == 0) {
			this.showToast(getResString(R.string.cmy_str_error_nomore));
			return;
		}

		JsonObject obj = null;
		for (int i = 0; i < array.length(); i++) {
			obj = array.getJsonObject(i);
			orders.add(new OrderItem(obj));
		}

		if (orders.size() == 0)
			noDataLayout.setVisibility(View.VISIBLE);
		else
			noDataLayout.setVisibility(View.GONE);

		this.orderAdapter.setData(this.orders);

	}

	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();
		noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onOrderClick(String unitePayId, String orderStates) {
		// Only status "1" opens order details; any other status starts payment. Inside this branch
		// the status is always "1", so the evaluation path for "7" or "8" is not reached.
		if(orderStates.equals("1"))
		{
			Intent intentDetile = new Intent();
			intentDetile.putExtra("unite_pay_id", unitePayId);
			
			if(orderStates.equals("7") || orderStates.equals("8"))
			{
				this.startActivityWithIntent(CMYOrderEvaluationActivity.class,intentDetile); // 评价订单
			}
			else
			{
				this.startActivityWithIntent(CMYOrderInfoActivity.class,intentDetile); // 跳转订单详情	
			}
			
		}
		else // 需要去支付
		{
			this.startOrderPay("订单详情","订单支付","",unitePayId);
		}	
	}
}
