/*
 * Shows the member's orders in the platform's two-line row. The first line is the name; the second
 * is the total, a paid or unpaid label and Instime. A tap on a row passes the order's OrderID to
 * the listener given at construction.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYOrder;

import java.util.List;

/**
 * Rows of the member's orders: the product, the total, the state (unpaid or paid) and the date;
 * tapping a row tells the listener the order's id.
 */
public class OrderListAdapter extends CMYBaseAdapter<CMYOrder> {

	/**
	 * The listener is never null-checked, so it must be non-null or a tap throws.
	 */
	private final OrderListListener listener;

	public OrderListAdapter(Context context, List<CMYOrder> orders, OrderListListener listener) {
		super(context);
		this.list = orders;
		this.listener = listener;
	}

	public void setData(List<CMYOrder> orders) {
		invalidateData(orders);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : getInflateView(android.R.layout.simple_list_item_2);
		final CMYOrder order = list.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(order.Name);
		((TextView) row.findViewById(android.R.id.text2)).setText("¥ " + order.TotalMoney + "  "
				+ getResourceData("1".equals(order.OrderStatus) ? R.string.cmy_str_re_paid : R.string.cmy_str_re_nopay) + "  " + order.Instime);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.openOrderDetail(order.OrderID);
			}
		});
		return row;
	}
}
