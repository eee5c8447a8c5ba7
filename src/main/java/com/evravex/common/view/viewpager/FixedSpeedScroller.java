/*
 * Scroller whose startScroll multiplies each requested duration by scrollFactor and truncates it
 * to an int, so with the factor at 1 a 600 ms scroll stays 600 ms.
 */
package com.evravex.common.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class FixedSpeedScroller extends Scroller {

	private double scrollFactor = 1;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy,
				(int) (duration * scrollFactor));
	}
}
