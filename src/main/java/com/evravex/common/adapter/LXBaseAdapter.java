/*
 * Generic list adapter base that holds the item list and context. Subclasses inflate a row layout
 * and then look up views inside that most recently inflated row. Resource lookups go through the
 * application instance.
 */
package com.evravex.common.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.common.application.LXApplication;
import com.evravex.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LXBaseAdapter<T> extends BaseAdapter{

	protected Context mContext;
	/**
	 * The view last inflated by getInflateView. getElement searches this view, so a row must be
	 * inflated before its elements are found.
	 */
	protected View convertView;
	protected List<T> list;

	protected static boolean isNoneNullString(String str) {
		return !StringUtil.isEmptyOrNull(str);
	}

	protected LXBaseAdapter(Context context) {
		this.mContext = context;
		list = new ArrayList<>();
	}

	public void invalidateData(List<T> data) {
		this.list = data;
		// The list is replaced on any thread, but the adapter is notified only on the main thread;
		// callers on other threads must notify it themselves.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		// A null list yields null, but an out-of-range index still throws from the list.
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	protected View getInflateView(int layoutId) {
		// Inflated with no parent, so the layout root's layout params are not applied.
		convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
		return convertView;
	}

	@Override
	public View getView(int i, View view, ViewGroup view_group) {
		// Returns the recycled view unchanged, possibly null, so rows appear only where a subclass
		// overrides this.
		return view;
	}

	protected String getResourceData(int resId) {
		return LXApplication.getInstance().getResources().getString(resId);
	}

	protected String getResourceStr(int resId, Object... params) {
		return UiHelper.getFormattedString(mContext, resId, params);
	}

	protected int getResourceColor(int resId) {
		return LXApplication.getInstance().getResources().getColor(resId);
	}

	protected <V extends View> V getElement(int elementId) {
		return UiHelper.findView(convertView, elementId);
	}

}
