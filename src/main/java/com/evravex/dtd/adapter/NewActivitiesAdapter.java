/*
 * Binds a List of CMYNewActivities to rows showing picture, name and description. A tap puts the
 * item's url under key_intent_url into an Intent with no target and hands it to the listener,
 * which decides what opens it.
 */
package com.evravex.dtd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CMYNewActivities;

import java.util.List;

/**
 * Rows of activities (picture, name, description); a tapped row asks the listener to open its link.
 */
public class NewActivitiesAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference and swapped whole by setData, which redraws the list.
	 */
	private List activities;
	/**
	 * Called on every tap without a null check, so it must be set before rows can be tapped.
	 */
	private NewActivitiesListener listener;

	public NewActivitiesAdapter(Context context, List activities) {
		this.context = context;
		this.activities = activities;
	}

	public void setListener(NewActivitiesListener listener) {
		this.listener = listener;
	}

	public void setData(List activities) {
		this.activities = activities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dtd_item_new_activities, parent, false);
		}
		// Final so the click listener below keeps this row's item.
		final CMYNewActivities item = (CMYNewActivities) activities.get(position);
		CMYApplication.getInstance().getImageLoaderManager().displayImage(context, item.getImg(),
				(ImageView) view.findViewById(R.id.activity_img));
		((TextView) view.findViewById(R.id.activity_name)).setText(item.getActivity_name());
		((TextView) view.findViewById(R.id.activity_desc)).setText(item.getActivity_desc());
		// Each bind puts a fresh listener on the view, so a recycled view opens the link of the
		// item it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No target class is set; the listener fills that in.
				Intent intent = new Intent();
				intent.putExtra("key_intent_url", item.getUrl());
				listener.openWebPage(intent);
			}
		});
		return view;
	}
}
