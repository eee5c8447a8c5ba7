/*
 * Forwards to BaseListAdapter: setItems passes the list with mode 0, and setOnItemSelectListener
 * registers the listener unchanged.
 */
package com.evravex.manager.adapter;

import android.content.Context;

import java.util.List;

/**
 * BaseListAdapter under the names its callers use: the items are set as they are, a picked row
 * goes to the OnItemSelectListener.
 */
public class GenericAdapter<T> extends BaseListAdapter<T> {

	public GenericAdapter(Context context) {
		super(context);
	}

	public void setItems(List<T> items) {
		setData(items, 0);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		setItemSelectListener(listener);
	}
}
