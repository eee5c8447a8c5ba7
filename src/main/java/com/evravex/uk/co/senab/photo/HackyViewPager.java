/*
 * Passes touch interception to the standard ViewPager but catches the IllegalArgumentException and
 * ArrayIndexOutOfBoundsException it can throw, logging them and treating the event as not
 * intercepted.
 */
package com.evravex.uk.co.senab.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Stays false when an exception is caught, so the event goes on to the child view.
		boolean t = false;
		try {
			t = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e1) {
			Log.e("HackyViewPager", "hacky viewpager error1");
		} catch (ArrayIndexOutOfBoundsException e2) {
			Log.e("HackyViewPager", "hacky viewpager error2");
		}
		return t;
	}

}
