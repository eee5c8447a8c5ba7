/*
 * PagerAdapter that owns a RecycleBin sized by its private getViewTypeCount, which returns 1, so
 * the bin always has a single scrap array.
 */
package com.evravex.common.view.viewpager;

import android.support.v4.view.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final RecycleBin recycleBin;

	public RecyclingPagerAdapter() {
		this(new RecycleBin());
	}

	private RecyclingPagerAdapter(RecycleBin recycleBin) {
		this.recycleBin = recycleBin;
		recycleBin.setViewTypeCount(getViewTypeCount());
	}

	private int getViewTypeCount() {
		return 1;
	}
}
