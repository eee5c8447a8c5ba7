package com.evravex.manager.adapter;

/**
 * Told by OrderListAdapter when the member taps an order.
 */
public interface OrderListListener {

	/** Opens the order's detail, by its order id. */
	void openOrderDetail(String orderId);
}
