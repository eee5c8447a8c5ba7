/*
 * Shows an order's items as JSON objects in the platform's two-line row: the Name field, then the
 * Price field after a yuan sign. When openCases is set, an item with a non-empty CaseCode gets a
 * click that passes that code to the OrderItemListener, if one is set. Every other row has its
 * click listener cleared.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;

import java.util.List;

/**
 * Rows of an order's items {Name, Price, CaseCode}: the name and the price; when openCases is set,
 * tapping an item that belongs to a case tells the listener its case code.
 */
public class OrderItemAdapter extends CMYBaseAdapter<JsonObjectWrapper> {

	/**
	 * This is fixed at construction, so case opening cannot be switched on or off afterwards.
	 */
	private final boolean openCases;

	private OrderItemListener listener;

	public OrderItemAdapter(Context context, List<JsonObjectWrapper> items, boolean openCases) {
		super(context);
		this.list = items;
		this.openCases = openCases;
	}

	public void setListener(OrderItemListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : getInflateView(android.R.layout.simple_list_item_2);
		final JsonObjectWrapper item = list.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.optString("Name"));
		((TextView) row.findViewById(android.R.id.text2)).setText("¥ " + item.optString("Price"));
		// An empty CaseCode means the item belongs to no case and gets no click.
		final String caseCode = item.optString("CaseCode");
		if (openCases && caseCode.length() > 0) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.openCaseDetail(caseCode);
					}
				}
			});
		} else {
			// Clearing the listener matters on recycled rows; otherwise a row once bound to a case
			// item would keep opening that old case.
			row.setOnClickListener(null);
		}
		return row;
	}
}
