/*
 * Item-click handler for the discount package list that passes the tapped entry through the
 * application cache rather than the Intent, then starts the detail screen.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evravex.manager.application.CMYApplication;

/**
 * A tapped package on sale opens its detail (type 1, to buy), handed over through the transfer cache.
 */
final class ProductItemClickListener implements AdapterView.OnItemClickListener {

	private final CMYDiscountPackageActivity activity;

	ProductItemClickListener(CMYDiscountPackageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cached object sits under the same key as the int extra below, so the detail screen
		// reads both by that one key; position must index washData in the list's order.
		CMYApplication.getInstance().getCache().put("key_intent_select_type", activity.washData.get(position));
		Intent intent = new Intent(activity, CMYCarWashDetailActivity.class);
		// Type 1 marks the detail as opened for buying.
		intent.putExtra("key_intent_select_type", 1);
		activity.startNewActivity(intent);
	}
}
