/*
 * Rounds the service rating bar of the evaluation screen down to whole stars whenever it changes.
 */
package com.evravex.dtd.activity;

import android.widget.RatingBar;

/** The order's service (SA) rating keeps whole stars only. */
class SaRatingListener implements RatingBar.OnRatingBarChangeListener {

	/**
	 * Screen whose serviceRating bar is written back.
	 */
	private final CMYOrderEvaluationActivity screen;

	SaRatingListener(CMYOrderEvaluationActivity screen) {
		this.screen = screen;
	}

	/**
	 * For example, a touch at 4.5 stars leaves 4; the ratingBar argument is ignored and
	 * serviceRating is set directly.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// setRating calls back with a whole value, which maps to itself, so the calls stop.
		screen.serviceRating.setRating((float) Math.floor(rating));
	}
}
