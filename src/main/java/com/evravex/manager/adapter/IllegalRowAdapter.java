/*
 * Holds the shared row machinery for the violation lists. getView inflates or reuses the group
 * row, empties its items layout and hands the data element to the subclass's bindRow. bindRow is
 * expected to call showTotals and then add one view per violation. describe builds the shared
 * one-line text for a single violation.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;

import java.util.List;

/**
 * The violation lists' row (cmy_item_illegal_group): a plate, its totals, and one view a violation,
 * which each list adds to the row's emptied items layout.
 */
public abstract class IllegalRowAdapter extends BaseAdapter {

	protected final Context context;
	/**
	 * The list may be null, in which case getCount is 0, so getItem and getView are never reached
	 * for it.
	 */
	private List data;

	protected IllegalRowAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List data) {
		this.data = data;
		// The list is replaced wholesale, then the view is told to redraw.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cmy_item_illegal_group, parent, false);
		}
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.illegal_items_layout);
		// A recycled row still holds the previous group's violation views, and without clearing
		// them the new group's lines would be appended after the old ones.
		items.removeAllViews();
		bindRow(data.get(position), convertView, items);
		return convertView;
	}

	/** Shows the row's group and adds a view for each of its violations to items. */
	protected abstract void bindRow(Object group, View row, LinearLayout items);

	/** Shows a group's plate and its totals. */
	protected static void showTotals(View row, String plateNumber, Object count, Object score, Object money) {
		((TextView) row.findViewById(R.id.illegal_plate_text)).setText(plateNumber);
		((TextView) row.findViewById(R.id.illegal_total_text)).setText("违章" + count + "次 扣" + score + "分 罚款" + money + "元");
	}

	/** One violation's line: when, where, what, and its points and fine. */
	protected static String describe(String date, String area, String act, Object score, Object money) {
		// Example: date d, area A, act B, score 3 and money 200 give "d A B 扣3分 罚款200元".
		return date + " " + area + " " + act + " 扣" + score + "分 罚款" + money + "元";
	}
}
