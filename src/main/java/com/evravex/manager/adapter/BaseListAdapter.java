/*
 * Adapts a list to one padded TextView per row, with the text taken from String.valueOf on the
 * item. Data comes in through setData, which stores a mode and passes the list to invalidateData.
 * Each row's click hands that row's item to the ItemSelectListener, if one is set.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.common.adapter.LXBaseAdapter;

import java.util.List;

/**
 * A plain list of items, one text row each (the item's text); a tapped row is handed to the
 * item select listener.
 */
public class BaseListAdapter<T> extends LXBaseAdapter<T> {

	private ItemSelectListener itemSelectListener;

	/** The display mode the caller gave with the data. */
	private int mode;

	public BaseListAdapter(Context context) {
		super(context);
	}

	public void setData(List<T> data, int mode) {
		this.mode = mode;
		invalidateData(data);
	}

	public void setItemSelectListener(ItemSelectListener listener) {
		this.itemSelectListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced by a new
		// one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// The item is captured at bind time, and a fresh click listener is set on every bind. A
		// recycled row therefore always reports the item it shows now.
		final Object item = getItem(position);
		row.setText(String.valueOf(item));
		row.setPadding(24, 24, 24, 24);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps are ignored.
				if (itemSelectListener != null) {
					itemSelectListener.onItemSelected(item);
				}
			}
		});
		return row;
	}
}
