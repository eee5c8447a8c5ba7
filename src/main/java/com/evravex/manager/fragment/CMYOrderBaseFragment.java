/*
 * Keeps a paged list of orders for one orderState and turns row taps into new screens. initViews
 * sets up the pull list, the adapter and the empty view. requestOrders posts a CMYOrderListRequest
 * through sendRequest, and handleResponse appends the parsed orders and shows them. Pulling down
 * reaches onRefresh, which clears the list and asks for page 1. Pulling up reaches onLoadMore,
 * which asks for the next page. The adapter is built with activity and the intents use it, so a
 * subclass must set activity before initViews.
 */
package com.evravex.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.adapter.OrderAdapter;
import com.evravex.manager.adapter.ListLoadCallback;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.request.order.CMYOrderListRequest;
import com.evravex.manager.response.CMYNewOrder;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Paged order list filtered by orderState; refresh starts again at page 1 and load more asks for
 * the next page. A subclass sets up its layout's list with initViews; the answer fills it.
 */
public abstract class CMYOrderBaseFragment extends CMYFragment implements ListLoadCallback, OrderAdapter.OrderActionListener {

    protected Activity activity = null;

    protected View rootView = null;

    private int pageIndex = 1;

    private List orders = null;

    private OrderAdapter orderAdapter = null;

    private RelativeLayout emptyView = null;

    private PullToRefreshListView pullListView = null;

    /**
     * Sent as the state filter with every list request, including refresh and load more.
     */
    public String orderState = "";

    /**
     * True only while the last request came from onLoadMore.
     */
    private boolean loadingMore = false;

    /**
     * Set by sendRequest to the id of the request in flight. requestOrders passes 0.
     */
    int requestType;

    @Override
    public final void onRefresh() {
        loadingMore = false;
        pageIndex = 1;
        // Needs initViews to have run, since orders is created there.
        orders.clear();
        requestOrders(String.valueOf(pageIndex));
    }

    @Override
    public final void onLoadMore() {
        loadingMore = true;
        // For example, after pages 1 and 2, a pull up asks for page 3 and its rows are appended.
        pageIndex += 1;
        requestOrders(String.valueOf(pageIndex));
    }

    /** The layout's pull list (message_listview) shows the orders, nodata_layout an empty list; a pull refreshes or loads more. */
    protected final void initViews(View rootViews) {
        pullListView = (PullToRefreshListView) rootViews.findViewById(R.id.message_listview);
        // Only loading more is switched on here. Pull down keeps the view's own setting.
        pullListView.setPullLoadEnabled(true);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                onLoadMore();
            }
        });
        // The adapter is given the list only through invalidateData in handleResponse, not here.
        orders = new ArrayList();
        orderAdapter = new OrderAdapter(activity, this);
        pullListView.getRefreshableView().setAdapter(orderAdapter);
        emptyView = (RelativeLayout) rootViews.findViewById(R.id.nodata_layout);
    }

    /** An answer of the list came. */
    protected abstract void markLoaded();

    @Override
    public void handleResponse(JsonObjectWrapper response) {
        // markLoaded runs first, before the pull indicators stop and before any parsing.
        markLoaded();
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        JsonArray rows = response.getJsonObject("data").getJsonArray("orders");
        for (int i = 0; i < rows.length(); i++) {
            // Each row is turned back into JSON text and mapped onto a CMYNewOrder.
            orders.add(JsonUtils.fromJson(rows.get(i).toString(), CMYNewOrder.class));
        }
        // An empty later page keeps the list as it is.
        if (loadingMore && rows.length() == 0) {
            showToast(R.string.cmy_str_error_nomore);
        } else {
            // A refresh that returns nothing leaves orders empty and shows the empty view. Any
            // rows hide it.
            emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            orderAdapter.invalidateData(orders);
        }
    }

    @Override
    public void onPayClick(String unitePayId, String orderType) {
        // Only the unite pay id is passed on to the pay screen.
        Intent intent = new Intent(activity, CMYOrderPayActivity.class);
        intent.putExtra("key_intent_unitepayid", unitePayId);
        startNewActivity(intent);
    }

    @Override
    public void onItemClick(String orderId, String unitePayId, String orderType) {
        Intent intent = new Intent(activity, CMYOrderDetailActivity.class);
        intent.putExtra("key_intent_id", orderId);
        intent.putExtra("key_intent_unitepayid", unitePayId);
        intent.putExtra("key_intent_type", orderType);
        startNewActivity(intent);
    }

    protected void requestOrders(String pageIdx) {
        // Ten orders per page, for the current orderState.
        CMYOrderListRequest listRequest = new CMYOrderListRequest(pageIdx,
                String.valueOf(10), orderState);
        sendRequest("v1/order/list", listRequest, 0);
    }

    /** Posts the request's fields as the named method's parameters; the answer reaches handleResponse with requestType set to the id. */
    private void sendRequest(String method, CMYOrderListRequest request, int id) {
        requestType = id;
        RequestParams params = new RequestParams();
        // Each entry of the request's map becomes a form parameter under the same name.
        for (Map.Entry<String, Object> field : request.toMap().entrySet()) {
            params.put(field.getKey(), field.getValue());
        }
        ApiClient.request(method, params, responseHandler);
    }
}
