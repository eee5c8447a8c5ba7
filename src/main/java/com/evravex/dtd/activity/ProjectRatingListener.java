/*
 * Rounds the project rating bar of the evaluation screen down to whole stars whenever it changes.
 */
package com.evravex.dtd.activity;

import android.widget.RatingBar;

/** The order's project rating keeps whole stars only. */
class ProjectRatingListener implements RatingBar.OnRatingBarChangeListener {

	/**
	 * Screen whose projectRating bar is written back.
	 */
	private final CMYOrderEvaluationActivity screen;

	ProjectRatingListener(CMYOrderEvaluationActivity screen) {
		this.screen = screen;
	}

	/**
	 * For example, a touch at 3.5 stars leaves 3; the ratingBar argument is ignored and
	 * projectRating is set directly.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// setRating calls back with a whole value, which maps to itself, so the calls stop.
		screen.projectRating.setRating((float) Math.floor(rating));
	}
}
