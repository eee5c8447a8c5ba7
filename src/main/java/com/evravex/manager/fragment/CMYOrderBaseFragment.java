package com.evravex.manager.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.evravex.manager.adapter.OrderAdapter;
import com.evravex.manager.adapter.ListLoadCallback;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.request.order.CMYOrderListRequest;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * Paged order list filtered by orderState; refresh starts again at page 1 and load more asks for
 * the next page.
 */
public abstract class CMYOrderBaseFragment extends CMYFragment implements ListLoadCallback {

    Activity activity = null;

    View rootView = null;

    private int pageIndex = 1;

    private List orders = null;

    private OrderAdapter orderAdapter = null;

    private RelativeLayout emptyView = null;

    public String orderState = "";

    private boolean loadingMore = false;

    int requestType;

    @Override
    public final void onRefresh() {
        loadingMore = false;
        pageIndex = 1;
        // Cleared before the request so page 1 replaces the old orders.
        orders.clear();
        requestOrders(String.valueOf(pageIndex));
    }

    @Override
    public final void onLoadMore() {
        loadingMore = true;
        pageIndex += 1;
        requestOrders(String.valueOf(pageIndex));
    }

    private void requestOrders(String pageIdx) {
        // Requests 10 orders per page for the current orderState; an empty state string is sent as
        // is.
        CMYOrderListRequest listRequest = new CMYOrderListRequest(pageIdx,
                String.valueOf(10), orderState);
        // Request id 0 must match what the response handler expects for the order list.
        sendRequest("v1/order/list", listRequest, 0);
    }

    /** Posts the request's fields as the named method's parameters; the answer reaches handleResponse with requestType set to the id. */
    private void sendRequest(String method, CMYOrderListRequest request, int id) {
        requestType = id;
        RequestParams params = new RequestParams();
        for (Map.Entry<String, Object> field : request.toMap().entrySet()) {
            params.put(field.getKey(), field.getValue());
        }
        ApiClient.request(method, params, responseHandler);
    }
}
