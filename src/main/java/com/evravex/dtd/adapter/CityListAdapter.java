/*
 * Flattens the grouped cities into one row list and draws titles and cities from one layout by
 * toggling two text views. A tapped city is saved to the current_city preference before the pick
 * listener hears of it; title rows take no taps. A side-bar letter is mapped to the row of its
 * matching title.
 */
package com.evravex.dtd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evravex.common.model.City;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The city list: each group's title, then its cities. A picked city becomes the current city
 * (preference current_city) and the listener is told. The side bar finds a letter's group through
 * the section index; '#' is the top.
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	/** A group title (String) or a city (City) per row. */
	private final List rows = new ArrayList();
	private CityPickListener pickListener;

	/**
	 * groups and titles are parallel: titles.get(i) heads groups.get(i), which must itself be a
	 * List of City.
	 */
	public CityListAdapter(Context context, List groups, List titles) {
		this.context = context;
		for (int i = 0; i < groups.size(); i++) {
			rows.add(titles.get(i));
			rows.addAll((List) groups.get(i));
		}
	}

	public void setPickListener(CityPickListener pickListener) {
		this.pickListener = pickListener;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view keeps its last visibility and click listener, so both branches below
		// reset all of them.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dtd_item_city, parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.city_group_title);
		TextView name = (TextView) view.findViewById(R.id.city_name);
		final Object row = rows.get(position);
		if (row instanceof City) {
			title.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			name.setText(((City) row).getName());
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CMYApplication.getInstance().getPreferences().putString("current_city", ((City) row).getName());
					pickListener.onCityPicked(row);
				}
			});
		} else {
			name.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			title.setText((String) row);
			// Drops a listener left by a city previously bound to this recycled view.
			view.setOnClickListener(null);
		}
		return view;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		// '#' skips the scan and yields 0, the top; a letter returns the first row equal to its
		// one-character String, so section 'B' finds the title "B", and a letter with no title
		// also yields 0.
		for (int i = 0; section != '#' && i < rows.size(); i++) {
			if (String.valueOf((char) section).equals(rows.get(i))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
