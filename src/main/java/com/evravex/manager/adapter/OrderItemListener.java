package com.evravex.manager.adapter;

/**
 * Told by OrderItemAdapter when the member taps an item that belongs to a case.
 */
public interface OrderItemListener {

	/** Opens the case of the item, by its case code. */
	void openCaseDetail(String case_code);
}
