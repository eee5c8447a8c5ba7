/*
 * Closes the fragment's tip dialog when the tip is clicked.
 */
package com.evravex.manager.fragment;

import android.view.View;

/**
 * A tap on the frame or engine number tip closes it.
 */
class TipClickListener implements View.OnClickListener {

	final CMYIllegalQueryFragment host;

	TipClickListener(CMYIllegalQueryFragment fragment) {
		this.host = fragment;
	}

	@Override
	public void onClick(View v) {
		host.tipDialog.dismiss();
	}
}
