/*
 * Dismisses the car archives detail screen's carNumDialog on a tap of the view it is set on.
 */
package com.evravex.manager.activity;

import android.view.View;

/**
 * Tap on the VIN illustration of the car archives detail: closes the illustration.
 */
class ShowCarNumClickListener implements View.OnClickListener {

	private final CMYCarArchivesDetailActivity activity;

	ShowCarNumClickListener(CMYCarArchivesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.carNumDialog.dismiss();
	}
}
