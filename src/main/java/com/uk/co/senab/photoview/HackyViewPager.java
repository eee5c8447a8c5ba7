/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException, logs them and reports the event as not intercepted; it can only
 * be built from layout attributes.
 */
package com.uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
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
